/*
 * Holds one feed line within a stock: program and stock ids, a feed stock id, storage, feed code,
 * kind and unit, a quantity, and a set of float nutrient values for that feed. All members are
 * plain getters followed by plain setters, with no calculation between fields. StockId and Program
 * share names with fields in FSTOCK, but nothing here checks that a matching FSTOCK exists.
 */
package xml;

public class FEEDSTC3 {

	@SuppressWarnings("unused")
	String FarmNumber;
	/**
	 * These int codes have no range check. Storage, code, kind and unit are stored as given, and
	 * an unset code reads as 0.
	 */
	@SuppressWarnings("unused")
	int Program, StockId, FeedStockId, FSStorage, FSFeedCode, FSFeedKind, FSFeedUnit;
	/**
	 * Quantity and nutrient values are floats, with about seven significant digits. The class
	 * keeps FSQuantity and FSFeedUnit separate and converts nothing, so any unit handling falls to
	 * callers.
	 */
	@SuppressWarnings("unused")
	float FSQuantity, FSFeedDryMatter, FSFeedVEM, FSFeedDVE, FSFeedOEB, FSFeedStructure, FSFeedCalcium, FSFeedFosfaat, FSFeedNatrium, FSFeedKalium, FSFeedProtein, FSFeedMagnesium;
	
	public int getProgram() {
		return Program;
	}
	public String getFarmNumber() {
		return FarmNumber;
	}
	public int getStockId() {
		return StockId;
	}
	public int getFeedStockId() {
		return FeedStockId;
	}
	/**
	 * The bean Introspector keeps the property name FSQuantity unchanged because its first two
	 * letters are capitals, unlike getStockId, whose property becomes stockId.
	 */
	public float getFSQuantity() {
		return FSQuantity;
	}
	public int getFSStorage() {
		return FSStorage;
	}
	public int getFSFeedCode() {
		return FSFeedCode;
	}
	public int getFSFeedKind() {
		return FSFeedKind;
	}
	public int getFSFeedUnit() {
		return FSFeedUnit;
	}
	public float getFSFeedDryMatter() {
		return FSFeedDryMatter;
	}
	public float getFSFeedVEM() {
		return FSFeedVEM;
	}
	public float getFSFeedDVE() {
		return FSFeedDVE;
	}
	public float getFSFeedOEB() {
		return FSFeedOEB;
	}
	public float getFSFeedStructure() {
		return FSFeedStructure;
	}
	public float getFSFeedCalcium() {
		return FSFeedCalcium;
	}
	public float getFSFeedFosfaat() {
		return FSFeedFosfaat;
	}
	public float getFSFeedNatrium() {
		return FSFeedNatrium;
	}
	public float getFSFeedKalium() {
		return FSFeedKalium;
	}
	public float getFSFeedProtein() {
		return FSFeedProtein;
	}
	public float getFSFeedMagnesium() {
		return FSFeedMagnesium;
	}
	public void setProgram(int program) {
		Program = program;
	}
	public void setFarmNumber(String farmNumber) {
		FarmNumber = farmNumber;
	}
	public void setStockId(int stockId) {
		StockId = stockId;
	}
	public void setFeedStockId(int feedStockId) {
		FeedStockId = feedStockId;
	}
	public void setFSQuantity(float fSQuantity) {
		FSQuantity = fSQuantity;
	}
	public void setFSStorage(int fSStorage) {
		FSStorage = fSStorage;
	}
	public void setFSFeedCode(int fSFeedCode) {
		FSFeedCode = fSFeedCode;
	}
	public void setFSFeedKind(int fSFeedKind) {
		FSFeedKind = fSFeedKind;
	}
	public void setFSFeedUnit(int fSFeedUnit) {
		FSFeedUnit = fSFeedUnit;
	}
	public void setFSFeedDryMatter(float fSFeedDryMatter) {
		FSFeedDryMatter = fSFeedDryMatter;
	}
	public void setFSFeedVEM(float fSFeedVEM) {
		FSFeedVEM = fSFeedVEM;
	}
	public void setFSFeedDVE(float fSFeedDVE) {
		FSFeedDVE = fSFeedDVE;
	}
	public void setFSFeedOEB(float fSFeedOEB) {
		FSFeedOEB = fSFeedOEB;
	}
	public void setFSFeedStructure(float fSFeedStructure) {
		FSFeedStructure = fSFeedStructure;
	}
	public void setFSFeedCalcium(float fSFeedCalcium) {
		FSFeedCalcium = fSFeedCalcium;
	}
	public void setFSFeedFosfaat(float fSFeedFosfaat) {
		FSFeedFosfaat = fSFeedFosfaat;
	}
	public void setFSFeedNatrium(float fSFeedNatrium) {
		FSFeedNatrium = fSFeedNatrium;
	}
	public void setFSFeedKalium(float fSFeedKalium) {
		FSFeedKalium = fSFeedKalium;
	}
	public void setFSFeedProtein(float fSFeedProtein) {
		FSFeedProtein = fSFeedProtein;
	}
	public void setFSFeedMagnesium(float fSFeedMagnesium) {
		FSFeedMagnesium = fSFeedMagnesium;
	}
	
}
