package com.ELDAREX.Ruma.units;

/**
 * Holds the chosen sub-disease (its RemId) and one flag per leg (left/right, front/rear).
 * emptyInfo starts as the four-letter text "null", not a null reference.
 */
public class ZiekteInfo {
	String emptyInfo = "null";
	boolean linksVoor;
	boolean rechtsVoor;
	boolean LinksAchter;
	boolean rechtsAchter;
	int subZiekte;
	

	public String getEmptyInfo() {
		return emptyInfo;
	}
	public void setEmptyInfo(String emptyInfo) {
		this.emptyInfo = emptyInfo;
	}
	public boolean isLinksVoor() {
		return linksVoor;
	}
	public void setLinksVoor(boolean linksVoor) {
		this.linksVoor = linksVoor;
	}
	public boolean isRechtsVoor() {
		return rechtsVoor;
	}
	public void setRechtsVoor(boolean rechtsVoor) {
		this.rechtsVoor = rechtsVoor;
	}
	public boolean isLinksAchter() {
		return LinksAchter;
	}
	public void setLinksAchter(boolean linksAchter) {
		LinksAchter = linksAchter;
	}
	public boolean isRechtsAchter() {
		return rechtsAchter;
	}
	public void setRechtsAchter(boolean rechtsAchter) {
		this.rechtsAchter = rechtsAchter;
	}
	public int getSubZiekte() {
		return subZiekte;
	}
	public void setSubZiekte(int subZiekte) {
		this.subZiekte = subZiekte;
	}
}
