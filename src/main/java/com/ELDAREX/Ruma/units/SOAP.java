package com.ELDAREX.Ruma.units;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Service endpoints plus builders for the named, typed parameters sent in ksoap2 requests.
 */
public class SOAP {
	//Soap login
	public static final String NAMESPACE = "http://herdservice.example/webservice";
	public static final String URL = "https://api.herdservice.example/webservice.asmx";
	public static final String SOAP_ACTION_LOGIN = "http://herdservice.example/webservice/GetLogin";
	public static final String METHOD_NAME_GETLOGIN = "GetLogIn";
	public static final String SOAP_ACTION_GETANIMALS = "http://herdservice.example/webservice/GetAnimals";
	public static final String METHOD_NAME_GETANIMALS = "GetAnimals";
	
	//User
	public static final String SOAP_ACTION_GETUSER = "http://herdservice.example/webservice/GetUsers";
	public static final String METHOD_NAME_GETUSER = "GetUsers";
	
	//SOAP Sheep
	public static final String NAMESPACE_SHEEP = "http://herdservice.example/sheep";
	public static final String URL_SHEEP = "https://api.herdservice.example/sheep.asmx";
	public static final String SOAP_ACTION_GETANIMALS_SHEEP = "http://herdservice.example/sheep/GetAnimals";
	public static final String METHOD_NAME_GETANIMALS_SHEEP = "GetAnimals";
	
	//Sheep LIFENRSTOCK
	public static final String SOAP_ACTION_LIFENRST = "http://herdservice.example/sheep/GetLifeNumberStock";
	public static final String METHOD_NAME_LIFENRST = "GetLifeNumberStock";
	
	
	//Login methods
	public static PropertyInfo piUsername(String x){
		PropertyInfo pi = new PropertyInfo();
		pi.setName("username");
		pi.setValue(x);
		pi.setType(String.class);
		return pi;
	}
	
	public static PropertyInfo piPassword(String x){
		PropertyInfo pi = new PropertyInfo();
		pi.setName("password");
		pi.setValue(x);
		pi.setType(String.class);
		return pi;
	}
	
	public static PropertyInfo piTest(int x){
		PropertyInfo pi = new PropertyInfo();
		pi.setName("test");
		pi.setValue(x);
		pi.setType(int.class);
		return pi;
	}
		
	/**
	 * Both this and piUbn send "UBN", one as int and one as String. Pick the one whose type the
	 * called method expects.
	 */
	public static PropertyInfo piUbnId(int x){
		PropertyInfo pi = new PropertyInfo();
		pi.setName("UBN");
		pi.setValue(x);
		pi.setType(int.class);
		return pi;
	}
	
	public static PropertyInfo piProgId(int x){
		PropertyInfo pi = new PropertyInfo();
		pi.setName("progId");
		pi.setValue(x);
		pi.setType(int.class);
		return pi;
	}
	
	
	//User
	public static PropertyInfo piuserId(String x){
		PropertyInfo pi = new PropertyInfo();
		pi.setName("userId");
		pi.setValue(x);
		pi.setType(String.class);
		return pi;
	}
	public static PropertyInfo piUbn(String x) {
		PropertyInfo pi = new PropertyInfo();
		pi.setName("UBN");
		pi.setValue(x);
		pi.setType(String.class);
		return pi;
	}
	
	/**
	 * Check and return field
	 * @param property name of the property
	 * @param object SOAP object to read from
	 * @return property value, or an empty string when absent
	 */
	public static String getPropertyAndCheck(String property, SoapObject object) {
		String propS;
		// An absent property gives "" instead of an error.
		if (object.hasProperty(property)) {
			propS = object.getProperty(property).toString();
		} else {
			propS = "";
		}
		return propS;
	}
	/**
	 * Zijn ze ingevuld of niet?
	 * @param property name of the property
	 * @param object SOAP object to read from
	 * @return property value, or an empty string when it is anyType
	 */
	public static String getPropertyIfFilled(String property, SoapObject object) {
		String propS;
		// ksoap2 renders an empty element as text containing "anyType", and that is mapped to "".
		if (object.getProperty(property).toString().contains("anyType")) {
			propS = "";
		} else {
			propS = object.getProperty(property).toString();
		}
		return propS;
		
	}
	/**
	 * Strip the time part from a date value
	 * @param property name of the property
	 * @param object SOAP object to read from
	 * @return date part before the "T"
	 */
	public static String DateStrip(String property, SoapObject object) {
		String date = getPropertyAndCheck(property, object);
		// Splits the date text into single characters so the "T" between date and time can be
		// located. (?!^) gives no empty first element, also on Android for apps that target
		// SDK 28 or lower, where split("") would shift every index by one.
		String[] x = date.split("(?!^)");
		
		int splitAt = 0;
		for(int i = 0; i < x.length; i++) {
			if (x[i].contains("T")){
				splitAt = i;
				break;
			}
		}
		
		// The array index where "T" was found is the end index. A value without "T", including an
		// absent property, gives "".
		return date.substring(0, splitAt);
	}
	
	public static String DateCheck(String property, SoapObject object) {
		String date = object.getPropertyAsString(property);
		// A date containing "0001-01-01" is treated as no date, so callers must handle null.
		if (date.contains("0001-01-01")) {
			date = null;
		}
		
		
		return date;
	}
}
