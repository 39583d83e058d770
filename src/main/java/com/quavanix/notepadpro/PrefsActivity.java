/*
 * Builds the settings screen from an XML preference resource and attaches a handler to each entry:
 * an about dialog, a feedback mail chooser, a custom font picker, a theme screen, password screens
 * and an export directory editor. The font picker and export editor are dialogs created on demand
 * in onCreateDialog, and they write their result into static fields of NotepadApplication that
 * onCreate also reads for the summaries. The fields custom_type_face, setExportDir and
 * password_enable are set in onCreate and must exist before any listener or dialog callback uses
 * them. Password screens are started for a result, and onActivityResult unchecks the enable box
 * when no password ends up in place.
 */
package com.quavanix.notepadpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;

/**
 * 设置页面的实现类
 */
public class PrefsActivity extends PreferenceActivity {
	
	// Activity 请求码
	protected static final int ACTIVITY_CREATE_PW = 4;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the two password screens
	 * apart by them.
	 */
	protected static final int ACTIVITY_CHANGE_PSW = 5;
	
	
	/**
	 * Dialog ids for showDialog; they are a separate namespace from the request codes, so sharing
	 * the value 4 causes no clash.
	 */
	private final int DIALOG_LIST_FONT = 3;
	private final int DIALOG_SET_EXPORT_DIR = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.preference_title);
		// 从xml文件中添加
		addPreferencesFromResource(R.xml.setting);
		
		Preference about_app = findPreference("about_app_pref");
		Preference feedback = findPreference("feedback_prefs");
		custom_type_face = findPreference("custom_font_pref_choose");
		Preference custom_theme = findPreference("custom_theme_pref");
		Preference psw = findPreference("master_password_pref");
		password_enable = (CheckBoxPreference) getPreferenceManager().findPreference("password_enable_pref");
		setExportDir = findPreference("export_directory");
		// The summary shows the export directory current at creation time and is refreshed by the
		// export dialog's OK handler.
		setExportDir.setSummary(getString(R.string.set_export_directory_summary) + " " + NotepadApplication.EXPORT_DIRECTORY);
		// 关于
		about_app.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				final Dialog dialog = new Dialog(PrefsActivity.this);
				dialog.setContentView(R.layout.copyright_dialog);
				dialog.setTitle(R.string.copyright_dialog_title);
				
				String versionName = "";
				try {
					// If the package lookup fails, versionName keeps its initial value and the
					// label shows no version number.
					versionName =  getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				
				TextView version = (TextView) dialog.findViewById(R.id.textView_version);
				TextView copyright = (TextView) dialog.findViewById(R.id.textView_copyright);
				
				version.setText("Version: " + versionName);
				copyright.setText("Copyright©  2011 SAMPLE DEVELOPER");
				
				dialog.show();
				
				return true;
			}
		});
		// 反馈
		feedback.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				Intent intent_mail = new Intent(Intent.ACTION_SEND);
				intent_mail.setType("plain/text");
				intent_mail.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@notepad.example"});
				intent_mail.putExtra(Intent.EXTRA_SUBJECT, "SE Notepad");
				
				try{
					// Returning false when no app can handle the chooser intent reports the click
					// as unhandled.
					startActivity(Intent.createChooser(intent_mail, getString(R.string.share_action)));
					return true;
				}catch(ActivityNotFoundException e){
					return false;
				}
				
			}
		});
		// 定制字体
		custom_type_face.setOnPreferenceClickListener(customFont);
		custom_type_face.setSummary(getString(R.string.current_custom_font) + " " + NotepadApplication.CUSTOM_FONT_FILE);
		// 定制主题
		custom_theme.setOnPreferenceClickListener(customTheme);
		// 访问密码
		psw.setOnPreferenceClickListener(setPassword);
		
		password_enable.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// The value is the checkbox's proposed new state, so true means the user is
				// turning protection on.
				boolean newBoolean = ((Boolean) newValue).booleanValue();
				if (newBoolean) {
					// The box is already accepted as checked here; if the password screen returns
					// RESULT_NOT_SET, onActivityResult unchecks it again.
					startActivityForResult(new Intent(PrefsActivity.this, SetPasswordActivity.class), ACTIVITY_CREATE_PW);
				} else {
					try {
						Password p = new Password(PrefsActivity.this);
						// Turning protection off stores an empty password, and any failure is
						// ignored, so the box still becomes unchecked.
						p.storePassword("");
					} catch (Exception e) {
						
					}
				}
				return true;
			}
		});
		
		setExportDir.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				showDialog(DIALOG_SET_EXPORT_DIR);
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Preference custom_type_face;
	private Preference setExportDir;
	private Dialog fontDialog;
	private CheckBoxPreference password_enable;
	
	// 定制字体
	private OnPreferenceClickListener customFont = new OnPreferenceClickListener(){
		public boolean onPreferenceClick(Preference preference) {
			listCustomFonts();
			return true;
		}
	};
	
	/**
	 * Fonts are read from external storage, so the picker is shown only when that storage is
	 * mounted; otherwise a toast explains why.
	 */
	private void listCustomFonts() {
		if (isExternalStorageAvailable()) {
			showDialog(DIALOG_LIST_FONT);
		} else {
			Toast.makeText(getApplicationContext(), R.string.sdcard_not_avail,
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 显示对话框
	 * 1.定制字体
	 * 2.设置导出位置
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Managed dialogs are created once per id and then reused by showDialog, so the font list
		// and the export field's text reflect the state at first display.
		switch (id) {
		// 显示字体对话框
		case DIALOG_LIST_FONT: {
			final File path = NotepadApplication.CUSTOM_FONTS_DIR;
			if (!path.exists()) {
				// Creating the fonts directory lets users find where to copy font files even
				// before any exist.
				path.mkdirs();
			}
			
			final File[] fonts = path.listFiles(fontFilter);
			
			// listFiles returns null on an I/O error, so both null and an empty result lead to the
			// "no fonts" message.
			if (fonts == null || fonts.length == 0) {
				// 没有找到字体
				AlertDialog.Builder b = new AlertDialog.Builder(
						PrefsActivity.this);
				return b.setMessage(R.string.font_not_find_message)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
			}
			
			FontsAdapter fontsAdaptor = new FontsAdapter(PrefsActivity.this,
					fonts);

			AlertDialog.Builder b = new AlertDialog.Builder(PrefsActivity.this);
			
			// A checked item of -1 means no row starts selected.
			b.setSingleChoiceItems(fontsAdaptor, -1,
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							final String fontName = fonts[which].getName();
							// The name must be stored before buildCustomFont runs, because that
							// method reads CUSTOM_FONT_FILE.
							NotepadApplication.CUSTOM_FONT_FILE = fontName;
							// Build Typeface object
							NotepadApplication.buildCustomFont();
							// Change summary
							custom_type_face.setSummary(getString(R.string.current_custom_font) + " " + fontName);
							Toast.makeText(getApplicationContext(), fontName,
									Toast.LENGTH_SHORT).show();
							// A single-choice item click does not close the dialog by itself.
							// fontDialog keeps the font dialog so this click can dismiss it.
							fontDialog.dismiss();
						}
					});
			// fontDialog is assigned before the dialog is shown, so it is always set when a row
			// click calls dismiss.
			fontDialog = b.create();
			return fontDialog;
		}
		
		case DIALOG_SET_EXPORT_DIR: {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			View layout = LayoutInflater.from(this).inflate(R.layout.set_export_directory, null);
			
			b.setView(layout)
			 .setTitle(R.string.set_export_directory);
			
			final EditText edit = (EditText) layout.findViewById(R.id.editText_set_export);
			
			edit.setText(NotepadApplication.EXPORT_DIRECTORY);
			// Selecting the whole path lets typing replace it in one step.
			edit.setSelection(0, NotepadApplication.EXPORT_DIRECTORY.length());
			
			b.setPositiveButton(R.string.button_ok, new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					String directory = edit.getText().toString();
					File f = new File(directory);
					// A path that does not exist leaves EXPORT_DIRECTORY and the summary
					// unchanged.
					if (!f.exists()) {
						Toast.makeText(PrefsActivity.this, R.string.export_directory_not_exist, Toast.LENGTH_LONG).show();
					} else {
						NotepadApplication.EXPORT_DIRECTORY = directory;
						setExportDir.setSummary(getString(R.string.set_export_directory_summary) + " " + NotepadApplication.EXPORT_DIRECTORY);
					}
				}
			});
			
			// A null listener just closes the dialog without changing anything.
			b.setNegativeButton(R.string.cancel_button, null);
			
			return b.create();
		}
		
		default:
			// Unknown ids get no dialog.
			return null;
		}

	}
	
	// 获取文件后缀
	private String getFileExtension(File file) {
		String filename = file.getName();
		// With no dot, pos is -1 and substring(0) returns the whole name, so "Roboto.TTF" gives
		// "ttf" while "font" gives "font" and fails the filter.
		final int pos = filename.lastIndexOf('.');
		String ext = filename.substring(pos + 1);
		return ext.toLowerCase();
	}

	private class FontsAdapter extends BaseAdapter {

		private Context context;
		private File[] fonts;

		public FontsAdapter(Context c, File[] fonts) {
			this.context = c;
			this.fonts = fonts;
		}

		public int getCount() {
			return fonts.length;
		}

		public Object getItem(int position) {
			return fonts[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through convertView, so styling is applied only when a new TextView is
		 * made, while typeface and text are set on every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView text;
			if (convertView == null) {
				text = new TextView(context);
				text.setTextColor(Color.BLACK);
				text.setPadding(0, 20, 2, 20);
				text.setTextSize(26);
				text.setSingleLine();
			} else {
				text = (TextView) convertView;
			}

			final File path = fonts[position];
			try {
				// Each row renders its name in its own font; if loading fails, the row keeps
				// whatever typeface it already had.
				Typeface type = Typeface.createFromFile(path);
				text.setTypeface(type);
			} catch (Exception e) {
			}

			text.setText(path.getName());
			return text;
		}

	}

	private FileFilter fontFilter = new FileFilter() {
		public boolean accept(File pathname) {
			String ext = getFileExtension(pathname);
			// Matching is case-insensitive, although getFileExtension already lowercases the
			// extension.
			return (ext.equalsIgnoreCase("ttf") || ext
					.equalsIgnoreCase("otf"));
		}
	};
	
	// 设置主题
	private OnPreferenceClickListener customTheme = new OnPreferenceClickListener(){
		public boolean onPreferenceClick(Preference preference) {
			startActivity(new Intent(PrefsActivity.this, CustomThemeActivity.class));
			return true;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 创建密码的结果
		if (requestCode == ACTIVITY_CREATE_PW) {
			// Only an explicit RESULT_NOT_SET unchecks the box; any other result code leaves it
			// checked.
			if (resultCode == SetPasswordActivity.RESULT_NOT_SET) {
				password_enable.setChecked(false);
			}
		}
		// 修改密码的结果
		if (requestCode == ACTIVITY_CHANGE_PSW) {
			// 删除密码
			if (resultCode == ChangePasswordActivity.RESULT_REMOVE) {
				password_enable.setChecked(false);
			}
		}
	}
	
	// 设置密码
	private OnPreferenceClickListener setPassword = new OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			startActivityForResult(new Intent(PrefsActivity.this, ChangePasswordActivity.class), ACTIVITY_CHANGE_PSW);
			return false;
		}
	};
	
	private boolean isExternalStorageAvailable() {
		// Only MEDIA_MOUNTED counts as available; read-only or unmounted states do not.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
