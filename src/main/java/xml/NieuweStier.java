/*
 * Holds the details of one new bull entry as strings: an animal id, an AI number, country code,
 * life number, name and short name. It also holds a farm number that starts at a fixed default.
 */
package xml;

public class NieuweStier {
	String AniId;
	String BullAINumber;
	String Bullcountrycode;
	String BullLifeNumber;
	String BullName;
	String BullShortName;
	/**
	 * Every new instance starts with this farm number, which stays until setFarmNumber replaces
	 * it. Because the field has package access, other classes in package xml can also write it
	 * directly.
	 */
	String FarmNumber = "999999";

	/**
	 * Sets AniId to an empty string, so getAniId on a new object returns "" rather than null. The
	 * Bull fields start null.
	 */
	public NieuweStier() {
		AniId = "";
	}

	public String getBullAINumber() {
		return BullAINumber;
	}

	public void setBullAINumber(String bullAINumber) {
		BullAINumber = bullAINumber;
	}

	public String getBullcountrycode() {
		return Bullcountrycode;
	}

	public void setBullcountrycode(String bullcountrycode) {
		Bullcountrycode = bullcountrycode;
	}

	public String getBullLifeNumber() {
		return BullLifeNumber;
	}

	public void setBullLifeNumber(String bullLifeNumber) {
		BullLifeNumber = bullLifeNumber;
	}

	public String getBullName() {
		return BullName;
	}

	public void setBullName(String bullName) {
		BullName = bullName;
	}

	public String getBullShortName() {
		return BullShortName;
	}

	public void setBullShortName(String bullShortName) {
		BullShortName = bullShortName;
	}

	public String getFarmNumber() {
		return FarmNumber;
	}

	public void setFarmNumber(String farmNumber) {
		FarmNumber = farmNumber;
	}

	public String getAniId() {
		return AniId;
	}

	public void setAniId(String aniId) {
		AniId = aniId;
	}
}
