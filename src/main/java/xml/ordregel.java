/*
 * Mutable bean for one order line, holding OrdOrderId, Admisnumber and the line's other values as
 * Strings; OrdOrderId and Admisnumber are also declared as Strings in orders. Getters return
 * fields and setters overwrite them without checks.
 */
package xml;

public class ordregel {
	/**
	 * Every field defaults to null until its setter runs, so getters return null for anything not
	 * yet assigned.
	 */
	String	OrdOrderId;
	String	OrdOrdervolgnummer;
	/**
	 * Values are stored as text exactly as given, so "3" and " 3" differ, and any arithmetic needs
	 * parsing first, which throws on null or non-numeric text.
	 */
	String	OrdAantal;
	String	OrdArtikelId;
	String	OrdArtikelprijs;
	String	OrdDatum;
	String	OrdMemo;
	String	Admisnumber;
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
	public String getOrdOrdervolgnummer() {
		return OrdOrdervolgnummer;
	}
	public void setOrdOrdervolgnummer(String ordOrdervolgnummer) {
		OrdOrdervolgnummer = ordOrdervolgnummer;
	}
	public String getOrdAantal() {
		return OrdAantal;
	}
	public void setOrdAantal(String ordAantal) {
		OrdAantal = ordAantal;
	}
	public String getOrdArtikelId() {
		return OrdArtikelId;
	}
	public void setOrdArtikelId(String ordArtikelId) {
		OrdArtikelId = ordArtikelId;
	}
	public String getOrdArtikelprijs() {
		return OrdArtikelprijs;
	}
	public void setOrdArtikelprijs(String ordArtikelprijs) {
		OrdArtikelprijs = ordArtikelprijs;
	}
	public String getOrdDatum() {
		return OrdDatum;
	}
	public void setOrdDatum(String ordDatum) {
		OrdDatum = ordDatum;
	}
	public String getOrdMemo() {
		return OrdMemo;
	}
	public void setOrdMemo(String ordMemo) {
		OrdMemo = ordMemo;
	}
	
	

	

}
