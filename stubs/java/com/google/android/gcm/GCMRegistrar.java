/*
 * Plain stand-in for the push service's GCMRegistrar. Nothing can register here, so the
 * registration id stays empty.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
	}

	public static String getRegistrationId(Context context) {
		// Always "", unlike the library's stored registration id.
		return "";
	}
}
