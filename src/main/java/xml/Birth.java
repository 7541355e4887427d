/*
 * Carries one birth record for a farm's animal, including the calf's id, sex and weight and
 * whether it was born dead. The fields are package-visible and each has a getter/setter pair with
 * no logic.
 */
package xml;

public class Birth {

	/**
	 * These fields have default package access, so other classes in the xml package can read and
	 * write them without going through the accessors.
	 */
	@SuppressWarnings("unused")
	int AniId, EventId, CalfId, MeatScore, CalfAniSex, BirthCourse, Specialties;
	float CalfWeight;
	boolean BornDead;
	String FarmNumber;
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
	public int getCalfId() {
		return CalfId;
	}
	public void setCalfId(int calfId) {
		CalfId = calfId;
	}
	public int getSpecialties() {
		return Specialties;
	}
	public void setSpecialties(int specialties) {
		Specialties = specialties;
	}
	public float getCalfWeight() {
		return CalfWeight;
	}
	public void setCalfWeight(float calfWeight) {
		CalfWeight = calfWeight;
	}
	/**
	 * The boolean getter uses the is prefix, so bean tools see the property as bornDead. An unset
	 * value reads as false.
	 */
	public boolean isBornDead() {
		return BornDead;
	}
	public void setBornDead(boolean bornDead) {
		BornDead = bornDead;
	}
	public int getBirthCourse() {
		return BirthCourse;
	}
	public void setBirthCourse(int birthCourse) {
		BirthCourse = birthCourse;
	}
	public int getMeatScore() {
		return MeatScore;
	}
	public void setMeatScore(int meatScore) {
		MeatScore = meatScore;
	}
	public int getCalfAniSex() {
		return CalfAniSex;
	}
	public void setCalfAniSex(int calfAniSex) {
		CalfAniSex = calfAniSex;
	}
}
