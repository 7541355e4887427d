/*
 * Holds one record that pairs an animal id with the two string fields LevNrOud and LevnrNieuw, a
 * date string, a farm number, a program number and an internal number. All fields are private and
 * reached only through getters and setters that pass values through unchanged.
 */
package xml;

public class LEVNRMUT {
	private int AniId;
	/**
	 * The date stays a String; nothing here parses or validates it.
	 */
	private String Datum;
	private String FarmNumber;
	private String LevNrOud;
	private String LevnrNieuw;
	private int Program;
	private int internalnr;
	
	public int getInternalnr() {
		return internalnr;
	}
	public void setInternalnr(int internalnr) {
		this.internalnr = internalnr;
	}
	public String getFarmNumber() {
		return FarmNumber;
	}
	public void setFarmNumber(String farmNumber) {
		FarmNumber = farmNumber;
	}
	public int getProgram() {
		return Program;
	}
	public void setProgram(int program) {
		Program = program;
	}
	public String getDatum() {
		return Datum;
	}
	public void setDatum(String datum) {
		Datum = datum;
	}
	public String getLevNrOud() {
		return LevNrOud;
	}
	public void setLevNrOud(String levNrOud) {
		LevNrOud = levNrOud;
	}
	public String getLevnrNieuw() {
		return LevnrNieuw;
	}
	public void setLevnrNieuw(String levnrNieuw) {
		LevnrNieuw = levnrNieuw;
	}
	public int getAniId() {
		return AniId;
	}
	public void setAniId(int aniId) {
		AniId = aniId;
	}

}
