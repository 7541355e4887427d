/*
 * Looks up one animal by its work number: DierSelect builds the query for that number, and
 * Dier.createDier turns that query into the returned Dier.
 */
package com.ELDAREX.Ruma.units;

import android.content.Context;

public class Unit {

	public static DierSelect.Dier getCow(String AniWorkNumber, Context ctx) {
		String query = DierSelect.animalQuery(ctx, AniWorkNumber);
		DierSelect.Dier d = new DierSelect.Dier();
		d = DierSelect.Dier.createDier(query, ctx, AniWorkNumber);
		return d;
	}

}
