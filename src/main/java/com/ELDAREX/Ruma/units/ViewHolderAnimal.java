/*
 * Plain data holder for one animal list row: country code, life number, work number and name, each
 * a string that stays null until its setter is called. ViewHolderActivity fills these from the
 * Animal table, and the adapters read them back to fill each row's TextViews.
 */
package com.ELDAREX.Ruma.units;

public class ViewHolderAnimal {
	private String AniCountryCode, AniLifeNumber, AniWorkNumber, AniName;

	public String getAniCountryCode() {
		return AniCountryCode;
	}

	public void setAniCountryCode(String aniCountryCode) {
		AniCountryCode = aniCountryCode;
	}

	public String getAniLifeNumber() {
		return AniLifeNumber;
	}

	public void setAniLifeNumber(String aniLifeNumber) {
		AniLifeNumber = aniLifeNumber;
	}

	public String getAniWorkNumber() {
		return AniWorkNumber;
	}

	public void setAniWorkNumber(String aniWorkNumber) {
		AniWorkNumber = aniWorkNumber;
	}

	public String getAniName() {
		return AniName;
	}

	public void setAniName(String aniName) {
		AniName = aniName;
	}
}
