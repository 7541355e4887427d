/*
 * Records one disease event for an animal: a main code, a sub code and four right/left, front/back
 * position flags, all accessed through plain getter/setter pairs.
 */
package xml;

public class DISEASE {

	/**
	 * The main and sub codes are separate ints, and nothing checks that a sub code belongs to its
	 * main code.
	 */
	@SuppressWarnings("unused")
	private int EventId, AniId, DisMainCode, DisSubCode;
	/**
	 * The four flags are independent booleans that default to false. Any combination can be set,
	 * including none or all four, and nothing checks them against the codes.
	 */
	@SuppressWarnings("unused")
	private boolean DisRightFront, DisRightBack, DisLeftFront, DisLeftBack;
	private String FarmNumber;

	public String getFarmNumber() {
		return FarmNumber;
	}

	public void setFarmNumber(String farmNumber) {
		FarmNumber = farmNumber;
	}

	public int getAniId() {
		return AniId;
	}

	public void setAniId(int aniId) {
		AniId = aniId;
	}

	public int getEventId() {
		return EventId;
	}

	public void setEventId(int eventId) {
		EventId = eventId;
	}

	public int getDisMainCode() {
		return DisMainCode;
	}

	public void setDisMainCode(int disMainCode) {
		DisMainCode = disMainCode;
	}

	public int getDisSubCode() {
		return DisSubCode;
	}

	public void setDisSubCode(int disSubCode) {
		DisSubCode = disSubCode;
	}

	public boolean isDisRightFront() {
		return DisRightFront;
	}

	public void setDisRightFront(boolean disRightFront) {
		DisRightFront = disRightFront;
	}

	public boolean isDisRightBack() {
		return DisRightBack;
	}

	public void setDisRightBack(boolean disRightBack) {
		DisRightBack = disRightBack;
	}

	public boolean isDisLeftFront() {
		return DisLeftFront;
	}

	public void setDisLeftFront(boolean disLeftFront) {
		DisLeftFront = disLeftFront;
	}

	public boolean isDisLeftBack() {
		return DisLeftBack;
	}

	public void setDisLeftBack(boolean disLeftBack) {
		DisLeftBack = disLeftBack;
	}

}
