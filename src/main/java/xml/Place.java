/*
 * Links an animal id and a movement id to a cage number and a farm number. Groupnr is tagged
 * XStreamOmitField, so XStream neither writes nor reads it, and it keeps only the value code sets.
 */
package xml;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class Place {
	private int AniId;
	/**
	 * The cage number is a String, so values are stored exactly as given, including leading zeros.
	 */
	private String CageNr;
	
	private String FarmNumber;
	@XStreamOmitField
	private int Groupnr;
	private int MovId;

	public int getAniId() {
		return AniId;
	}

	public int getMovId() {
		return MovId;
	}

	public String getCageNr() {
		return CageNr;
	}

	
	public int getGroupnr() {
		return Groupnr;
	}

	public void setAniId(int aniId) {
		this.AniId = aniId;
	}

	public void setMovId(int movId) {
		this.MovId = movId;
	}

	public void setCageNr(String cageNr) {
		this.CageNr = cageNr;
	}

	public void setGroupnr(int groupnr) {
		this.Groupnr = groupnr;
	}

	public String getFarmNumber() {
		return FarmNumber;
	}

	public void setFarmNumber(String farmNumber) {
		this.FarmNumber = farmNumber;
	}
}
