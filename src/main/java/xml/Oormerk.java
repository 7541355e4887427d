/*
 * Wraps a single int animal id with a getter and setter; it reads 0 until set.
 */
package xml;

public class Oormerk {
	int AniId;

	public int getAniId() {
		return AniId;
	}

	public void setAniId(int aniId) {
		AniId = aniId;
	}
}
