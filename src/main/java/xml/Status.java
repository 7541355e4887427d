/*
 * Holds an animal id, an event id, a farm number and an int status, each with a getter and setter
 * that store and return the value unchanged.
 */
package xml;

public class Status {
	int AniId;
	int EventId;
	String FarmNumber;
	/**
	 * Reads 0 until setStatus is called.
	 */
	int Status;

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

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}
	
}
