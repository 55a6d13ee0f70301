// Stand-in for the Parse SDK's push service: keeps the activity that a tapped push opens.
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {
	private static Class<? extends Activity> defaultPushCallback;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}

	public static Class<? extends Activity> getDefaultPushCallback() {
		return defaultPushCallback;
	}
}
