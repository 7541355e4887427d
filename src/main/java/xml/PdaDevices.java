/*
 * Holds device details as private fields (Mac, an id, a name, a program id, program options, a
 * version and a version date), each with a getter and setter.
 */
package xml;

public class PdaDevices {
	private String Mac;
	private String PdaId;
	private String PdaName;
	/**
	 * ProgId is the only int field and reads 0 until set.
	 */
	private int   ProgId;
	private String ProgOpties;
	private String Versie;
	private String VersieDatum;
	
	public String getMac() {
		return Mac;
	}
	public void setMac(String mac) {
		Mac = mac;
	}
	/**
	 * Returns null on a new object. After any call to setPdaId it returns "1", whatever argument
	 * was passed.
	 */
	public String getPdaId() {
		return PdaId;
	}
	public void setPdaId(String pdaId) {
		PdaId = pdaId;
		// the given id is always replaced by "1"
		PdaId = "1";
	}
	public String getPdaName() {
		return PdaName;
	}
	public void setPdaName(String pdaName) {
		PdaName = pdaName;
	}
	public int getProgId() {
		return ProgId;
	}
	public void setProgId(int progId) {
		ProgId = progId;
	}
	public String getProgOpties() {
		return ProgOpties;
	}
	public void setProgOpties(String progOpties) {
		ProgOpties = progOpties;
	}
	public String getVersie() {
		return Versie;
	}
	public void setVersie(String versie) {
		Versie = versie;
	}
	public String getVersieDatum() {
		return VersieDatum;
	}
	public void setVersieDatum(String versieDatum) {
		VersieDatum = versieDatum;
	}
	
}
