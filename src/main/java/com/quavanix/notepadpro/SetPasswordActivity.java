/*
 * Shows two masked, single-line fields and a save button. The entries are checked in order: an
 * empty password first, then a mismatch with the confirmation. Each failure shakes the field at
 * fault and shows a toast. Only when both checks pass is the text handed to
 * Password.storePassword.
 */
package com.quavanix.notepadpro;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Creates the master password. Only a non-empty password equal to its confirmation is stored, and
 * the result is then RESULT_OK; leaving without one gives RESULT_NOT_SET.
 */
public class SetPasswordActivity extends Activity {

	/**
	 * Result code given to the caller when no password was stored.
	 */
	public static int RESULT_NOT_SET = 4;

	private EditText editPassword;
	private EditText editConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.master_password);
		setContentView(R.layout.password_create);
		// Stays the result unless a password is stored.
		setResult(RESULT_NOT_SET);

		editPassword = (EditText) findViewById(R.id.editText_password);
		editConfirm = (EditText) findViewById(R.id.editText_confirm_pswd);
		editPassword.setSingleLine();
		editConfirm.setSingleLine();
		editPassword.setTransformationMethod(new PasswordTransformationMethod());
		editConfirm.setTransformationMethod(new PasswordTransformationMethod());

		// One animation is loaded and shared by both fields.
		final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		Button buttonSave = (Button) findViewById(R.id.button_pw_save);
		buttonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String psw = editPassword.getText().toString();
				String confirmPsw = editConfirm.getText().toString();

				// Tested before the match, so two empty fields, which are equal, are still
				// refused.
				if (psw.length() == 0) {
					editPassword.startAnimation(shake);
					Toast.makeText(SetPasswordActivity.this, R.string.password_is_empty, Toast.LENGTH_LONG).show();
				} else if (!psw.equals(confirmPsw)) {
					editConfirm.startAnimation(shake);
					Toast.makeText(SetPasswordActivity.this, R.string.error_psw_not_match, Toast.LENGTH_LONG).show();
				} else {
					try {
						// Any exception while storing keeps the screen open with the result still
						// RESULT_NOT_SET, so the user can try again.
						new Password(SetPasswordActivity.this).storePassword(psw);
						Toast.makeText(SetPasswordActivity.this, R.string.user_save_psw_message, Toast.LENGTH_LONG).show();
						// Set before finish so the caller receives RESULT_OK and not the default
						// set in onCreate.
						setResult(RESULT_OK);
						finish();
					} catch (Exception e) {
						Toast.makeText(SetPasswordActivity.this, R.string.fail_to_create_password, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
}
