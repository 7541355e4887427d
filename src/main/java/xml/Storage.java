/*
 * Holds one storage record: Capaciteit, a farm number, InternalSilonr and Silonr, an Omschrijving
 * string and a program number. Getters are listed before setters, and neither does any validation.
 */
package xml;

public class Storage {
	int    Capaciteit;
	
	String FarmNumber; // Bedrijfsnummer Ubn
	/**
	 * InternalSilonr and Silonr are kept separately; setting one never changes the other.
	 */
	int    InternalSilonr;
	String Omschrijving;
	int	   Program;
	int    Silonr;

	public String getFarmNumber() {
		return FarmNumber;
	}

	public int getProgram() {
		return Program;
	}

	public int getInternalSilonr() {
		return InternalSilonr;
	}

	public int getSilonr() {
		return Silonr;
	}

	public String getOmschrijving() {
		return Omschrijving;
	}

	public int getCapaciteit() {
		return Capaciteit;
	}

	public void setFarmNumber(String farmNumber) {
		this.FarmNumber = farmNumber;
	}

	public void setProgram(int program) {
		this.Program = program;
	}

	public void setInternalSilonr(int internalSilonr) {
		this.InternalSilonr = internalSilonr;
	}

	public void setSilonr(int silonr) {
		this.Silonr = silonr;
	}

	public void setOmschrijving(String omschrijving) {
		this.Omschrijving = omschrijving;
	}

	public void setCapaciteit(int capaciteit) {
		this.Capaciteit = capaciteit;
	}

}
