/*
 * Holds exchange header values as package-private strings, with no accessors or parsing.
 */
package xml.EMM;

public class PCexchange {
	String Version;
	String DateTimeExchange;
	String Processcomputer;
	String VSMProcesServerVersion;
	

	}
