/*
 * Holds one purchase record of an animal, tied to a farm number, an animal id and a movement id.
 * Price, kind, transporter, animal state and two risk codes are fields read and written through
 * plain accessors.
 */
package xml;

public class Buying {
	
	private String FarmNumber;
	private int AniId, MovId, PurKind, PurTransporter, PurAniState, PurSupplierRisk, PurOwnRisk;
	/**
	 * The price is a float, so amounts with cents may not be held exactly; convert with care
	 * before summing or comparing.
	 */
	private float PurPrice;

	
	public String getFarmNumber() {
		return FarmNumber;
	}
	public  void setFarmNumber(String farmNumber) {
		FarmNumber = farmNumber;
	}
	public int getAniId() {
		return AniId;
	}
	public void setAniId(int aniId) {
		AniId = aniId;
	}
	public int getMovId() {
		return MovId;
	}
	public void setMovId(int movId) {
		MovId = movId;
	}
	public float getPurPrice() {
		return PurPrice;
	}
	public void setPurPrice(float purPrice) {
		PurPrice = purPrice;
	}
	public int getPurKind() {
		return PurKind;
	}
	public void setPurKind(int purKind) {
		PurKind = purKind;
	}
	public int getPurTransporter() {
		return PurTransporter;
	}
	public void setPurTransporter(int purTransporter) {
		PurTransporter = purTransporter;
	}
	public int getPurAniState() {
		return PurAniState;
	}
	public void setPurAniState(int purAniState) {
		PurAniState = purAniState;
	}
	public int getPurSupplierRisk() {
		return PurSupplierRisk;
	}
	public void setPurSupplierRisk(int purSupplierRisk) {
		PurSupplierRisk = purSupplierRisk;
	}
	public int getPurOwnRisk() {
		return PurOwnRisk;
	}
	public void setPurOwnRisk(int purOwnRisk) {
		PurOwnRisk = purOwnRisk;
	}

}
