/*
 * Plain string holder for a record with five fields: id, second name, phone number, city and farm
 * number, each read and written through a getter and setter pair. The id is also stored as a
 * string, and every field stays null until it is set.
 */
package com.ELDAREX.Ruma.units;

public class ViewHolderThird {
	private String ThrId, ThrSecondName, ThrPhoneNumber, ThrCity,
			ThrFarmNumber;

	public String getThrId() {
		return ThrId;
	}

	public void setThrId(String thrId) {
		ThrId = thrId;
	}

	public String getThrSecondName() {
		return ThrSecondName;
	}

	public void setThrSecondName(String thrSecondName) {
		ThrSecondName = thrSecondName;
	}

	public String getThrPhoneNumber() {
		return ThrPhoneNumber;
	}

	public void setThrPhoneNumber(String thrPhoneNumber) {
		ThrPhoneNumber = thrPhoneNumber;
	}

	public String getThrCity() {
		return ThrCity;
	}

	public void setThrCity(String thrCity) {
		ThrCity = thrCity;
	}

	public String getThrFarmNumber() {
		return ThrFarmNumber;
	}

	public void setThrFarmNumber(String thrFarmNumber) {
		ThrFarmNumber = thrFarmNumber;
	}

}
