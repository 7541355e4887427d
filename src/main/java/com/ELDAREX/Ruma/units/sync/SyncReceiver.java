package com.ELDAREX.Ruma.units.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ontvangt de wekker van DraadlozeSync.timer() en herhaalt de upload.
 */
public class SyncReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
