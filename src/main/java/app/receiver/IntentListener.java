/*
 * A single method, so a lambda can serve as a receiver's listener.
 */
package app.receiver;

import android.content.Intent;

/**
 * Told of the broadcasts a receiver gets.
 */
public interface IntentListener {
	void onIntent(Intent intent);
}
