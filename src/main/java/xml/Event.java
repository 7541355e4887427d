/*
 * Holds one event record with several ids (Thirdid, RemId, EventId, AniId), a kind, an order
 * number, a comment and two dates. All are read and written through plain accessors with no logic.
 */
package xml;

public class Event {

	private int Thirdid, RemId, EventId, Evekind, EveOrder, AniId;
	/**
	 * Both dates are plain Strings that nothing here parses, so sorting by EveDate or
	 * EveMutationDate compares text rather than time unless callers convert them.
	 */
	private String EveComment, EveMutationDate, EveDate, FarmNumber;
	
	public int getRemId() {
		return RemId;
	}
	public void setRemId(int remId) {
		RemId = remId;
	}
	public String getEveMutationDate() {
		return EveMutationDate;
	}
	public void setEveMutationDate(String eveMutationDate) {
		EveMutationDate = eveMutationDate;
	}
	public String getEveComment() {
		return EveComment;
	}
	public void setEveComment(String eveComment) {
		EveComment = eveComment;
	}
	public int getAniId() {
		return AniId;
	}
	public void setAniId(int aniId) {
		AniId = aniId;
	}
	public String getFarmNumber() {
		return FarmNumber;
	}
	public  void setFarmNumber(String farmNumber) {
		FarmNumber = farmNumber;
	}
	public String getEveDate() {
		return EveDate;
	}
	public void setEveDate(String eveDate) {
		EveDate = eveDate;
	}
	/**
	 * EveOrder is stored as given, with no uniqueness or sequence check.
	 */
	public int getEveOrder() {
		return EveOrder;
	}
	public void setEveOrder(int eveOrder) {
		EveOrder = eveOrder;
	}
	public int getEventId() {
		return EventId;
	}
	public void setEventId(int eventId) {
		EventId = eventId;
	}
	public int getEvekind() {
		return Evekind;
	}
	public void setEvekind(int evekind) {
		Evekind = evekind;
	}
	public int getThirdid() {
		return Thirdid;
	}
	public void setThirdid(int thirdid) {
		Thirdid = thirdid;
	}
	
}
