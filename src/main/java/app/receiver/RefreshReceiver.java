/*
 * Forwards every Intent it receives to the listener given at construction, with no filtering of
 * its own. Which broadcasts arrive depends on the filter it is registered with.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the app's refresh broadcast on to a listener.
 */
public class RefreshReceiver extends BroadcastReceiver {

	private final IntentListener listener;

	public RefreshReceiver(IntentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.onIntent(intent);
	}
}
