/*
 * Holds one movement record: animal id, farm number, date string, movement id, kind, order and a
 * ThrId, with all getters listed before the setters. Groupnr and MovThirdExecutive carry
 * XStreamOmitField, so XStream leaves them out of XML and leaves them at 0 when reading. Their
 * getters and setters still work for in-memory use.
 */
package xml;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class Movement {

	private int AniId;

	private String FarmNumber;
	@XStreamOmitField
	private int Groupnr;
	/**
	 * The date is kept as a String, with no parsing or format check here.
	 */
	private String MovDate;

	private int MovId;
	private int MovKind;
	private int MovOrder;
	@XStreamOmitField
	private int MovThirdExecutive;
	private int ThrId;

	public String getFarmNumber() {
		return FarmNumber;
	}

	public int getAniId() {
		return AniId;
	}

	public String getMovDate() {
		return MovDate;
	}

	public int getMovOrder() {
		return MovOrder;
	}

	public int getMovId() {
		return MovId;
	}

	public int getMovKind() {
		return MovKind;
	}

	public int getThrId() {
		return ThrId;
	}

	public int getGroupnr() {
		return Groupnr;
	}

	public int getMovThirdExecutive() {
		return MovThirdExecutive;
	}

	public void setFarmNumber(String farmNumber) {
		this.FarmNumber = farmNumber;
	}

	public void setAniId(int aniId) {
		this.AniId = aniId;
	}

	public void setMovDate(String movDate) {
		this.MovDate = movDate;
	}

	public void setMovOrder(int movOrder) {
		this.MovOrder = movOrder;
	}

	public void setMovId(int movId) {
		this.MovId = movId;
	}

	public void setMovKind(int movKind) {
		this.MovKind = movKind;
	}

	public void setThrId(int thrId) {
		this.ThrId = thrId;
	}

	public void setGroupnr(int groupnr) {
		this.Groupnr = groupnr;
	}

	public void setMovThirdExecutive(int movThirdExecutive) {
		this.MovThirdExecutive = movThirdExecutive;
	}

}
