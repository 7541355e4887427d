/*
 * Mutable bean for one treatment record: medication values, disease codes, quantity, waiting
 * periods and a group flag. Each accessor reads or overwrites a single private field with no
 * checks or conversions. Two setters, setDisSubCode and setDisSubcode, both write DisSubCode, so
 * either spelling gives the same result through getDisSubCode.
 */
package xml;

public class Treatment {
	/**
	 * Integer fields start at 0, TreQuantity at 0.0 and TreGroupTreat at false, so an unset value
	 * reads the same as a real zero or false.
	 */
	private int TreMedApply, TreKind, TreMedDaysTreat, TreMedplannr;

	private String	FarmNumber;
	private int AniId, EventId, MedId;
	/**
	 * TreQuantity is a double, so fractional amounts such as 2.5 are kept as given.
	 */
	private double TreQuantity;

	private boolean TreGroupTreat;
	private int TreDaysWaitingMilk,TreDaysWaitingMeat;

	public int getTreDiseaseId() {
		return TreDiseaseId;
	}

	public void setTreDiseaseId(int treDiseaseId) {
		TreDiseaseId = treDiseaseId;
	}

	/**
	 * TreDiseaseId is declared after its accessors; field position in the class does not change
	 * behavior.
	 */
	private int TreDiseaseId;

	public void setDisSubCode(int disSubCode) {
		DisSubCode = disSubCode;
	}

	public int getDisSubCode() {
		return DisSubCode;
	}

	private int DisSubCode;
	private int DisMainCode;


	private int TreMedUnitVolume;
	private int TreMedUnit;
	/**
	 * Same effect as setDisSubCode above: storing 12 through either method makes getDisSubCode
	 * return 12.
	 */
	public void setDisSubcode(int disSubCode) {
		DisSubCode = disSubCode;
	}
	public int getTreMedApply() {
		return TreMedApply;
	}

	public void setTreMedApply(int treMedApply) {
		TreMedApply = treMedApply;
	}

	public int getTreMedUnit() {
		return TreMedUnit;
	}

	public void setTreMedUnit(int treMedUnit) {
		TreMedUnit = treMedUnit;
	}

	public int getTreMedUnitVolume() {
		return TreMedUnitVolume;
	}

	public void setTreMedUnitVolume(int treMedUnitVolume) {
		TreMedUnitVolume = treMedUnitVolume;
	}

	public int getTreKind() {
		return TreKind;
	}

	public void setTreKind(int treKind) {
		TreKind = treKind;
	}

	public int getTreMedDaysTreat() {
		return TreMedDaysTreat;
	}

	public void setTreMedDaysTreat(int treMedDaysTreat) {
		TreMedDaysTreat = treMedDaysTreat;
	}

	public int getTreMedplannr() {
		return TreMedplannr;
	}

	public void setTreMedplannr(int treMedplannr) {
		TreMedplannr = treMedplannr;
	}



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

	public int getEventId() {
		return EventId;
	}

	public void setEventId(int eventId) {
		EventId = eventId;
	}

	public int getMedId() {
		return MedId;
	}

	public void setMedId(int medId) {
		MedId = medId;
	}

	public double getTreQuantity() {
		return TreQuantity;
	}

	public void setTreQuantity(double treQuantity) {
		TreQuantity = treQuantity;
	}

	public int getTreDaysWaitingMilk() {
		return TreDaysWaitingMilk;
	}

	public void setTreDaysWaitingMilk(int treDaysWaitingMilk) {
		TreDaysWaitingMilk = treDaysWaitingMilk;
	}

	public int getTreDaysWaitingMeat() {
		return TreDaysWaitingMeat;
	}

	public void setTreDaysWaitingMeat(int treDaysWaitingMeat) {
		TreDaysWaitingMeat = treDaysWaitingMeat;
	}

	/**
	 * Boolean read with a get prefix, which JavaBeans introspection accepts as well as the is
	 * prefix.
	 */
	public boolean getTreGroupTreat() {
		return TreGroupTreat;
	}

	public void setTreGroupTreat(boolean treGroupTreat) {
		TreGroupTreat = treGroupTreat;
	}

	public int getDisMainCode() {
		return DisMainCode;
	}

	public void setDisMainCode(int disMainCode) {
		DisMainCode = disMainCode;
	}









	
	
}
