/*
 * Pairs an integer id with a name, and toString returns only the name for display.
 */
package com.ELDAREX.Ruma.units;

public class MedSpinner {
	public int MedId;
	public String MedName;
	
	public MedSpinner(int MedId, String MedName){
		this.MedId = MedId;
		this.MedName = MedName; 
	}

	@Override
	public String toString() {
		return MedName;
	}
	
	public int getId(){
		return MedId;
	}

}
