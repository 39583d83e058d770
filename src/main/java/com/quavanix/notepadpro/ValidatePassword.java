package com.quavanix.notepadpro;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for the master password before the notes are shown. The dialog can only be left with the
 * right password or with Exit, which sends NotesListActivity.MESSAGE_EXIT to the handler.
 */
public class ValidatePassword {
	private Context context;
	private Handler handler;
	private Password mPassword;
	private Dialog dialog;
	private EditText editPassword;

	public ValidatePassword(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		mPassword = new Password(context);
	}

	/**
	 * null shows the password dialog. A text is checked: the right password closes the dialog, a
	 * wrong one shakes the field and leaves it open.
	 */
	public void checkPassword(String password) {
		if (password == null) {
			showDialog();
		} else if (mPassword.checkPassword(password)) {
			dialog.dismiss();
		} else {
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
			editPassword.startAnimation(shake);
			Toast.makeText(context, R.string.incorrect_password, Toast.LENGTH_LONG).show();
		}
	}

	private void showDialog() {
		dialog = new Dialog(context);
		dialog.setTitle(R.string.master_password_title);
		dialog.setContentView(R.layout.password_entry);
		dialog.setCancelable(false);

		editPassword = (EditText) dialog.findViewById(R.id.editText_psw_entry);
		editPassword.setSingleLine();
		editPassword.setTransformationMethod(new PasswordTransformationMethod());
		CheckBox showPassword = (CheckBox) dialog.findViewById(R.id.checkBox_psw);
		Button buttonOK = (Button) dialog.findViewById(R.id.button_OK2);
		Button buttonExit = (Button) dialog.findViewById(R.id.button_exit);

		showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					editPassword.setTransformationMethod(new HideReturnsTransformationMethod());
				else
					editPassword.setTransformationMethod(new PasswordTransformationMethod());
			}
		});

		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkPassword(editPassword.getText().toString());
			}
		});

		buttonExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				handler.sendEmptyMessage(NotesListActivity.MESSAGE_EXIT);
			}
		});
		dialog.show();
	}
}
