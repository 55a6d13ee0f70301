package com.sollanor.commons.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanor.commons.BasicData;
import com.sollanor.commons.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.koushikdutta.ion.Ion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an app promotion from the "message" extra, which holds a JSON string with a title and an
 * "app" object.
 */
public class NotificationActivity extends BaseActivity {
	private String adSpace = "ad";
	FrameLayout mBanner;
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.notification_layout);
		Bundle message = getIntent().getExtras();
        try {
			// A missing or invalid message, or a missing field, goes to the JSONException catch
			// and leaves the screen partly filled; a missing extras bundle is not caught.
			final JSONObject data = new JSONObject(message.getString("message"));
			TextView appTitle = (TextView)findViewById(R.id.appTitle);
			TextView appDesc = (TextView)findViewById(R.id.appDescription);
			ImageView appImg = (ImageView)findViewById(R.id.appImage);
			// The icon address is built from the app's "screenshot" value as a folder name.
			String iconUrl = "http://static.appcatalog.example/AppImages/images/"+data.getJSONObject("app").getString("screenshot")+"/icon.png";
			Ion.with(this, iconUrl).intoImageView(appImg);
			appTitle.setText(data.getString("title"));
			// The regex removes anything shaped like an HTML tag from the description, so
			// "<b>Hi</b>" becomes "Hi".
			appDesc.setText(data.getJSONObject("app").getString("description").replaceAll("<[^>]*>", ""));
			final String packagename = data.getJSONObject("app").getString("packagename");
			final Button installBtn = (Button)findViewById(R.id.appInstall);
			// The install button stays hidden for 5 seconds and is then shown in onPostExecute on
			// the UI thread.
			installBtn.setVisibility(View.GONE);
			installBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
						Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
								.parse("market://details?id="+packagename));
						BasicData.logEvent("promoted_apps_notification", ctx);
						startActivity(goToMarket);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
			});
			AsyncTask<Void,Void,Void> showButton = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(5000);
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
						installBtn.setVisibility(View.VISIBLE);
					}
					catch(Throwable t)
					{
						t.printStackTrace();
					}
				}
			};
			showButton.execute();
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		try
		{
			mBanner = (FrameLayout) findViewById(R.id.banner);
			//Add the Google Ad
	        AdView adView = (AdView) this.findViewById(R.id.gAdView);
	        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	        adView.loadAd(adRequest);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
        
	}
	
	
}
