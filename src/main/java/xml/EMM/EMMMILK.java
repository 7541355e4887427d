/*
 * Holds one milking record's values as unparsed package-private strings, without accessors.
 */
package xml.EMM;

public class EMMMILK {
	String AniId;
	String DateMilking;
	String TimeMilking;
	String TimeEndMilking;	
	String NumberMilkStand;
	String KgMilk;
	String Reliable;
	String MilkStatus;

	}
