package com.sollanor.commons.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollanor.commons.BasicData;
import com.sollanor.commons.Navigation;
import com.sollanor.commons.R;
import com.sollanor.commons.Utils;

/**
 * Share screen, shown once: sends the app's store link to WhatsApp, or skips on.
 */
public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		// Recorded on opening rather than on a button, so leaving by Back or by WhatsApp still
		// counts as shown.
		BasicData.setShareScreenShowed(ctx);
		findViewById(R.id.whatsApp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					// Limits the send to WhatsApp. Without WhatsApp installed, startActivity
					// throws and the catch below only logs it.
					send.setPackage("com.whatsapp");
					send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+Utils.getPackageID(ctx));
					// The screen stays open, so Skip is still there on return.
					startActivity(send);
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
		});
		findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigation.openActivity(ctx, MainActivity.class, null);
				finish();
			}
		});
	}
}
