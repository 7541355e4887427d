/*
 * Holds one heat event for an animal: farm number, animal id and event id, each read and written
 * through a plain accessor.
 */
package xml;

public class INHEAT {

	@SuppressWarnings("unused")
	int AniId, EventId;
	String FarmNumber;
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

	
}
