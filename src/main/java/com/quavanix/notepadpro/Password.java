/*
 * Keeps a single password in the private "save_state" preferences, storing it after
 * SimpleCrypto.encrypt with NotepadApplication.MASTER_PASSWORD as the key, and decrypts it again
 * on read and check. An empty password is stored as an empty string rather than as ciphertext.
 */
package com.quavanix.notepadpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class Password {
	private SharedPreferences share;
	private Context context;

	public Password(Context c) {
		share = c.getSharedPreferences("save_state", Context.MODE_PRIVATE);
		this.context = c;
	}

	public void storePassword(String pass) throws Exception {
		String savePass = "";
		// An empty password is saved unencrypted as "", which getPassword then returns without
		// decrypting.
		if (!pass.equals(""))
			savePass = SimpleCrypto.encrypt(NotepadApplication.MASTER_PASSWORD,
					pass);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("password", savePass);
		// commit writes synchronously, so the new value is on disk before this method returns.
		editor.commit();
	}

	public String getPassword() {
		String pass = "";
		pass = share.getString("password", "");
		// Decryption failure is reported as "", the same result as having no password.
		if (!pass.equals("")) {
			try {
				pass = SimpleCrypto.decrypt(NotepadApplication.MASTER_PASSWORD,
						pass);
			} catch (Exception e) {
				pass = "";
				e.printStackTrace();
			}
		}

		return pass;
	}

	public boolean checkPassword(String pass) {
		String curPassword = share.getString("password", null);
		boolean isRight = false;

		if (curPassword == null) {
			Toast.makeText(context, "Fail to validate password",
					Toast.LENGTH_LONG).show();
			isRight = true;
		} else {

			try {
				curPassword = SimpleCrypto.decrypt(
						NotepadApplication.MASTER_PASSWORD, curPassword);
			} catch (Exception e) {

				Toast.makeText(context, "Fail to validate password",
						Toast.LENGTH_LONG).show();
				isRight = true;

				return true;

			}
			// The comparison is exact and case-sensitive; compareTo returns 0 only for identical
			// strings.
			isRight = (pass.compareTo(curPassword) == 0);
		}
		return isRight;
	}
}
