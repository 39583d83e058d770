/*
 * Robolectric tests drive the preferences screen, the custom theme screen and the password
 * activities, then check the effect on other activities, on static NotepadApplication fields and
 * on the "save_state" shared preferences. Helpers click a preference by key, type into an EditText
 * and open that preferences file. Every test starts a NotesListActivity before the screens it
 * checks, and several pause and stop it before reading values from "save_state". The password test
 * is one long flow: enabling creates a password through SetPasswordActivity, the list then asks
 * for it at start, and ChangePasswordActivity changes and then removes it, with activity results
 * handed back to the preferences screen by hand.
 */
package com.quavanix.notepadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings, custom theme, custom font, master password. */
public class SettingsPasswordTest extends NotepadTestBase {

	/**
	 * Preference.performClick needs the owning preference screen.
	 */
	private static void click(PrefsActivity prefs, String key) {
		Preference p = prefs.findPreference(key);
		p.performClick(prefs.getPreferenceScreen());
		idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	private static SharedPreferences saveState() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("save_state", 0);
	}

	@Test
	public void aChangedSettingReachesTheEditorAndTheExportFolderMustExist() {
		start(NotesListActivity.class, null);
		PrefsActivity prefs = start(PrefsActivity.class, null).get();
		((ListPreference) prefs.findPreference("fontSizePref")).setValue("HUGE");
		((ListPreference) prefs.findPreference("text_color_pref")).setValue("BLUE");
		NoteEditorActivity editor = start(NoteEditorActivity.class, null).get();
		EditText note = (EditText) editor.findViewById(R.id.note);
		// "HUGE" gives a text size of 29 and "BLUE" gives rgb(43, 79, 129) in an editor started
		// after the change, so the new editor picks the settings up when it is created.
		assertEquals(29f, note.getTextSize(), 0.01f);
		assertEquals(Color.rgb(43, 79, 129), note.getCurrentTextColor());

		// EXPORT_DIRECTORY is static; a folder that does not exist gives a toast and leaves it as
		// it was.
		String before = NotepadApplication.EXPORT_DIRECTORY;
		click(prefs, "export_directory");
		EditText dir = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_set_export);
		dir.setText("/no/such/folder");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(prefs.getString(R.string.export_directory_not_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(before, NotepadApplication.EXPORT_DIRECTORY);

		// A subfolder of the current export directory is created so that it exists when it is
		// entered.
		File mine = new File(before, "mine");
		mine.mkdirs();
		click(prefs, "export_directory");
		dir.setText(mine.getPath());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(mine.getPath(), NotepadApplication.EXPORT_DIRECTORY);

		click(prefs, "about_app_pref");
		Dialog about = ShadowDialog.getLatestDialog();
		// The about dialog shows the app version.
		assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.textView_version)).getText().toString());

		click(prefs, "feedback_prefs");
		// The feedback click starts an activity whose intent carries an ACTION_SEND intent in
		// EXTRA_INTENT.
		Intent mail = shadowOf(prefs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
	}

	@Test
	public void customThemeRefusesAnIllegalCodeAndStoresTheme0() {
		ActivityController<NotesListActivity> list = start(NotesListActivity.class, null);
		CustomThemeActivity theme = start(CustomThemeActivity.class, null).get();
		// Text that is not a color code is refused with a toast.
		type(theme, R.id.editTextBack, "greenish");
		theme.findViewById(R.id.buttonSet1).performClick();
		assertEquals(theme.getString(R.string.illegal_color_code), ShadowToast.getTextOfLatestToast());

		type(theme, R.id.editTextBack, "#336699");
		theme.findViewById(R.id.buttonSet1).performClick();
		// buttonSet1 applies the background code to the preview.
		assertEquals(Color.parseColor("#336699"),
				((ColorDrawable) theme.findViewById(R.id.textPreview).getBackground()).getColor());
		type(theme, R.id.editTextHori, "#ff0000");
		theme.findViewById(R.id.buttonSet2).performClick();
		// OK finishes the screen and puts the background into list color slot 0.
		theme.findViewById(R.id.button_ok).performClick();
		assertTrue(theme.isFinishing());
		assertEquals(Color.parseColor("#336699"), BackgroundColor.getListColor(0));

		list.pause().stop();
		// Stopping the list writes both custom colors to "save_state"; reading with a default of 0
		// makes the check fail if a key is missing.
		assertEquals(Color.parseColor("#336699"), saveState().getInt("custom_background_color", 0));
		assertEquals(Color.RED, saveState().getInt("custom_horizontal_line_color", 0));
	}

	@Test
	public void aCustomFontIsListedChosenAndUsed() throws Exception {
		ActivityController<NotesListActivity> list = start(NotesListActivity.class, null);
		File fonts = NotepadApplication.CUSTOM_FONTS_DIR;
		assertEquals(new File(android.os.Environment.getExternalStorageDirectory(),
				NotepadApplication.DEFAULT_FOLDER_NAME + "/fonts"), fonts);
		new FileOutputStream(new File(fonts, "Hand.ttf")).close();
		// Both files are empty; only the .ttf is offered later (count 1), so other files are
		// filtered out.
		new FileOutputStream(new File(fonts, "readme.txt")).close();

		PrefsActivity prefs = start(PrefsActivity.class, null).get();
		click(prefs, "custom_font_pref");
		// Ticking the preference sets the static flag.
		assertTrue(NotepadApplication.CUSTOM_FONT_ENABLE);
		click(prefs, "custom_font_pref_choose");
		assertEquals(1, shadowOf(latestAlert()).getAdapter().getCount());
		shadowOf(latestAlert()).clickOnItem(0);
		// The choice is stored as a bare file name and shown in the summary after the current-font
		// label.
		assertEquals("Hand.ttf", NotepadApplication.CUSTOM_FONT_FILE);
		assertEquals(prefs.getString(R.string.current_custom_font) + " Hand.ttf",
				prefs.findPreference("custom_font_pref_choose").getSummary().toString());

		NoteEditorActivity editor = start(NoteEditorActivity.class, null).get();
		// The editor uses the same Typeface instance held in NotepadApplication.
		assertSame(NotepadApplication.CUSTOM_TYPE_FACE,
				((EditText) editor.findViewById(R.id.note)).getTypeface());
		list.pause().stop();
		// Stopping the list persists the chosen font name.
		assertEquals("Hand.ttf", saveState().getString("custom_font_path", ""));
	}

	@Test
	public void aFontsFolderThatCannotBeListedShowsThatNoFontIsFound() throws Exception {
		File fonts = new File(android.os.Environment.getExternalStorageDirectory(),
				NotepadApplication.DEFAULT_FOLDER_NAME + "/fonts");
		fonts.getParentFile().mkdirs();
		// A plain file is written where the fonts folder belongs, so it cannot be listed and the
		// chooser shows a message instead of items.
		new FileOutputStream(fonts).close();
		start(NotesListActivity.class, null);
		PrefsActivity prefs = start(PrefsActivity.class, null).get();
		click(prefs, "custom_font_pref");
		click(prefs, "custom_font_pref_choose");
		assertEquals(prefs.getString(R.string.font_not_find_message), shadowOf(latestAlert()).getMessage().toString());
	}

	@Test
	public void passwordIsCreatedThenAskedForAtStartThenChangedAndRemoved() {
		start(NotesListActivity.class, null);
		ActivityController<PrefsActivity> pc = start(PrefsActivity.class, null);
		PrefsActivity prefs = pc.get();
		click(prefs, "password_enable_pref");
		// Ticking the password box starts SetPasswordActivity for a result.
		IntentForResult create = shadowOf(prefs).getNextStartedActivityForResult();
		assertEquals(SetPasswordActivity.class.getName(), create.intent.getComponent().getClassName());

		// leaving the screen without a password unticks the box
		SetPasswordActivity set = start(SetPasswordActivity.class, create.intent).get();
		// SetPasswordActivity starts with RESULT_NOT_SET, so leaving it without saving counts as
		// not set.
		assertEquals(SetPasswordActivity.RESULT_NOT_SET, shadowOf(set).getResultCode());
		// Robolectric does not deliver the result itself, so it is handed to the preferences
		// screen here, which then unticks the box.
		shadowOf(prefs).receiveResult(create.intent, SetPasswordActivity.RESULT_NOT_SET, null);
		assertFalse(((CheckBoxPreference) prefs.findPreference("password_enable_pref")).isChecked());

		click(prefs, "password_enable_pref");
		set = start(SetPasswordActivity.class, shadowOf(prefs).getNextStartedActivityForResult().intent).get();
		set.findViewById(R.id.button_pw_save).performClick();
		// Saving with empty fields is refused with a toast.
		assertEquals(set.getString(R.string.password_is_empty), ShadowToast.getTextOfLatestToast());
		type(set, R.id.editText_password, "s3cret");
		type(set, R.id.editText_confirm_pswd, "secret");
		set.findViewById(R.id.button_pw_save).performClick();
		// Different entries in the two fields are refused before a matching pair is accepted.
		assertEquals(set.getString(R.string.error_psw_not_match), ShadowToast.getTextOfLatestToast());
		type(set, R.id.editText_confirm_pswd, "s3cret");
		set.findViewById(R.id.button_pw_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		assertTrue(set.isFinishing());
		String stored = saveState().getString("password", "");
		// The stored value does not contain the plain text, yet Password still returns the
		// original through getPassword.
		assertFalse(stored.contains("s3cret"));
		assertEquals("s3cret", new Password(set).getPassword());

		// the list asks for it at start
		NotesListActivity list = start(NotesListActivity.class, null).get();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The start-up prompt cannot be dismissed; a wrong entry shows a toast and keeps it open.
		assertFalse(shadowOf(ask).isCancelable());
		((EditText) ask.findViewById(R.id.editText_psw_entry)).setText("guess");
		ask.findViewById(R.id.button_OK2).performClick();
		assertEquals(list.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isShowing());
		((EditText) ask.findViewById(R.id.editText_psw_entry)).setText("s3cret");
		ask.findViewById(R.id.button_OK2).performClick();
		assertFalse(ask.isShowing());

		NotesListActivity other = start(NotesListActivity.class, null).get();
		// Exit on a second list's prompt finishes that activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_exit).performClick();
		idle();
		assertTrue(other.isFinishing());

		// change, then remove
		click(prefs, "master_password_pref");
		Intent change = shadowOf(prefs).getNextStartedActivityForResult().intent;
		ChangePasswordActivity ch = start(ChangePasswordActivity.class, change).get();
		type(ch, R.id.editText_current, "wrong");
		ch.findViewById(R.id.button_pw_change).performClick();
		// A wrong current password is refused with a toast.
		assertEquals(ch.getString(R.string.current_psw_incorrect), ShadowToast.getTextOfLatestToast());
		type(ch, R.id.editText_current, "s3cret");
		type(ch, R.id.editText_password1, "n3w");
		type(ch, R.id.editText_confirm_pswd1, "n3w");
		ch.findViewById(R.id.button_pw_change).performClick();
		assertTrue(new Password(ch).checkPassword("n3w"));
		assertFalse(new Password(ch).checkPassword("s3cret"));
		// After the change the stored value differs from the first one.
		assertNotEquals(stored, saveState().getString("password", ""));

		// The same change intent is reused for a new ChangePasswordActivity.
		ch = start(ChangePasswordActivity.class, change).get();
		type(ch, R.id.editText_current, "n3w");
		// Remove with the correct current password returns RESULT_REMOVE.
		ch.findViewById(R.id.button_remove).performClick();
		assertEquals(ChangePasswordActivity.RESULT_REMOVE, shadowOf(ch).getResultCode());
		// Handed back by hand; the screen then unticks the box, stores "" as the password and
		// clears the static flag.
		shadowOf(prefs).receiveResult(change, ChangePasswordActivity.RESULT_REMOVE, null);
		assertFalse(((CheckBoxPreference) prefs.findPreference("password_enable_pref")).isChecked());
		assertEquals("", saveState().getString("password", null));
		assertFalse(NotepadApplication.IS_PASSWORD_ENABLE);
	}
}
