/*
 * Holds one stock header for a farm and program: a stock id, a kind, and the date and time as
 * separate Strings, with plain accessors and no logic.
 */
package xml;

public class FSTOCK {

	/**
	 * The date and time are kept apart as unparsed text, so combining them into one moment is left
	 * to callers.
	 */
	String StoDate, StoTime, FarmNumber;
	int StoKind, StockId, Program;
	
	public int getProgram() {
		return Program;
	}
	public void setProgram(int program) {
		Program = program;
	}
	public String getFarmNumber() {
		return FarmNumber;
	}
	public void setFarmNumber(String farmNumber) {
		FarmNumber = farmNumber;
	}
	public int getStockId() {
		return StockId;
	}
	public void setStockId(int stockId) {
		StockId = stockId;
	}
	public int getStoKind() {
		return StoKind;
	}
	public void setStoKind(int stoKind) {
		StoKind = stoKind;
	}
	public String getStoDate() {
		return StoDate;
	}
	public void setStoDate(String stoDate) {
		StoDate = stoDate;
	}
	public String getStoTime() {
		return StoTime;
	}
	public void setStoTime(String stoTime) {
		StoTime = stoTime;
	}
	
}
