/*
 * Holds the app's display and behaviour settings in public static fields that other code reads
 * directly, and keeps them in step with the default shared preferences. onCreate registers this
 * instance as a preference listener, so any later change calls updateSetting, which rereads every
 * key and maps each stored string onto a static field through the setters. onCreate does not load
 * the settings itself, so the static initial values stay in force until a preference changes or a
 * caller runs updateSetting or loadSettingForView. Density-dependent sizes are set separately by
 * setScreenParams, and static helpers create folders on external storage and load a custom
 * typeface from a file.
 */
package com.quavanix.notepadpro;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.HashMap;

public final class NotepadApplication extends Application implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	// key used to encrypt the stored password
	public static final String MASTER_PASSWORD = "MASTER_PASSWORD_PLACEHOLDER";

	public static boolean VERTICAL_LINE_ENABLE = true;
	public static boolean DEFAULT_ACTION_EDIT = true;
	public static boolean DEFAULT_DATE_CREATED = true;
	public static boolean AUTO_LINK = false;
	public static boolean IS_PADDING_SET = false;

	public static String DEFAULT_FOLDER_NAME = "SE Notepad";
	public static String AUTO_EXPORT_FOLDER = "auto_export";
	public static String BACKUP_FOLDER_NAME = "SE_Notepad";
	/**
	 * Computed once when the class is initialised, from the external storage root plus
	 * DEFAULT_FOLDER_NAME, which must be declared above because static fields initialise in
	 * textual order; later changes to DEFAULT_FOLDER_NAME do not update this path.
	 */
	public static String EXPORT_DIRECTORY = Environment
			.getExternalStorageDirectory().toString()
			+ "/"
			+ DEFAULT_FOLDER_NAME;
	public static String DATA_DIR = "/data/com.quavanix.notepadpro/databases/note_pad.db";
	public static String SYNC_PATH = Environment.getExternalStorageDirectory()
			.toString() + "/se notepad/.sync";

	private SharedPreferences settings;
	public static int FONT_SIZE_TINY = 15;
	public static int FONT_SIZE_SMALL = 18;
	public static int FONT_SIZE_MEDIUM = 21;
	public static int FONT_SIZE_LARGE = 24;
	public static int FONT_SIZE_HUGE = 29;
	/**
	 * The active size, always one of the five constants above as chosen by setFontSize.
	 */
	public static int FONT_SIZE = FONT_SIZE_MEDIUM;

	public static Typeface TYPE_FACE = Typeface.DEFAULT;
	public static Typeface CUSTOM_TYPE_FACE = null;

	public static boolean CUSTOM_FONT_ENABLE = false;
	public static String CUSTOM_FONT_FILE = "";

	public static int DEFAULT_TEXT_COLOR = Color.BLACK;

	public static int TEXT_STYLE = Typeface.NORMAL;

	public static boolean IMPORT_DEFAULT_ACTION_OPEN = false;

	/**
	 * Maps the font type preference values "1", "2" and "3" to system typefaces; setTypeface looks
	 * keys up here.
	 */
	private static HashMap<String, Typeface> fontType = new HashMap<String, Typeface>();
	static {
		fontType.put("1", Typeface.SANS_SERIF);
		fontType.put("2", Typeface.SERIF);
		fontType.put("3", Typeface.MONOSPACE);
	};

	public static String IMPORT_PATH;

	public static boolean IS_PASSWORD_ENABLE = false;
	public static boolean AUTO_EXPORT_NEW_NOTE_ENABLE = false;
	public static boolean AUTO_EXPORT_EDITED_NOTE_ENABLE = false;
	public static int DEFAULT_BACKGOUND_COLOR = 3;

	private static int VERTICAL_LINE_HD = 24;
	private static int VERTICAL_LINE_MD = 19;
	private static int VERTICAL_LINE_LD = 15;
	private static int VERTICAL_LINE_XHD = 28;
	/**
	 * These density values keep their high-density defaults until setScreenParams runs.
	 */
	public static int VERTICAL_LINE = VERTICAL_LINE_HD;
	private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 76;
	private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 50;
	private static final int X_HIGH_DPI_STATUS_BAR_HEIGHT = 100;
	private static final int LOW_DPI_STATUS_BAR_HEIGHT = 38;
	public static int COLOR_LAYOUT_PARAMS = 100;
	public static int STATUS_BAR_HEIGHT = HIGH_DPI_STATUS_BAR_HEIGHT;
	public static File CUSTOM_FONTS_DIR;

	public static float LCD_DENSITY = DisplayMetrics.DENSITY_HIGH;

	@Override
	public void onCreate() {

		super.onCreate();
		// settings must be assigned before updateSetting or loadSettingForView is called, since
		// both read from it without a null check.
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// From here on, a change to any preference key triggers a full updateSetting through
		// onSharedPreferenceChanged.
		settings.registerOnSharedPreferenceChangeListener(this);

	}

	// set font size for text view
	public void setFontSize(String fontSize) {
		// Matching is exact and case-sensitive, and every unmatched value falls through to the
		// largest size: "LARGE" gives 24, but "large" or "HUGE" gives 29. A null argument throws.
		if (fontSize.equals("TINY"))
			FONT_SIZE = FONT_SIZE_TINY;
		else if (fontSize.equals("SMALL"))
			FONT_SIZE = FONT_SIZE_SMALL;
		else if (fontSize.equals("MEDIUM"))
			FONT_SIZE = FONT_SIZE_MEDIUM;
		else if (fontSize.equals("LARGE"))
			FONT_SIZE = FONT_SIZE_LARGE;
		else
			FONT_SIZE = FONT_SIZE_HUGE;
	}

	// set font type for text view
	public static void setTypeface(String typeface) {
		// An unmapped key such as "4" sets TYPE_FACE to null, because HashMap.get returns null for
		// absent keys.
		TYPE_FACE = fontType.get(typeface);
	}

	public static void setTextStyle(String ts) {
		// Throws NumberFormatException when the string is not an integer; the default preference
		// "0" gives Typeface.NORMAL.
		TEXT_STYLE = Integer.parseInt(ts);
	}

	// set default action
	public static void setDefaultAction(String da) {
		// Only the exact value "edit" turns edit on; any other string selects the other action.
		if (da.equals("edit"))
			DEFAULT_ACTION_EDIT = true;
		else
			DEFAULT_ACTION_EDIT = false;

	}

	// set default date
	public static void setDefaulDate(String dd) {
		// "0" selects the created date; every other value clears the flag.
		if (dd.equals("0"))
			DEFAULT_DATE_CREATED = true;
		else
			DEFAULT_DATE_CREATED = false;

	}

	public void setTextColor(String textColor) {
		// "BLACK" and "RED" are matched exactly; any other value, including a lowercase name, gets
		// rgb(43, 79, 129).
		if (textColor.equals("BLACK"))
			DEFAULT_TEXT_COLOR = Color.BLACK;
		else if (textColor.equals("RED"))
			DEFAULT_TEXT_COLOR = Color.rgb(205, 0, 0);
		else
			DEFAULT_TEXT_COLOR = Color.rgb(43, 79, 129);

	}

	// update setting
	public void updateSetting() {

		// These defaults match the static initial values, so a fresh install with no stored
		// preferences yields the same state as before the first call.
		String font_size = settings.getString("fontSizePref", "MEDIUM");
		String font_style = settings.getString("font_type_Pref", "1");
		String default_action = settings.getString("default_action_pref",
				"edit");
		String default_date_view = settings.getString("default_date_pref", "0");
		String text_style = settings.getString("text_style_pref", "0");
		boolean auto_link = settings.getBoolean("autolink_pref", false);
		boolean vertical_line = settings.getBoolean("vertical_line_pref", true);
		String text_color = settings.getString("text_color_pref", "BLACK");
		boolean set_padding = settings.getBoolean("set_padding_pref", false);
		boolean import_default_action = settings.getBoolean(
				"default_action_import_prefs", false);
		boolean custom_font_enable = settings.getBoolean("custom_font_pref",
				false);
		boolean password_enable = settings.getBoolean("password_enable_pref",
				false);
		boolean auto_export_new_note = settings.getBoolean(
				"auto_export_new_note", false);
		boolean auto_export_edited_note = settings.getBoolean(
				"auto_export_edited_note", false);

		setFontSize(font_size);
		TEXT_STYLE = Integer.parseInt(font_style);
		setTypeface(font_style);
		setDefaultAction(default_action);
		setDefaulDate(default_date_view);
		setTextStyle(text_style);
		AUTO_LINK = auto_link;
		VERTICAL_LINE_ENABLE = vertical_line;
		setTextColor(text_color);
		IS_PADDING_SET = set_padding;
		IMPORT_DEFAULT_ACTION_OPEN = import_default_action;
		CUSTOM_FONT_ENABLE = custom_font_enable;
		IS_PASSWORD_ENABLE = password_enable;
		// Runs on every preference change; when storage is not mounted, CUSTOM_FONTS_DIR keeps its
		// previous value, which is null if no earlier call succeeded.
		createCustomFontFolder();
		AUTO_EXPORT_NEW_NOTE_ENABLE = auto_export_new_note;
		AUTO_EXPORT_EDITED_NOTE_ENABLE = auto_export_edited_note;

	}

	/**
	 * Reads the same keys as updateSetting except the default action, default date and import
	 * action preferences, so DEFAULT_ACTION_EDIT, DEFAULT_DATE_CREATED and
	 * IMPORT_DEFAULT_ACTION_OPEN keep whatever values they had.
	 */
	public void loadSettingForView() {

		String font_size = settings.getString("fontSizePref", "MEDIUM");
		String font_style = settings.getString("font_type_Pref", "1");
		String text_style = settings.getString("text_style_pref", "0");
		boolean auto_link = settings.getBoolean("autolink_pref", false);
		boolean vertical_line = settings.getBoolean("vertical_line_pref", true);
		String text_color = settings.getString("text_color_pref", "BLACK");
		boolean set_padding = settings.getBoolean("set_padding_pref", false);
		boolean custom_font_enable = settings.getBoolean("custom_font_pref",
				false);
		boolean password_enable = settings.getBoolean("password_enable_pref",
				false);
		boolean auto_export_new_note = settings.getBoolean(
				"auto_export_new_note", false);
		boolean auto_export_edited_note = settings.getBoolean(
				"auto_export_edited_note", false);

		setFontSize(font_size);
		TEXT_STYLE = Integer.parseInt(font_style);
		setTypeface(font_style);
		setTextStyle(text_style);
		AUTO_LINK = auto_link;
		VERTICAL_LINE_ENABLE = vertical_line;
		setTextColor(text_color);
		IS_PADDING_SET = set_padding;
		CUSTOM_FONT_ENABLE = custom_font_enable;
		IS_PASSWORD_ENABLE = password_enable;
		createCustomFontFolder();
		AUTO_EXPORT_NEW_NOTE_ENABLE = auto_export_new_note;
		AUTO_EXPORT_EDITED_NOTE_ENABLE = auto_export_edited_note;

	}

	// get typeface from custom;
	public static void buildCustomFont() {
		// Depends on CUSTOM_FONTS_DIR and CUSTOM_FONT_FILE being set first; if the file is missing
		// or unreadable, or anything else throws, the custom face falls back to the current
		// TYPE_FACE.
		try {
			File src = new File(CUSTOM_FONTS_DIR, CUSTOM_FONT_FILE);
			CUSTOM_TYPE_FACE = Typeface.createFromFile(src);
		} catch (Exception e) {
			CUSTOM_TYPE_FACE = TYPE_FACE;
		}
	}

	private void createCustomFontFolder() {
		if (isExternalStorageAvailable()) {
			File root = Environment.getExternalStorageDirectory();
			File applicationDir = new File(root, DEFAULT_FOLDER_NAME);
			// Each folder level is created only when absent, so repeated calls reuse the existing
			// folders.
			if (!applicationDir.exists())
				applicationDir.mkdirs();
			File fontsDir = new File(applicationDir, "fonts");
			if (!fontsDir.exists())
				fontsDir.mkdirs();

			CUSTOM_FONTS_DIR = fontsDir;
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The changed key is ignored, and every setting is reread on each change.
		updateSetting();

	}

	// check if sd card is mounted
	private static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		// Only the fully mounted state counts, so a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;

		}
		return false;
	}

	/**
	 * Builds the backup folder under a "data" folder at the external storage root and creates both
	 * levels when missing, so callers receive a directory path that exists whenever creation
	 * succeeded.
	 */
	public static File GET_BACKUP_PATH() {
		File root = Environment.getExternalStorageDirectory();
		File temp = new File(root, "/data");
		if (!temp.exists())
			temp.mkdirs();
		File returnFile = new File(temp, BACKUP_FOLDER_NAME);
		if (!returnFile.exists())
			returnFile.mkdirs();
		return returnFile;
	}

	public void setScreenParams(DisplayMetrics displayMetrics) {

		// Each known density sets four values together, for example DENSITY_XHIGH gives a line
		// width of 28, a status bar height of 100 and layout params of 120. Any density not
		// listed, such as a higher one, falls to the default branch and gets the high-density
		// values.
		switch (displayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			VERTICAL_LINE = VERTICAL_LINE_MD;
			STATUS_BAR_HEIGHT = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			COLOR_LAYOUT_PARAMS = 75;
			LCD_DENSITY = DisplayMetrics.DENSITY_MEDIUM;
			break;
		case DisplayMetrics.DENSITY_LOW:
			VERTICAL_LINE = VERTICAL_LINE_LD;
			STATUS_BAR_HEIGHT = LOW_DPI_STATUS_BAR_HEIGHT;
			COLOR_LAYOUT_PARAMS = 60;
			LCD_DENSITY = DisplayMetrics.DENSITY_LOW;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			VERTICAL_LINE = VERTICAL_LINE_HD;
			STATUS_BAR_HEIGHT = HIGH_DPI_STATUS_BAR_HEIGHT;
			COLOR_LAYOUT_PARAMS = 100;
			LCD_DENSITY = DisplayMetrics.DENSITY_HIGH;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			VERTICAL_LINE = VERTICAL_LINE_XHD;
			STATUS_BAR_HEIGHT = X_HIGH_DPI_STATUS_BAR_HEIGHT;
			COLOR_LAYOUT_PARAMS = 120;
			LCD_DENSITY = DisplayMetrics.DENSITY_XHIGH;
			break;
		default:
			VERTICAL_LINE = VERTICAL_LINE_HD;
			STATUS_BAR_HEIGHT = HIGH_DPI_STATUS_BAR_HEIGHT;
			COLOR_LAYOUT_PARAMS = 100;
			LCD_DENSITY = DisplayMetrics.DENSITY_HIGH;
		}

	}
}
