/*
 * Holds one farm number string, package-private, with no accessors or validation.
 */
package xml.EMM;

public class BEDRIJFEMM {
	String	ThrFarmNumber;
	}
