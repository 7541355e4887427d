/*
 * Mutable bean for a transporter contact: id and preference as ints, and names, farm number,
 * address and email as strings. Every getter returns its field and every setter overwrites it
 * without checks, so formatting and validation are left to callers.
 */
package xml;

public class Transporteur {
	/**
	 * ThrId and ThrPreference default to 0 until set, so a stored 0 cannot be told apart from a
	 * value that was never assigned.
	 */
	int ThrId;
	String ThrFirstName;
	String ThrSecondName;
	String ThrCompanyName;
	String	ThrFarmNumber;
	int ThrPreference;
	/**
	 * String fields default to null, and their getters hand back null for any field never set.
	 */
	String	ThrStreet1;	
	String	ThrCity;
	String	ThrZipCode;
	String	ThrCountry;
	String	ThrEmail;
	/**
	 * Accessor names mirror field names, so ThrStreet1 gives getThrStreet1 and setThrStreet1.
	 */
	public String getThrStreet1() {
		return ThrStreet1;
	}
	public void setThrStreet1(String thrStreet1) {
		ThrStreet1 = thrStreet1;
	}
	public String getThrCity() {
		return ThrCity;
	}
	public void setThrCity(String thrCity) {
		ThrCity = thrCity;
	}
	public String getThrZipCode() {
		return ThrZipCode;
	}
	public void setThrZipCode(String thrZipCode) {
		ThrZipCode = thrZipCode;
	}
	public String getThrCountry() {
		return ThrCountry;
	}
	public void setThrCountry(String thrCountry) {
		ThrCountry = thrCountry;
	}
	public String getThrFirstName() {
		return ThrFirstName;
	}
	public void setThrFirstName(String thrFirstName) {
		ThrFirstName = thrFirstName;
	}
	public String getThrCompanyName() {
		return ThrCompanyName;
	}
	public void setThrCompanyName(String thrCompanyName) {
		ThrCompanyName = thrCompanyName;
	}
	public int getThrId() {
		return ThrId;
	}
	public void setThrId(int thrId) {
		ThrId = thrId;
	}
	public String getThrSecondName() {
		return ThrSecondName;
	}
	public void setThrSecondName(String thrSecondName) {
		ThrSecondName = thrSecondName;
	}
	public String getThrEmail() {
		return ThrEmail;
	}
	public void setThrEmail(String thrEmail) {
		ThrEmail = thrEmail;
	}
	public String getThrFarmNumber() {
		return ThrFarmNumber;
	}
	public void setThrFarmNumber(String thrFarmNumber) {
		ThrFarmNumber = thrFarmNumber;
	}
	public int getThrPreference() {
		return ThrPreference;
	}
	public void setThrPreference(int thrPreference) {
		ThrPreference = thrPreference;
	}
	
	
	

}
