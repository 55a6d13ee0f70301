package com.sollanor.commons.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollanor.commons.BasicData;
import com.sollanor.commons.BookReader;
import com.sollanor.commons.Navigation;
import com.sollanor.commons.R;
import com.sollanor.commons.S3Data;
import com.sollanor.commons.Utils;
import com.sollanor.commons.adapters.AppListAdapter;
import com.sollanor.commons.adapters.StableArrayAdapter;
import com.sollanor.commons.receivers.AlarmReceiver;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.LogInCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.PushService;
import com.parse.SaveCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: sets up Parse and push, routes a first run through the terms, share and email
 * screens, then downloads or shows the book index with an app-suggestion drawer and ads.
 */
public class MainActivity extends BaseActivity {
	private boolean isOffline = false;
	Context ctx;
	private InterstitialAd interstitial;
	private Dialog progressDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A failure in Parse setup is only logged, so the screen still opens without push or
		// installation data.
		try {
			Parse.initialize(this,getString(R.string.parse_id), 
						getString(R.string.parse_key));
			
			PushService.setDefaultPushCallback(this, PushActivity.class);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
		// Throwable is caught below, so a null email or phone number, or any other failure here,
		// skips the installation save without stopping startup.
		ParseInstallation.getCurrentInstallation().put("email", Utils.getUserEmail(this).toString());
		ParseInstallation.getCurrentInstallation().put("phone", Utils.getPhoneNumber(this).toString());
		ParseInstallation.getCurrentInstallation().saveInBackground();
		Log.d("debug-log","Parse User Set");
		}catch(Throwable t){t.printStackTrace();}
		
		setContentView(R.layout.activity_main);
		
