/*
 * Carries one treatment record for an animal, keyed by farm number, animal id and event id,
 * through plain getters and setters.
 */
package xml;

public class Animedi {

	@SuppressWarnings("unused")
	private int AniId, EventId;
	private String Farmnumber;
	@SuppressWarnings("unused")
	private String TreatDate;
	public String getFarmnumber() {
		return Farmnumber;
	}
	public int getAniId() {
		return AniId;
	}
	public int getEventId() {
		return EventId;
	}
	public String getTreatDate() {
		return TreatDate;
	}
	public void setFarmnumber(String farmnumber) {
		Farmnumber = farmnumber;
	}
	public void setAniId(int aniId) {
		AniId = aniId;
	}
	public void setEventId(int eventId) {
		EventId = eventId;
	}
	/**
	 * The treatment date is stored as the String given, with no parsing or format check.
	 */
	public void setTreatDate(String treatDate) {
		TreatDate = treatDate;
	}
	
	
}
