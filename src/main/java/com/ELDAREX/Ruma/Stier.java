/*
 * Shows the nieuwe_stier layout and adds no further behaviour.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.os.Bundle;

public class Stier extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nieuwe_stier);
	}
}
