package com.sollanor.commons.activities;

import android.os.Bundle;
import android.view.View;

import com.sollanor.commons.BasicData;
import com.sollanor.commons.Navigation;
import com.sollanor.commons.R;

/**
 * Terms screen: agreeing is recorded and goes on; exit leaves without agreeing, so the next
 * launch asks again.
 */
public class TOSActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tos_layout);
		findViewById(R.id.agreeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recorded before leaving, so MainActivity's routing sees the agreement.
				BasicData.setTOSAgreed(ctx);
				Navigation.openActivity(ctx, MainActivity.class, null);
				finish();
			}
		});
		findViewById(R.id.exitBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and every one below it in the task, recording nothing.
				finishAffinity();
			}
		});
	}
}
