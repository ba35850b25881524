/*
 * Plain stand-in for the push service's base intent service: each intent it is started with is a
 * received message, handed to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		// Every intent becomes a message; the library dispatches registrations separately.
		onMessage(getApplicationContext(), intent);
	}
}
