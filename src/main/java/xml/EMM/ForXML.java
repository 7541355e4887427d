/*
 * Mutable bean holding five animal-related strings behind getter and setter pairs; each setter
 * just stores its argument and each getter returns the stored value, so nothing is validated,
 * trimmed or converted.
 */
package xml.EMM;

public class ForXML {
	
	/**
	 * Every field starts null and stays null until its setter runs; being package-private, these
	 * fields can also be read directly by classes in xml.EMM.
	 */
	String mAniWorkNumber; 
	String mAniLifeNumber; 
	String mAniCountryCode;
	String mAniName;	
	String	mFleSNr;
	
	public String getmAniWorkNumber() {
		return mAniWorkNumber;
	}
	public void setmAniWorkNumber(String mAniWorkNumber) {
		this.mAniWorkNumber = mAniWorkNumber;
	}
	public String getmAniLifeNumber() {
		return mAniLifeNumber;
	}
	public void setmAniLifeNumber(String mAniLifeNumber) {
		this.mAniLifeNumber = mAniLifeNumber;
	}
	public String getmAniCountryCode() {
		return mAniCountryCode;
	}
	public void setmAniCountryCode(String mAniCountryCode) {
		this.mAniCountryCode = mAniCountryCode;
	}
	public String getmAniName() {
		return mAniName;
	}
	public void setmAniName(String mAniName) {
		this.mAniName = mAniName;
	}
	public String getmFleSNr() {
		return mFleSNr;
	}
	public void setmFleSNr(String mFleSNr) {
		this.mFleSNr = mFleSNr;
	}
	

	}
