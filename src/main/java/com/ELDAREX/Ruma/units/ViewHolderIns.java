/*
 * Plain string holder with seven fields: an animal's country code, life number, work number and
 * name, plus an event date, a bull AI number and a bull short name. Each field starts as null and
 * changes only through its setter, with no checks or conversion.
 */
package com.ELDAREX.Ruma.units;

public class ViewHolderIns {
	private String AniCountryCode, EveDate, AniLifeNumber, AniWorkNumber,
			AniName, BullAINumber, BullShortName;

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

	public String getEveDate() {
		return EveDate;
	}

	public void setEveDate(String eveDate) {
		EveDate = eveDate;
	}

	public String getBullAINumber() {
		return BullAINumber;
	}

	public void setBullAINumber(String bullAINumber) {
		BullAINumber = bullAINumber;
	}

	public String getBullShortName() {
		return BullShortName;
	}

	public void setBullShortName(String bullShortName) {
		BullShortName = bullShortName;
	}

}
