package com.sollanor.commons.activities;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.sollanor.commons.BasicData;
import com.sollanor.commons.Navigation;
import com.sollanor.commons.R;

/**
 * Email screen: a valid email and a phone number (which may be empty) are saved and the first run
 * goes on; an empty or malformed email is refused with an error on the field.
 */
public class GetEmailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_layout);
		final EditText emailTxt = (EditText) findViewById(R.id.editText1);
		final EditText phoneTxt = (EditText) findViewById(R.id.phone);
		findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so surrounding spaces neither fail the check nor get saved.
				String email = emailTxt.getText().toString().trim();
				// An empty string fails this pattern too. Nothing is saved and the screen stays
				// open with the error.
				if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					emailTxt.setError(getString(R.string.type_your_email));
					return;
				}
				// The phone is saved trimmed, even when empty. Only the email gates the first run.
				BasicData.saveEmail(ctx, email, phoneTxt.getText().toString().trim());
				// MainActivity, not this screen, picks what follows from the saved answers.
				Navigation.openActivity(ctx, MainActivity.class, null);
				finish();
			}
		});
	}
}
