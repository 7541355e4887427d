/*
 * Holds one bull record for a farm: identifying numbers, names, birth date, country, the life
 * numbers and country codes of its parents, a preference value and an animal id. Each field has a
 * plain getter/setter pair with no logic, so values are stored and returned unchanged, and unset
 * Strings stay null.
 */
package xml;

public class Bulls {

	/**
	 * These are package-private fields, so other classes in the xml package can also reach them
	 * directly and bypass the accessors. The annotation only silences compiler warnings.
	 */
	@SuppressWarnings("unused")
	String FarmNumber, BullLifeNumber, BullAINumber, BullName, BullShortName, BullBirthDate,BullCountrycode, BullCountry,
	BullFatherLifenr, BullFatherCountryCode, BullMotherLifenr, BullMotherCountryCode;
	@SuppressWarnings("unused")
	int BullPreference, AniId;
	public String getFarmNumber() {
		return FarmNumber;
	}
	public void setFarmNumber(String farmNumber) {
		FarmNumber = farmNumber;
	}
	public int getAniId() {
		return AniId;
	}
	public void setAniId(int aniId) {
		AniId = aniId;
	}
	public String getBullLifeNumber() {
		return BullLifeNumber;
	}
	public void setBullLifeNumber(String bullLifeNumber) {
		BullLifeNumber = bullLifeNumber;
	}
	/**
	 * The getter name ends in CountryCode while the setter and the field end in Countrycode. Both
	 * act on the same field, but JavaBeans introspection treats them as two separate properties,
	 * one read-only and one write-only.
	 */
	public String getBullCountryCode() {
		return BullCountrycode;
	}
	public void setBullCountrycode(String bullCountrycode) {
		BullCountrycode = bullCountrycode;
	}
	public String getBullAINumber() {
		return BullAINumber;
	}
	public void setBullAINumber(String bullAINumber) {
		BullAINumber = bullAINumber;
	}
	public String getBullName() {
		return BullName;
	}
	public void setBullName(String bullName) {
		BullName = bullName;
	}
	public String getBullShortName() {
		return BullShortName;
	}
	public void setBullShortName(String bullShortName) {
		BullShortName = bullShortName;
	}
	public String getBullBirthDate() {
		return BullBirthDate;
	}
	public void setBullBirthDate(String bullBirthDate) {
		BullBirthDate = bullBirthDate;
	}
	public String getBullCountry() {
		return BullCountry;
	}
	public void setBullCountry(String bullCountry) {
		BullCountry = bullCountry;
	}
	public int getBullPreference() {
		return BullPreference;
	}
	public void setBullPreference(int bullPreference) {
		BullPreference = bullPreference;
	}
	public String getBullFatherLifenr() {
		return BullFatherLifenr;
	}
	public void setBullFatherLifenr(String bullFatherLifenr) {
		BullFatherLifenr = bullFatherLifenr;
	}
	public String getBullFatherCountryCode() {
		return BullFatherCountryCode;
	}
	public void setBullFatherCountryCode(String bullFatherCountryCode) {
		BullFatherCountryCode = bullFatherCountryCode;
	}
	public String getBullMotherLifenr() {
		return BullMotherLifenr;
	}
	public void setBullMotherLifenr(String bullMotherLifenr) {
		BullMotherLifenr = bullMotherLifenr;
	}
	public String getBullMotherCountryCode() {
		return BullMotherCountryCode;
	}
	public void setBullMotherCountryCode(String bullMotherCountryCode) {
		BullMotherCountryCode = bullMotherCountryCode;
	}
	
}
