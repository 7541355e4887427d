/*
 * Holds contact and identification data for one Thr record: names, address, phone, fax, mobile,
 * email, farm, client and inseminator numbers, a bank account, a company name, an id and a
 * preference number. All are private strings or ints behind getters and setters. Setters store the
 * argument as given and getters return it, with null for unset strings and 0 for unset ints. ThkId
 * is transient, so serialization that honours the modifier, including XStream's default behaviour,
 * leaves it out, and a read object carries 0.
 */
package xml;

public class Third {
	private String ThrBankAccount;
	private String ThrCity;
	private String ThrClientNumber;
	private String ThrCompanyName;
	private String ThrCountry;
	private String ThrEmail;
	private String ThrExt;
	private String ThrFarmNumber;
	
	private String ThrFaxNumber;
	
	private String ThrFirstName;
	/**
	 * Int identifier that reads 0 until setThrId is called.
	 */
	private int    ThrId;

	/**
	 * Stored as a String, while Insemin keeps Inseminatornr as an int; any conversion between the
	 * two is up to the caller.
	 */
	private String ThrInseminatorNr;
	private String ThrMobileNumber;
	private String ThrPhoneNumber;

	/**
	 * Int preference that is 0 when unset; no range is enforced.
	 */
	private int    ThrPreference;
	private String ThrSecondName;
	private String ThrStreet1;
	
	
	private String ThrZipCode;
	
	private transient int ThkId; //this value is not saved
	

	public String getThrFaxNumber() {
		return ThrFaxNumber;
	}
	public void setThrFaxNumber(String thrFaxNumber) {
		ThrFaxNumber = thrFaxNumber;
	}
	public int getThrId() {
		return ThrId;
	}
	/**
	 * Returns the in-memory value only. After a round trip through serialization that skips
	 * transient fields, this is 0.
	 */
	public int getThkId() {
		return ThkId;
	}
	public String getThrSecondName() {
		return ThrSecondName;
	}
	public String getThrFirstName() {
		return ThrFirstName;
	}
	public String getThrStreet1() {
		return ThrStreet1;
	}
	public String getThrZipCode() {
		return ThrZipCode;
	}
	public String getThrExt() {
		return ThrExt;
	}
	public String getThrCity() {
		return ThrCity;
	}
	public String getThrCountry() {
		return ThrCountry;
	}
	public String getThrPhoneNumber() {
		return ThrPhoneNumber;
	}
	public String getThrEmail() {
		return ThrEmail;
	}
	public String getThrFarmNumber() {
		return ThrFarmNumber;
	}
	public String getThrClientNumber() {
		return ThrClientNumber;
	}
	/**
	 * Reads ThrBankAccount, but the accessor pair is spelled getThrBackAccount and
	 * setThrBackAccount. Code that finds properties by accessor name therefore sees
	 * ThrBackAccount, not the field name.
	 */
	public String getThrBackAccount() {
		return ThrBankAccount;
	}
	public String getThrCompanyName() {
		return ThrCompanyName;
	}
	public String getThrMobileNumber() {
		return ThrMobileNumber;
	}
	public String getThrInseminatorNr() {
		return ThrInseminatorNr;
	}
	public int getThrPreference() {
		return ThrPreference;
	}

	public void setThrId(int thrId) {
		this.ThrId = thrId;
	}

	public void setThkId(int thkId) {
		this.ThkId = thkId;
	}

	public void setThrSecondName(String thrSecondName) {
		this.ThrSecondName = thrSecondName;
	}

	public void setThrFirstName(String thrFirstName) {
		this.ThrFirstName = thrFirstName;
	}

	public void setThrStreet1(String thrStreet1) {
		this.ThrStreet1 = thrStreet1;
	}

	public void setThrZipCode(String thrZipCode) {
		this.ThrZipCode = thrZipCode;
	}

	public void setThrExt(String thrExt) {
		this.ThrExt = thrExt;
	}

	public void setThrCity(String thrCity) {
		this.ThrCity = thrCity;
	}

	public void setThrCountry(String thrCountry) {
		this.ThrCountry = thrCountry;
	}

	public void setThrPhoneNumber(String thrPhoneNumber) {
		this.ThrPhoneNumber = thrPhoneNumber;
	}

	public void setThrEmail(String thrEmail) {
		this.ThrEmail = thrEmail;
	}

	public void setThrFarmNumber(String thrFarmNumber) {
		this.ThrFarmNumber = thrFarmNumber;
	}

	public void setThrClientNumber(String thrClientNumber) {
		this.ThrClientNumber = thrClientNumber;
	}

	/**
	 * Writes ThrBankAccount, the field that getThrBackAccount reads.
	 */
	public void setThrBackAccount(String thrBackAccount) {
		this.ThrBankAccount = thrBackAccount;
	}

	public void setThrCompanyName(String thrCompanyName) {
		this.ThrCompanyName = thrCompanyName;
	}

	public void setThrMobileNumber(String thrMobileNumber) {
		this.ThrMobileNumber = thrMobileNumber;
	}

	public void setThrInseminatorNr(String thrInseminatorNr) {
		this.ThrInseminatorNr = thrInseminatorNr;
	}

	public void setThrPreference(int thrPreference) {
		this.ThrPreference = thrPreference;
	}
	
}
