/*
 * Holds one gestation result for an animal on a farm: a status, days pregnant and a boolean flag,
 * plus two transient counters. Each value sits behind a plain getter/setter pair.
 */
package xml;

public class Gestatio {

	@SuppressWarnings("unused")
	private int EventId, AniId;
	/**
	 * These two are transient, so serialization that honours the modifier drops them while it
	 * writes the rest.
	 */
	private transient int ScanMinuten, Aantal;
	private String FarmNumber;	
	private boolean Voorrij;
	
	/**
	 * This accessor reads GesDaysPregnant, which is declared further down; Java lets methods use
	 * fields declared later in the class.
	 */
	public int getGesDaysPregnant() {
		return GesDaysPregnant;
	}
	public void setGesDaysPregnant(int gesDaysPregnant) {
		GesDaysPregnant = gesDaysPregnant;
	}
	@SuppressWarnings("unused")
	private int GesStatus, GesDaysPregnant;

	public int getEventId() {
		return EventId;
	}
	public void setEventId(int eventId) {
		EventId = eventId;
	}
	public int getScanMinuten() {
		return ScanMinuten;
	}
	public void setScanMinuten(int scanMinuten) {
		ScanMinuten = scanMinuten;
	}
	public int getAantal() {
		return Aantal;
	}
	public void setAantal(int aantal) {
		Aantal = aantal;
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
	public int getGesStatus() {
		return GesStatus;
	}
	public void setGesStatus(int gesStatus) {
		GesStatus = gesStatus;
	}
	public boolean isVoorrij() {
		return Voorrij;
	}
	public void setVoorrij(boolean voorrij) {
		Voorrij = voorrij;
	}

}
