package com.sollanor.commons.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollanor.commons.BasicData;
import com.sollanor.commons.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.Parse;

import org.json.JSONObject;

/**
 * Opens when a push notification is tapped: shows its message with a link button, then an
 * interstitial ad after 8 seconds.
 */
public class PushActivity extends BaseActivity {
	private String adSpace = "ad";
	FrameLayout mBanner;
	private InterstitialAd interstitial;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Parse.initialize(this,getString(R.string.parse_id), 
						getString(R.string.parse_key));
			// This lookup happens before setContentView, and onStart looks up the banner again.
			mBanner = (FrameLayout) findViewById(R.id.banner);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		setContentView(R.layout.push_main);
		final TextView messageTxt = (TextView)findViewById(R.id.message);
		messageTxt.setVisibility(View.GONE);
		final Button btn = (Button)findViewById(R.id.openBtn);
		btn.setVisibility(View.GONE);
		try {
            // Create the interstitial.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.interstetial_id));
            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);
        }catch(Throwable t)
		{
			t.printStackTrace();
		}
		try
		{
			// The push payload comes as a JSON string in the "com.parse.Data" extra; without a
			// "url" key the message and button stay hidden.
			JSONObject json = new JSONObject(getIntent().getExtras().getString("com.parse.Data"));
			if(json.has("url"))
			{ 
				final String url = json.getString("url");
				// A missing "message" leaves the text empty; the button still opens the url.
				final String message = json.optString("message");
				messageTxt.setText(message);
				messageTxt.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try
						{
							Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
							BasicData.logEvent("promoted_apps_notification", ctx);
							startActivity(goToMarket);
						}
						catch(Throwable e)
						{
							e.printStackTrace();
						}
					}
				});
				btn.setVisibility(View.VISIBLE);
			}
		}
		catch(Throwable t){t.printStackTrace();}
		
		AsyncTask<Void,Void,Void> delayTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The 8 second delay gives the interstitial time to load; if it is not loaded
					// by then, it is never shown.
					Thread.sleep(8000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void p)
			{
				try
				{
				    // Show the ad if it's ready.
		            if (interstitial != null && interstitial.isLoaded()) {
		                interstitial.show();
		            }
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
		};
		delayTask.execute();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try{
			mBanner = (FrameLayout) findViewById(R.id.banner);
			// A Flurry session starts here with the key from resources, and failures are only
			// logged.
			FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
			Log.d("debug-log","#### FLURRY ADS ###");
		}catch(Throwable t){t.printStackTrace();}
    }
	
	
}
