/*
 * Holds one animal's record as private fields exposed through plain getter/setter pairs, with no
 * logic, checks or conversion in between. Callers fill it through setters and read it back through
 * getters, and nothing is shared between instances. Unset fields keep Java defaults: 0 for ints
 * and null for Strings.
 */
package xml;

public class ANIMAL {

	/**
	 * Dates and identifying numbers are kept as raw Strings, and nothing here parses or checks
	 * their format. The annotation only silences compiler warnings and has no runtime effect.
	 */
	@SuppressWarnings("unused")
	private String FarmNumber, AniCountryCode, AniBirthDate, AniLifeNumber, AniWorkNumber, MotherCountryCode, MotherLifeNumber, MotherWorkNumber;
	/**
	 * Int fields cannot be null, so an unset value reads as 0 and cannot be told apart from a real
	 * 0.
	 */
	private int Program, AniId, HcoId, AniSex, AniCategory;
	@SuppressWarnings("unused")
	private int RaisedBy, AniTripleA, AniIdFather, AniIdRaisedBy;
	/**
	 * These two are marked transient, so any serialization that honours the modifier leaves them
	 * out while it writes the other fields.
	 */
	private transient int ThrId, AniNling;
	/**
	 * AniIdMother is a String while AniIdFather and AniIdRaisedBy are ints, so code that links an
	 * animal to its parents must convert between the two forms.
	 */
	private String MotherName, AniIdMother, AniName;
	
	public int getAniTripleA() {
		return AniTripleA;
	}

	public void setAniTripleA(int aniTripleA) {
		AniTripleA = aniTripleA;
	}

	public String getMotherName() {
		return MotherName;
	}

	public void setMotherName(String motherName) {
		MotherName = motherName;
	}

	public String getAniIdMother() {
		return AniIdMother;
	}

	public void setAniIdMother(String aniIdMother) {
		AniIdMother = aniIdMother;
	}

	public int getAniIdFather() {
		return AniIdFather;
	}

	public void setAniIdFather(int aniIdFather) {
		AniIdFather = aniIdFather;
	}

	public int getAniIdRaisedBy() {
		return AniIdRaisedBy;
	}

	public void setAniIdRaisedBy(int aniIdRaisedBy) {
		AniIdRaisedBy = aniIdRaisedBy;
	}

	public String getAniName() {
		return AniName;
	}

	public void setAniName(String aniName) {
		AniName = aniName;
	}

	public int getAniNling() {
		return AniNling;
	}

	public void setAniNling(int aniNling) {
		AniNling = aniNling;
	}

	public int getRaisedBy() {
		return RaisedBy;
	}

	public void setRaisedBy(int raisedBy) {
		RaisedBy = raisedBy;
	}

	public int getThrId() {
		return ThrId;
	}

	public void setThrId(int thrId) {
		ThrId = thrId;
	}

	public int getAniId() {
		return AniId;
	}

	public String getFarmNumber() {
		return FarmNumber;
	}

	public void setAniId(int aniId) {
		AniId = aniId;
	}

	public void setFarmNumber(String farmNumber) {
		FarmNumber = farmNumber;
	}

	public String getAniCountryCode() {
		return AniCountryCode;
	}

	public void setAniCountryCode(String aniCountryCode) {
		AniCountryCode = aniCountryCode;
	}

	public String getAniBirthDate() {
		return AniBirthDate;
	}

	public void setAniBirthDate(String aniBirthDate) {
		AniBirthDate = aniBirthDate;
	}

	public String getAniLifeNumber() {
		return AniLifeNumber;
	}

	public void setAniLifeNumber(String aniLifeNumber) {
		AniLifeNumber = aniLifeNumber;
	}

	public String getAniWorkNumber() {
		return AniWorkNumber;
	}

	public void setAniWorkNumber(String aniWorkNumber) {
		AniWorkNumber = aniWorkNumber;
	}

	/**
	 * The accessors are spelled Anisex, so JavaBeans-style introspection exposes the property as
	 * anisex rather than aniSex, though they still read and write the AniSex field.
	 */
	public int getAnisex() {
		return AniSex;
	}

	public void setAnisex(int anisex) {
		AniSex = anisex;
	}

	public int getHcoId() {
		return HcoId;
	}

	public void setHcoId(int hcoId) {
		HcoId = hcoId;
	}

	public String getMotherWorkNumber() {
		return MotherWorkNumber;
	}

	public void setMotherWorkNumber(String motherWorkNumber) {
		MotherWorkNumber = motherWorkNumber;
	}

	public String getMotherCountryCode() {
		return MotherCountryCode;
	}

	public void setMotherCountryCode(String motherCountryCode) {
		MotherCountryCode = motherCountryCode;
	}

	public String getMotherLifeNumber() {
		return MotherLifeNumber;
	}

	public void setMotherLifeNumber(String motherLifeNumber) {
		MotherLifeNumber = motherLifeNumber;
	}

	public int getProgram() {
		return Program;
	}

	public void setProgram(int program) {
		Program = program;
	}

	public int getAniCategory() {
		return AniCategory;
	}

	public void setAniCategory(int aniCategory) {
		AniCategory = aniCategory;
	}
}
