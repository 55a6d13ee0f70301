package com.sollanor.commons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Navigation {
	/**
	 * Starts an activity from any context. CLEAR_TOP closes what stands above an activity already
	 * open, so opening MainActivity again leaves no second one behind.
	 */
	public static void openActivity(Context ctx, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(ctx, cls);
		// NEW_TASK lets a non-activity context start the activity; without it such a context
		// throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (extras != null)
			intent.putExtras(extras);
		ctx.startActivity(intent);
	}
}
