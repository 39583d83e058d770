/*
 * Lets the user change or remove the master password, and both actions first verify the current
 * password through Password.checkPassword. A change is stored only when the new password is
 * non-empty and matches its confirmation. A removal stores an empty string and returns
 * RESULT_REMOVE to the calling activity. Each rejected input shakes the offending field and shows
 * a toast while the screen stays open.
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

public class ChangePasswordActivity extends Activity {

	private EditText editCurrent;
	private EditText editNew;
	private EditText editConfirm;
	private Button buttonChange;
	private Button buttonRemove;
	/**
	 * Result code set only by a successful removal; a successful change finishes without setting a
	 * result.
	 */
	public static int RESULT_REMOVE = 5;

	private Password mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.master_password);

		mPassword = new Password(this);

		setContentView(R.layout.password_change);

		editCurrent = (EditText) findViewById(R.id.editText_current);
		editNew = (EditText) findViewById(R.id.editText_password1);
		editConfirm = (EditText) findViewById(R.id.editText_confirm_pswd1);
		editCurrent.setSingleLine();
		editNew.setSingleLine();
		editConfirm.setSingleLine();
		editCurrent.setTransformationMethod(new PasswordTransformationMethod());
		editNew.setTransformationMethod(new PasswordTransformationMethod());
		editConfirm.setTransformationMethod(new PasswordTransformationMethod());
		
		buttonChange = (Button) findViewById(R.id.button_pw_change);
		buttonRemove = (Button) findViewById(R.id.button_remove);

		// One animation instance is shared by all three fields for the rejection shake.
		final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		
		buttonChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				String currentPsw = editCurrent.getText().toString();

        		try {
					// check current password
					if (!mPassword.checkPassword(currentPsw)) {
						editCurrent.startAnimation(shake);
						Toast.makeText(ChangePasswordActivity.this, R.string.current_psw_incorrect, Toast.LENGTH_LONG).show();
					} else {

						String newPsw = editNew.getText().toString();
						String confirmPsw = editConfirm.getText().toString();
						
						// An empty new password is refused here, so the change path never stores
						// an empty string; only the remove button does.
						if (newPsw.length() == 0) {
							editNew.startAnimation(shake);
							Toast.makeText(ChangePasswordActivity.this, R.string.password_is_empty, Toast.LENGTH_LONG).show();
							
							
						} else if (!newPsw.equals(confirmPsw)) {
							editConfirm.startAnimation(shake);
							Toast.makeText(ChangePasswordActivity.this, R.string.error_psw_not_match, Toast.LENGTH_LONG).show();
						} else {
							// Reached only after the current password matched, the new one is
							// non-empty and both new entries are equal.
							mPassword.storePassword(newPsw);
							Toast.makeText(ChangePasswordActivity.this, R.string.password_change, Toast.LENGTH_LONG).show();
							finish();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
		buttonRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentPsw = editCurrent.getText().toString();
				try {
					// check current password. If the input of current password
					// is incorrect, master password isn't removed.
					if (!mPassword.checkPassword(currentPsw)) {
						editCurrent.startAnimation(shake);
						Toast.makeText(ChangePasswordActivity.this, R.string.current_psw_incorrect, Toast.LENGTH_LONG).show();
					
					} else {
						mPassword.storePassword("");
						Toast.makeText(ChangePasswordActivity.this, R.string.password_remove, Toast.LENGTH_LONG).show();
						// Set before finish so that the caller receives RESULT_REMOVE.
						setResult(RESULT_REMOVE);
						finish();
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
