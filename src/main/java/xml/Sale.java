/*
 * Holds one sale record tied to an animal id and a movement id: a farm number, a float price, and
 * int reason, transporter, transporter id and type fields. Each has a pass-through getter and
 * setter.
 */
package xml;

public class Sale {

	int AniId;
	String FarmNumber;
	int MovId;
	/**
	 * Float price with no rounding or range check.
	 */
	float SalPrice;
	int SalReason;
	/**
	 * SalTransporter and SalTransporterID are set independently, and nothing here keeps them
	 * consistent with each other.
	 */
	int SalTransporter;
	int SalTransporterID;
	int SalType;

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

	public int getMovId() {
		return MovId;
	}

	public void setMovId(int movId) {
		MovId = movId;
	}

	public float getSalPrice() {
		return SalPrice;
	}

	public void setSalPrice(float salPrice) {
		SalPrice = salPrice;
	}

	public int getSalReason() {
		return SalReason;
	}

	public void setSalReason(int salReason) {
		SalReason = salReason;
	}

	public int getSalTransporter() {
		return SalTransporter;
	}

	public void setSalTransporter(int salTransporter) {
		SalTransporter = salTransporter;
	}

	public int getSalTransporterID() {
		return SalTransporterID;
	}

	public void setSalTransporterID(int salTransporterID) {
		SalTransporterID = salTransporterID;
	}

	public int getSalType() {
		return SalType;
	}

	public void setSalType(int salType) {
		SalType = salType;
	}
}
