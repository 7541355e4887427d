/*
 * Mutable bean for one appointment contact record; every value, including both dates, is kept as
 * an unparsed String.
 */
package xml;

public class appointm {
	/**
	 * All fields default to null, and setters store arguments exactly as given, so date format is
	 * whatever the caller passes.
	 */
	String AppId;
	String AppContactDate;
	String AppContactPerson;
	String AppContactMemo;
	String AppAfgewerktDatum;
	
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	public String getAppContactDate() {
		return AppContactDate;
	}
	/**
	 * The parameter's casing differs from the field's, but the assignment still targets
	 * AppContactDate.
	 */
	public void setAppContactDate(String appcontactDate) {
		AppContactDate = appcontactDate;
	}
	public String getAppContactPerson() {
		return AppContactPerson;
	}
	public void setAppContactPerson(String appContactPerson) {
		AppContactPerson = appContactPerson;
	}
	public String getAppContactMemo() {
		return AppContactMemo;
	}
	public void setAppContactMemo(String appContactMemo) {
		AppContactMemo = appContactMemo;
	}
	public String getAppAfgewerktDatum() {
		return AppAfgewerktDatum;
	}
	public void setAppAfgewerktDatum(String appAfgewerktDatum) {
		AppAfgewerktDatum = appAfgewerktDatum;
	}
	

}
