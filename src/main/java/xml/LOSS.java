/*
 * Holds one record linking an animal id and a movement id with a farm number, two disease ids, a
 * reason code and a float weight. It exposes them through getter and setter pairs that do no
 * checking.
 */
package xml;

public class LOSS {
	
	/**
	 * Package-access fields. Unset ints read as 0, so a stored 0 id cannot be told apart from one
	 * that was never set.
	 */
	int AniId;
	String FarmNumber;
	int LosDiseaseId;
	int LosDiseasesubId;
	int LosReason;
	float LosWeight;
	int MovId;
	
	
	
	public int getLosDiseaseId() {
		return LosDiseaseId;
	}
	public void setLosDiseaseId(int losDiseaseId) {
		LosDiseaseId = losDiseaseId;
	}
	public int getLosDiseasesubId() {
		return LosDiseasesubId;
	}
	public void setLosDiseasesubId(int losDiseasesubId) {
		LosDiseasesubId = losDiseasesubId;
	}
	public int getLosReason() {
		return LosReason;
	}
	public void setLosReason(int losReason) {
		LosReason = losReason;
	}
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
	public int getMovId() {
		return MovId;
	}
	public void setMovId(int movId) {
		MovId = movId;
	}
	public float getLosWeight() {
		return LosWeight;
	}
	public void setLosWeight(float losWeight) {
		LosWeight = losWeight;
	}

}
