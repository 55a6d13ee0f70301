// Stand-in for the Facebook SDK's Graph request (a sign-in service, not rebuilt): the "me" request
// answers on the UI thread with the profile of the open session, or with an error asking to log
// in again when there is none.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		// Answers from the session's profile with no network call, unlike the SDK.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session == null) {
					callback.onCompleted(null, new Response(new FacebookRequestError(
							FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)));
				} else {
					callback.onCompleted(new GraphUser(session.getProfile()), new Response(null));
				}
			}
		});
	}
}
