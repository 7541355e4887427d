/*
 * Holds one stock entry identified by MedStockId that refers to an MSMedId and carries a batch
 * number, a date string, a float quantity and a farm number. Each field has a getter and setter
 * that pass values through unchanged.
 */
package xml;

public class MedStock {

	String FarmNumber;
	String MSBatchNumber;
	String MSDate;
	int MSMedId;
	/**
	 * Float quantity with no range check; negative or fractional values are stored as given.
	 */
	float MSQuantity;
	int MedStockId;
	
	public int getMedStockId() {
		return MedStockId;
	}
	public void setMedStockId(int medStockId) {
		MedStockId = medStockId;
	}
	public String getMSDate() {
		return MSDate;
	}
	public void setMSDate(String mSDate) {
		MSDate = mSDate;
	}
	public int getMSMedId() {
		return MSMedId;
	}
	public void setMSMedId(int mSMedId) {
		MSMedId = mSMedId;
	}
	public float getMSQuantity() {
		return MSQuantity;
	}
	public void setMSQuantity(float mSQuantity) {
		MSQuantity = mSQuantity;
	}
	public String getFarmNumber() {
		return FarmNumber;
	}
	public void setFarmNumber(String farmNumber) {
		FarmNumber = farmNumber;
	}
	public String getMSBatchNumber() {
		return MSBatchNumber;
	}
	public void setMSBatchNumber(String mSBatchNumber) {
		MSBatchNumber = mSBatchNumber;
	}
}
