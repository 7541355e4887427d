/*
 * Holds one insemination record as plain mutable fields: an animal id, a father animal id, an
 * event id, a farm number, a float amount, a charge number, several int fields and a report date.
 * Each field has a getter and setter pair. No method checks or converts a value: setters store
 * what they receive and getters return it unchanged. Unset int and float fields read as 0 and
 * unset strings as null.
 */
package xml;

public class Insemin {
	/**
	 * These fields have package access, so other classes in package xml can read or change them
	 * directly without going through the setters.
	 */
	int AniId;
	int AniIdFather;
	int EventId;
	String FarmNumber;
	/**
	 * Stored as a float, so fractional amounts keep only float precision, and nothing limits their
	 * range or sign.
	 */
	float InsAmount;
	String InsChargeNumber;
	int InsFromOwnTank;
	int InsKind;
	int InsPayedReInsem;
	int InsReservedSemen;
	int InsSexed;
	int Inseminatornr;
	/**
	 * The report date is kept as a String and never parsed here, so its format is whatever the
	 * caller supplies.
	 */
	String ReportDate;

	public int getInsSexed() {
		return InsSexed;
	}
	public void setInsSexed(int insSexed) {
		this.InsSexed = insSexed;
	}
	public String getReportDate() {
		return ReportDate;
	}
	public void setReportDate(String reportDate) {
		ReportDate = reportDate;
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
	public int getAniIdFather() {
		return AniIdFather;
	}
	public void setAniIdFather(int aniIdFather) {
		AniIdFather = aniIdFather;
	}
	public String getInsChargeNumber() {
		return InsChargeNumber;
	}
	public void setInsChargeNumber(String insChargeNumber) {
		InsChargeNumber = insChargeNumber;
	}
	public int getInsKind() {
		return InsKind;
	}
	public void setInsKind(int insKind) {
		InsKind = insKind;
	}
	public float getInsAmount() {
		return InsAmount;
	}
	public void setInsAmount(float insAmount) {
		InsAmount = insAmount;
	}
	public int getInsPayedReInsem() {
		return InsPayedReInsem;
	}
	public void setInsPayedReInsem(int insPayedReInsem) {
		InsPayedReInsem = insPayedReInsem;
	}
	
	public int getInsFromOwnTank() {
		return InsFromOwnTank;
	}
	public void setInsFromOwnTank(int insFromOwnTank) {
		InsFromOwnTank = insFromOwnTank;
	}
	public int getInsReservedSemen() {
		return InsReservedSemen;
	}
	public void setInsReservedSemen(int insReservedSemen) {
		InsReservedSemen = insReservedSemen;
	}
	public int getInseminatornr() {
		return Inseminatornr;
	}
	public void setInseminatornr(int inseminatornr) {
		Inseminatornr = inseminatornr;
	}
	
}
