/*
 * Holds one event that pairs an animal with a father animal id, plus end and report dates and a
 * block colour. All values sit in plain accessor-backed fields.
 */
package xml;

public class GRZTOGTH {

	@SuppressWarnings("unused")
	private int EventId, AniId, AniIdFather;
	/**
	 * The dates and the block colour are Strings stored unchanged, and an unset one stays null,
	 * while the int ids default to 0.
	 */
	private String EndDate, ReportDate, GrzBlockColor, FarmNumber;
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
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getReportDate() {
		return ReportDate;
	}
	public void setReportDate(String reportDate) {
		ReportDate = reportDate;
	}
	public String getGrzBlockColor() {
		return GrzBlockColor;
	}
	public void setGrzBlockColor(String grzBlockColor) {
		GrzBlockColor = grzBlockColor;
	}
	
}
