/*
 * Holds a dry-off event for an animal on a farm: animal id, event id and a treatment id, set and
 * read through plain accessors.
 */
package xml;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class DryOff {

	@SuppressWarnings("unused")
	int AniId;
	/**
	 * XStreamOmitField keeps TreatmentId out of XStream's XML output and input, so its value lives
	 * only in memory.
	 */
	@XStreamOmitField
	int TreatmentId;
	@SuppressWarnings("unused")
	int EventId;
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
	public int getTreatmentId() {
		return TreatmentId;
	}
	public void setTreatmentId(int treatmentId) {
		TreatmentId = treatmentId;
	}

	
}
