/*
 * Mutable bean for an order header, holding OrdOrderId, OrdOrderSoort, OrdOrderNumber,
 * OrdOrderDate, OrdUBN and Admisnumber as Strings. Each setter overwrites one field and each
 * getter returns it, with no parsing, trimming or validation.
 */
package xml;

public class orders {
	/**
	 * OrdOrderId is a String here as in ordregel, so the two can be matched with equals without
	 * conversion.
	 */
	String OrdOrderId;
	String OrdOrderSoort;
	String OrdOrderNumber;
	String OrdOrderDate;
	String OrdUBN;
	String Admisnumber;
	public String getAdmisnumber() {
		return Admisnumber;
	}
	public void setAdmisnumber(String admisnumber) {
		Admisnumber = admisnumber;
	}
	public String getOrdOrderId() {
		return OrdOrderId;
	}
	public void setOrdOrderId(String ordOrderId) {
		OrdOrderId = ordOrderId;
	}
	public String getOrdOrderSoort() {
		return OrdOrderSoort;
	}
	public void setOrdOrderSoort(String ordOrderSoort) {
		OrdOrderSoort = ordOrderSoort;
	}
	public String getOrdOrderNumber() {
		return OrdOrderNumber;
	}
	public void setOrdOrderNumber(String ordOrderNumber) {
		OrdOrderNumber = ordOrderNumber;
	}
	public String getOrdOrderDate() {
		return OrdOrderDate;
	}
	public void setOrdOrderDate(String ordOrderDate) {
		OrdOrderDate = ordOrderDate;
	}
	public String getOrdUBN() {
		return OrdUBN;
	}
	public void setOrdUBN(String ordUBN) {
		OrdUBN = ordUBN;
	}
}