		ctx = getBaseContext();
		AlarmReceiver.setupAlarm(ctx);
		final MainActivity activity = this;
		// The pre-download panel is shown first and hidden at once if the book is already on the
		// device, so it stays up only while a download is still needed.
		showPreDownload();
		if(BasicData.isBookAvailable(this)){
			hidePreDownload();
		}
		// Offline builds are set by the string resource "offline"; only the exact text "true"
		// turns it on, and then the terms, share and email screens are all skipped.
		isOffline = getString(R.string.offline).equals("true");
		AsyncTask<Void,Void,Void> loadTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Waits 300 ms before routing on a background thread; an interruption is
					// logged and routing goes on.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The checks run in a fixed order (terms, then share screen, then email, then
				// book) and only the first unmet one acts on each launch.
				if(!BasicData.isTOSAgreed(ctx) && !isOffline){
					Navigation.openActivity(ctx, TOSActivity.class,null);
				}
				else if(!BasicData.shareScreenShowed(ctx) && !isOffline){
					Navigation.openActivity(ctx, ShareActivity.class, null);
				}
				else if(!BasicData.emailObtained(ctx) && !isOffline){
					Navigation.openActivity(ctx, GetEmailActivity.class, null);
				}				
				else if(!BasicData.isBookAvailable(ctx)){
					Utils.LOG("Donwloading the book!");
					S3Data.downloadBookZip(activity);
				}else{
					Utils.LOG("Loading the book");
					activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    		activity.hidePreDownload();
                    		activity.loadIndex();
						}
                     });
				}
				return null;
			}
			
		
		};
		
		loadTask.execute();
		
		Button retry = (Button) findViewById(R.id.buttonRetry);
		retry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry does nothing once the book is present; otherwise it downloads again and
				// hides the failure message.
				if(!BasicData.isBookAvailable(ctx)){				
					S3Data.downloadBookZip(activity);
					activity.findViewById(R.id.connectionFailed).setVisibility(View.GONE);
				}

			}
		});
		
		showInterstitials();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gives the Facebook login result back to Parse so the logIn callback in onLoginClick can
		// finish.
		ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
	}
	
	
	/**
	 * Opens a progress dialog and logs in through Facebook asking for profile and email; new and
	 * returning users are both handled by makeMeRequest.
	 */
	public void onLoginClick(View v) {
		progressDialog = ProgressDialog.show(MainActivity.this, "", 
				"Logging in...", true);
		List<String> permissions = Arrays.asList("public_profile", "email");
		ParseFacebookUtils.logIn(permissions, this, new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException err) {
				progressDialog.dismiss();
				if (err != null) {
					Log.d("debug-log", "The Facebook login failed: " + err);
					Toast.makeText(MainActivity.this, "Facebook login failed", Toast.LENGTH_LONG).show();
				} else if (user == null) {
					Log.d("debug-log", "Uh oh. The user cancelled the Facebook login.");
				} else if (user.isNew()) {
					Log.d("debug-log",
							"User signed up and logged in through Facebook!");
					makeMeRequest();
				} else {
					Log.d("debug-log",
							"User logged in through Facebook!");
					makeMeRequest();
				}
			}
		});
	}
	
	/**
	 * Builds the chapter list and the side drawer. It can run more than once (after the book loads
	 * and after a Facebook login), and each run sets new adapters and listeners again.
	 */
	public void loadIndex(){
        //Load the Index data, if index not found we expect the file to be downloading.
		try {
			FrameLayout fml = (FrameLayout)findViewById(R.id.container);
			fml.setBackgroundColor(Color.WHITE);
			JSONObject index = BookReader.getIndex(this);
			ListView listview =  (ListView) findViewById(R.id.listview);
			final String multiplebooks = getString(R.string.multiplebooks);
			ArrayList<JSONObject>chapters = new ArrayList<JSONObject>();
			// A null index leaves the chapter list hidden; the download is expected to still be
			// running.
			if(index!=null){
				LinearLayout l = (LinearLayout)findViewById(R.id.indexList);
				l.setVisibility(LinearLayout.VISIBLE);
				TextView txtTitle = (TextView)findViewById(R.id.bookTitle);
				txtTitle.setText(index.getString("title"));
				TextView txtAuthor = (TextView)findViewById(R.id.bookAuthor);
				txtAuthor.setText(index.getJSONObject("author").getString("name"));
				TextView txtSummary = (TextView)findViewById(R.id.bookSummary);
				txtSummary.setText(index.getString("summary"));
				
			    JSONArray chapterset = index.getJSONArray("items");
			    for(int i=0;i<chapterset.length();i++){
			    	 chapters.add(chapterset.getJSONObject(i));
			    }
			    final StableArrayAdapter adapter = new StableArrayAdapter(this,
		        android.R.layout.simple_list_item_1, chapters);
			    listview.setAdapter(adapter);
			    final Context context = this;
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, final View view,
				        int position, long id) {
					  JSONObject item;
					  // When the string resource multiplebooks is "true", each item is a book and
					  // opens its chapter list; otherwise each item is a chapter and opens in
					  // WebActivity.
					  if(multiplebooks !=null && multiplebooks.equals("true")){
						  item = (JSONObject) adapter.getItemAtPosition(position);
						  Intent intent = new Intent(context, ChapterListActivity.class);
						  intent.putExtra("book", item.toString());
						  context.startActivity(intent);
					  }
					  else{
					      item = (JSONObject) adapter.getItemAtPosition(position);
						  Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("chapter", item.toString());
						context.startActivity(intent);
					  }
				    }
				  });
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		// next compute the drawer
		try
		{
			final JSONArray list = BasicData.getAppSuggestions(this);
			final MainActivity activity = this;
	        TextView summaryView = (TextView)findViewById(R.id.bookSummary);

	        if(list!=null)
	        {
		        JSONObject inbox = new JSONObject();
		        inbox.put("type", "inbox");
		        inbox.put("title", "Inbox (1)");
		        // The three fixed entries overwrite indexes 0 to 2 of the suggestion array instead
		        // of being inserted, so whatever sat in those slots is replaced.
		        list.put(0, inbox);
		        
		        
		        JSONObject compose = new JSONObject();
		        compose.put("type", "compose");
		        compose.put("title", getString(R.string.share_on_fb));
		        list.put(1, compose);
		        
		        JSONObject separator = new JSONObject();
		        separator.put("type", "separator");
		        separator.put("title", "Recommended Apps");
		        list.put(2, separator);
	        }
	        // A null suggestion list throws here; the outer Throwable catch then skips the whole
	        // drawer but still runs the ad code below.
	        mDrawerItemTitles = new String[list.length()];
	        for(int i =0;i<list.length();i++){
	        	mDrawerItemTitles[i] = list.getJSONObject(i).getString("title");
	        }

	        mTitle = mDrawerTitle = getTitle();
	        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        mDrawerList = (ListView) findViewById(R.id.left_drawer);
	        

	        // Set the adapter for the list view        
	        mDrawerList.setAdapter(new AppListAdapter(this, mDrawerItemTitles, list));
	        // Set the list's click listener
	        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(
						AdapterView<?> parent,
						View view,
						int position,
						long id) {
					// Clicks are checked against BasicData.APP_LIST, not the local list, and are
					// ignored when it is null or shorter than the position.
					if(BasicData.APP_LIST==null || position>=BasicData.APP_LIST.length())
						return;
					// Position 0 (inbox) does nothing and position 2 is the separator; every
					// position from 3 on opens the Play Store page for its packagename.
					if(position==0){
					}
					else if(position==1){
						//Share on FB
						try
						{
							startActivity(Utils.shareOnFB(activity, "https://play.google.com/store/apps/details?id="+Utils.getPackageID(ctx)));
						}
						catch(Throwable t)
						{
							t.printStackTrace();
						}
					}
					else if(position!=2){
						try {
							JSONObject app = BasicData.APP_LIST.getJSONObject(position);
							Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
									.parse("market://details?id="+app.getString("packagename")));
							BasicData.logEvent("promoted_apps", ctx);
							startActivity(goToMarket);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
	        
	        // This local mDrawerTitle hides the field of the same name, and onDrawerOpened reads
	        // this local copy.
	        CharSequence mDrawerTitle = getTitle();
	        mTitle = mDrawerTitle;
	        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        mDrawerToggle = new ActionBarDrawerToggle(
	                this,                  /* host Activity */
	                mDrawerLayout,         /* DrawerLayout object */
	                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
	                R.string.drawer_open,  /* "open drawer" description for accessibility */
	                R.string.drawer_close  /* "close drawer" description for accessibility */
	                ) {
	            public void onDrawerClosed(View view) {
	            	super.onDrawerClosed(view);
	                getActionBar().setTitle(getTitle());
	                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	            }

	            public void onDrawerOpened(View drawerView) {
	            	super.onDrawerOpened(drawerView);
	                getActionBar().setTitle(mDrawerTitle);
	                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	            }
	        };
	        mDrawerLayout.setDrawerListener(mDrawerToggle);
	        try
	        {
	        	// The drawer opens every time the index loads; a failure there is only logged so
	        	// the toggle and action bar setup still run.
	        	mDrawerLayout.openDrawer(mDrawerList);
	        }
	        catch(Throwable t)
	        {
	        	t.printStackTrace();
	        }
	        getActionBar().setDisplayHomeAsUpEnabled(true);
	        getActionBar().setHomeButtonEnabled(true);
			
		}
        catch(Throwable t){
        	t.printStackTrace();
        }
        //add the Google Ad
        try{
		    AdView adView = (AdView) this.findViewById(R.id.gAdView);
		    // Only the emulator is marked as a test device, so real devices get live ad requests.
		    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		    adView.loadAd(adRequest);
        }catch(Throwable t){t.printStackTrace();}
        
	}
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] mDrawerItemTitles; 
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;

	
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
	   return super.onPrepareOptionsMenu(menu);
	}
	
	public void hidePreDownload(){
		LinearLayout layout = (LinearLayout)findViewById(R.id.preDownload);
		layout.setVisibility(LinearLayout.GONE);
	}
	
	public void showPreDownload(){
		LinearLayout layout = (LinearLayout)findViewById(R.id.preDownload);
		layout.setVisibility(LinearLayout.VISIBLE);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The toggle exists only after loadIndex has run, so it can still be null here.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if(mDrawerToggle!=null)
			mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		if(mDrawerToggle!=null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	  // The action bar home/up action should open or close the drawer.
	  // ActionBarDrawerToggle will take care of this.
	  if (mDrawerToggle.onOptionsItemSelected(item)) {
	    return true;
	  }

	  return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Fetches the Facebook profile and saves it on the Parse installation, then reloads the index
	 * whether or not the fetch worked.
	 */
	private void makeMeRequest() {
		final MainActivity activity = this;
		Request request = Request.newMeRequest(ParseFacebookUtils.getSession(),
				new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							// Create a JSON object to hold the profile info
							JSONObject userProfile = new JSONObject();
							try {
								userProfile.put("facebookId", user.getId());
								userProfile.put("name", user.getName());
								if (user.getProperty("gender") != null) {
									userProfile.put("gender",
											user.getProperty("gender"));
								}
								if (user.getProperty("email") != null) {
									userProfile.put("email",
											user.getProperty("email"));
								}

								// Save the user profile info in the installation
								ParseInstallation currentUser = ParseInstallation.getCurrentInstallation();
								currentUser.put("profile", userProfile.toString());
								currentUser.put("name", user.getName());
								currentUser.put("facebookId", user.getId());
								// An email containing "facebook" is not stored, so the address
								// saved at startup is kept.
								if(user.getProperty("email") != null
										&& !user.getProperty("email").toString().contains("facebook"))
									currentUser.put("email", user.getProperty("email"));
								currentUser.saveInBackground(new SaveCallback(){
									public void done(ParseException e){
										if(e==null){
											// After a successful save the index is built again;
											// loadIndex already runs once below as well, so a good
											// save rebuilds it twice.
											updateViewsWithProfileInfo();
										}
										else{
											Utils.LOG("Failed to logi");
											e.printStackTrace();
										}
									}
								});
								Utils.LOG("Saving the user Profile"+userProfile.toString());
							} catch (JSONException e) {
								Log.d("debug-log",
										"Error parsing returned user data. " + e);
							}

						} else if (response.getError() != null) {
							if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
									|| (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
								Log.d("debug-log",
										"The facebook session was invalidated."
												+ response.getError());
							} else {
								Log.d("debug-log",
										"Some other error: "
												+ response.getError());
							}
						}
						activity.loadIndex();
					}
				});
		request.executeAsync();
	}

	private void updateViewsWithProfileInfo() {
		loadIndex();

	}
	
	
}
