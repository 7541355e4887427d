/*
 * Links a ThrId to a ThkDescriptionId with a boolean ThkSelectedKind flag, each behind a plain
 * getter and setter.
 */
package xml;

public class ThirdKin {
	private int     ThrId;
	private int     ThkDescriptionId;
	/**
	 * Defaults to false until set; its getter uses the is prefix, as boolean accessors do.
	 */
	private boolean ThkSelectedKind;
	
	public int getThrId() {
		return ThrId;
	}
	public void setThrId(int thrId) {
		ThrId = thrId;
	}
	public int getThkDescriptionId() {
		return ThkDescriptionId;
	}
	public void setThkDescriptionId(int thkDescriptionId) {
		ThkDescriptionId = thkDescriptionId;
	}
	public boolean isThkSelectedKind() {
		return ThkSelectedKind;
	}
	public void setThkSelectedKind(boolean thkSelectedKind) {
		ThkSelectedKind = thkSelectedKind;
	}
}
