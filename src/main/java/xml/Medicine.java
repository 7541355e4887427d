/*
 * Describes one medicine entry for XStream mapping: a name, code, active product, several int and
 * float quantities, and day and hour counts, each behind a plain getter and setter. Fields tagged
 * XStreamOmitField (batch number, euro flag, MP3 file name, price and the reg flag) are skipped by
 * XStream. They are neither written to XML nor filled when XML is read, so they carry only values
 * set in code. The remaining private fields are mapped by XStream under their field names.
 */
package xml;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class Medicine {
	private String MedActiveProduct;
	/**
	 * Float value with no range check; it reads 0 until set.
	 */
	private float  MedAmountPerXKg;
	private int    MedApply;
	/**
	 * Omitted by XStream in both directions, so after unmarshalling this stays null unless
	 * setMedBatchNumber is called.
	 */
	@XStreamOmitField
	private String MedBatchNumber;
	private String MedCode;
	/**
	 * Omitted by XStream, so an object read from XML reports false here.
	 */
	@XStreamOmitField
	private boolean MedCurrencyEuro;
	private int    MedDaysTreat;
	private int    MedDaysWaitingMeat;
	private int    MedDaysWaitingMilk;
	private int    MedHoursRepeat;
	private int    MedId;
	private float  MedKgAliveWeight;
	/**
	 * Omitted by XStream; a file name set in code is not carried into XML output.
	 */
	@XStreamOmitField
	private String MedMP3file;
	private String MedName;
	private int    MedPreference;
	/**
	 * Omitted by XStream, so a price set here is lost when the object is written to XML, and a
	 * freshly read object reports 0.
	 */
	@XStreamOmitField
	private float  MedPrice;
	/**
	 * Omitted by XStream like the price, so it reads false after unmarshalling.
	 */
	@XStreamOmitField
	private boolean MedReg;
	private int    MedUnit;
	private int    MedUnitVolume;
	
	
	public int getMedId() {
		return MedId;
	}
	public void setMedId(int medId) {
		MedId = medId;
	}
	public int getMedDaysWaitingMilk() {
		return MedDaysWaitingMilk;
	}
	public void setMedDaysWaitingMilk(int medDaysWaitingMilk) {
		MedDaysWaitingMilk = medDaysWaitingMilk;
	}
	public int getMedDaysWaitingMeat() {
		return MedDaysWaitingMeat;
	}
	public void setMedDaysWaitingMeat(int medDaysWaitingMeat) {
		MedDaysWaitingMeat = medDaysWaitingMeat;
	}
	public int getMedUnit() {
		return MedUnit;
	}
	public void setMedUnit(int medUnit) {
		MedUnit = medUnit;
	}
	public int getMedUnitVolume() {
		return MedUnitVolume;
	}
	public void setMedUnitVolume(int medUnitVolume) {
		MedUnitVolume = medUnitVolume;
	}
	public boolean isMedCurrencyEuro() {
		return MedCurrencyEuro;
	}
	public void setMedCurrencyEuro(boolean medCurrencyEuro) {
		MedCurrencyEuro = medCurrencyEuro;
	}
	public String getMedCode() {
		return MedCode;
	}
	public void setMedCode(String medCode) {
		MedCode = medCode;
	}
	public String getMedBatchNumber() {
		return MedBatchNumber;
	}
	public void setMedBatchNumber(String medBatchNumber) {
		MedBatchNumber = medBatchNumber;
	}
	public int getMedApply() {
		return MedApply;
	}
	public void setMedApply(int medApply) {
		MedApply = medApply;
	}
	public float getMedAmountPerXKg() {
		return MedAmountPerXKg;
	}
	public void setMedAmountPerXKg(float medAmountPerXKg) {
		MedAmountPerXKg = medAmountPerXKg;
	}
	public float getMedKgAliveWeight() {
		return MedKgAliveWeight;
	}
	public void setMedKgAliveWeight(float medKgAliveWeight) {
		MedKgAliveWeight = medKgAliveWeight;
	}
	public String getMedActiveProduct() {
		return MedActiveProduct;
	}
	public void setMedActiveProduct(String medActiveProduct) {
		MedActiveProduct = medActiveProduct;
	}
	public String getMedName() {
		return MedName;
	}
	public void setMedName(String medName) {
		MedName = medName;
	}
	public float getMedPrice() {
		return MedPrice;
	}
	public void setMedPrice(float medPrice) {
		MedPrice = medPrice;
	}
	public boolean isMedReg() {
		return MedReg;
	}
	public void setMedReg(boolean medReg) {
		MedReg = medReg;
	}
	public int getMedDaysTreat() {
		return MedDaysTreat;
	}
	public void setMedDaysTreat(int medDaysTreat) {
		MedDaysTreat = medDaysTreat;
	}
	public int getMedPreference() {
		return MedPreference;
	}
	public void setMedPreference(int medPreference) {
		MedPreference = medPreference;
	}
	public int getMedHoursRepeat() {
		return MedHoursRepeat;
	}
	public void setMedHoursRepeat(int medHoursRepeat) {
		MedHoursRepeat = medHoursRepeat;
	}
	public String getMedMP3file() {
		return MedMP3file;
	}
	public void setMedMP3file(String medMP3file) {
		MedMP3file = medMP3file;
	}
	
	
}
