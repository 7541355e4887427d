/*
 * Plain holder of animal record values, all package-private strings with no accessors or checks.
 */
package xml.EMM;

public class ANIMALEMM {
	String AniId;
	String AniName;
	String AniCategory;	
	String AniSex;
	String AniBirthDate;
	String	AniHaircolor_MEMO;
	String AniWorkNumber;
	String AniLifeNumber;
	String AniCountryCode;
	String HcoId;
	String FarmNumber;
	String Program;

}
