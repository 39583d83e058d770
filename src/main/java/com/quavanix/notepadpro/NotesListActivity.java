/*
 * Shows the notes stored through NoteProvider as a list and lets the user search, sort, open,
 * edit, delete, share, export, back up and send them; when started to configure a home-screen
 * widget, the same list picks the note for that widget. Each keystroke in the search field goes
 * through filterTextWatcher to a background Looper thread, which hands the query back to
 * mMainHandler. On the main thread fillInData then rebuilds the shared notes list from a cursor
 * chosen by a numeric key, and the adapter is told to redraw. Sort and search choices live in
 * static fields and searchChoiceBySort, and settings are saved to the "save_state" preferences in
 * onStop and read back at the start of onCreate. Slower work runs in AsyncTasks that show a
 * progress dialog and report with a toast, and onDestroy starts a final task that clears sync
 * files, checks reminders and closes the provider.
 */
package com.quavanix.notepadpro;

import static com.quavanix.notepadpro.BackgroundColor.BACKGROUND_CUSTOM_COLOR;
import static com.quavanix.notepadpro.BackgroundColor.CUSTOM_HORIZONTAL_LINE;
import static com.quavanix.notepadpro.BackgroundColor.CUSTOM_VERTICAL_LINE;
import static com.quavanix.notepadpro.BackgroundColor.resetCustomBackgroundColor;
import static com.quavanix.notepadpro.NotepadApplication.CUSTOM_FONT_ENABLE;
import static com.quavanix.notepadpro.NotepadApplication.CUSTOM_FONT_FILE;
import static com.quavanix.notepadpro.NotepadApplication.CUSTOM_TYPE_FACE;
import static com.quavanix.notepadpro.NotepadApplication.DATA_DIR;
import static com.quavanix.notepadpro.NotepadApplication.DEFAULT_ACTION_EDIT;
import static com.quavanix.notepadpro.NotepadApplication.DEFAULT_DATE_CREATED;
import static com.quavanix.notepadpro.NotepadApplication.DEFAULT_FOLDER_NAME;
import static com.quavanix.notepadpro.NotepadApplication.EXPORT_DIRECTORY;
import static com.quavanix.notepadpro.NotepadApplication.GET_BACKUP_PATH;
import static com.quavanix.notepadpro.NotepadApplication.IS_PASSWORD_ENABLE;
import static com.quavanix.notepadpro.NotepadApplication.SYNC_PATH;
import static com.quavanix.notepadpro.NotepadApplication.TEXT_STYLE;
import static com.quavanix.notepadpro.NotepadApplication.TYPE_FACE;
import static com.quavanix.notepadpro.NotepadApplication.buildCustomFont;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.quavanix.notepadpro.widget.MediumAppWidget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotesListActivity extends ListActivity {
	/**
	 * Prefix of the per-widget preference keys that hold a note id; for widget id 7 the key is
	 * "prefix_7".
	 */
	private static final String PREF_PREFIX_KEY = "prefix_";
	/**
	 * The search thread sends this to mMainHandler with the query text in obj, and the main thread
	 * then refills the list.
	 */
	public static final int MESSAGE_UPDATE_SEARCH = 102;
	/**
	 * On mMainHandler this finishes the activity. The handler is also given to ValidatePassword.
	 */
	public static final int MESSAGE_EXIT = 101;
	public static String SearchResult;
	/**
	 * Sort key for the plain list, 20 to 23, set as the sort dialog position plus 20; 20 is also
	 * the default when nothing is stored. It is passed to RetrieveDataByRequested.getData when not
	 * in search mode.
	 */
	public static int SORTED_LIST = 20;
	/**
	 * Index of the field searched, 0 to 3, in the order title, content, created date, modified
	 * date used by displaySearchOptions; it keys both choiceHints and searchChoice.
	 */
	public static int SEARCH_CHOICE = 0;
	/**
	 * Number of notes after the last refresh or delete.
	 */
	private int numOfNotes;
	private NoteProvider mNoteProvider;
	/**
	 * True only when started with ACTION_APPWIDGET_CONFIGURE; a list click then binds the widget,
	 * and both menus stay empty.
	 */
	private boolean isAppWidgetConfig = false;
	/**
	 * Dialog id passed to showDialog for the send-target picker.
	 */
	private final int DIALOG_SEND_OPTION = 1;

	private NotepadApplication mNotepadApplication;
	private Handler mMainHandler;
	private StringListAdapter adapter;
	private EditText mSearchQuery;
	private ImageButton buttonCreate;
	private TextView textSearchResult;
	private TextView textSearchCount;
	private ListView list;
	private List<ResolveInfo> ris;

	/**
	 * Id of the widget being configured, read from the launch intent.
	 */
	private int mAppWidgetId = 0;
	/**
	 * Request code for PrefsActivity, so onActivityResult knows to reapply fonts.
	 */
	private static final int ACTIVITY_SETTING = 1;
	/**
	 * Backing list of the adapter. It is cleared and refilled in place, never replaced, so the
	 * adapter keeps reading the same object. It is only changed on the main thread.
	 */
	private final List<Note> notes = new ArrayList<Note>();
	/**
	 * Search field hints by SEARCH_CHOICE, 0 to 3, filled in init.
	 */
	private HashMap<Integer, String> choiceHints = new HashMap<Integer, String>();
	/**
	 * Labels shown in textSearchResult while searching, keyed like choiceHints.
	 */
	private HashMap<Integer, String> searchChoice = new HashMap<Integer, String>();
	/**
	 * Created inside the search thread's run, so it stays null until that thread has prepared its
	 * Looper; edits made before that are not forwarded.
	 */
	private Handler mPopulateListThreadHandler;
	private File syncPath;
	/**
	 * A Thread can be started only once, so every touch after the first makes start throw
	 * IllegalThreadStateException, which onTouch catches.
	 */
	private populateListThread searching = new populateListThread();
	/**
	 * Set by the search thread's start on the calling thread; volatile so the value is read fresh
	 * each time onTouch checks it.
	 */
	private volatile boolean isThreadRunning = false;
	private SharedPreferences share;
	private boolean isSearchMode = false;
	/**
	 * Combined key for searches. With no sort chosen it equals SEARCH_CHOICE, 0 to 3. After a sort
	 * is picked it is SEARCH_CHOICE plus 4 times (sort position + 1), so 4 to 19. Example: content
	 * search (1) sorted by title (position 2) gives 1 + 3 * 4 = 13.
	 */
	private int searchChoiceBySort = SEARCH_CHOICE;
	/**
	 * Filled from the default display in onCreate and handed to the application.
	 */
	private DisplayMetrics displaymetrics = new DisplayMetrics();
	/**
	 * Send targets built once from ris in onPrepareDialog; the send dialog's adapter shows this
	 * same list.
	 */
	private ArrayList<AppToSendOption> appsOptions = new ArrayList<NotesListActivity.AppToSendOption>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** As Widget Configure **/
		Intent intent = getIntent();
		String action = intent.getAction();
		// Widget-configuration launch: the result is set to RESULT_CANCELED first, so the host
		// gets a cancel unless configureAppWidget later sets RESULT_OK.
		if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(action)) {
			isAppWidgetConfig = true;
			setResult(RESULT_CANCELED);
			Bundle extras = intent.getExtras();
			if (extras != null) {
				mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
			}

			// finish only schedules the close; the rest of onCreate still runs.
			if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				finish();
			}
		}

		// Runs before buildCustomFont and resetCustomBackgroundColor, so the static fields it
		// loads are already set when those calls run.
		restoreState();

		setContentView(R.layout.search);
		mNoteProvider = new NoteProvider(this);
		// The database is opened here, before onResume's first refreshList reads from it.
		mNoteProvider.openDb();

		mNotepadApplication = (NotepadApplication) this.getApplication();
		mNotepadApplication.updateSetting();

		buildCustomFont();

		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mNotepadApplication.setScreenParams(displaymetrics);

		// Fills the hint and label maps; getSearchHint below needs them, or the hint would be
		// null.
		init();

		// Runs before onResume's first refreshList, which calls RetrieveDataByRequested.getData.
		RetrieveDataByRequested.init();

		/**
		 * Receives search result updates and exit requests
		 */
		mMainHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				// notes is refilled here on the main thread, which the list view reads it from, with
				// the query the search thread passed on and the sorted search key.
				if (msg.what == MESSAGE_UPDATE_SEARCH) {
					fillInData(searchChoiceBySort, (String) msg.obj);
					int size = notes.size();
					textSearchCount.setText(Integer.toString(size));
					adapter.notifyDataSetChanged();
				} else if (msg.what == MESSAGE_EXIT) {
					finish();
				}
			}
		};

		// Check Password
		if (IS_PASSWORD_ENABLE) {
			ValidatePassword password = new ValidatePassword(this, mMainHandler);
			password.checkPassword(null);
		}

		BackgroundColor.initColorForList();
		BackgroundColor.initDialogHeaderColor();
		// The adapter holds the notes list itself, which is why fillInData refills that list
		// rather than making a new one.
		adapter = new StringListAdapter(this, notes);
		list = getListView();
		list.setAdapter(adapter);

		mSearchQuery = (EditText) findViewById(R.id.editText_search);
		mSearchQuery.setSingleLine(true);
		textSearchResult = (TextView) findViewById(R.id.textView_searchr_result);
		textSearchCount = (TextView) findViewById(R.id.textView_search_count);
		buttonCreate = (ImageButton) findViewById(R.id.imageButton_create);
		ImageButton buttonClear = (ImageButton) findViewById(R.id.imageButton_clear);

		// Sets the hint for the current search field; SEARCH_CHOICE is static, so it keeps its
		// value from earlier runs in the same process.
		mSearchQuery.setHint(getSearchHint(SEARCH_CHOICE));
		textSearchResult.setText(R.string.totle_notes);

		list.setOnCreateContextMenuListener(this);

		buttonCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NotesListActivity.this, NoteEditorActivity.class);
				startActivity(intent);
			}
		});

		buttonClear.setOnClickListener(clearSearchState);

		// The first touch on the search field shows the search label, starts the search thread and
		// turns on search mode. Returning true consumes the event, so it is passed to the EditText
		// by hand to keep focus and cursor handling working.
		mSearchQuery.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				textSearchResult.setText(getSearchChoice(SEARCH_CHOICE));
				mSearchQuery.onTouchEvent(event);
				if (!isThreadRunning) {
					try {
						searching.start();
					} catch (IllegalThreadStateException e) {

					}
				}
				isSearchMode = true;
				return true;
			}
		});

		// The IME search key only hides the keyboard, since the list is already filtered on each
		// edit.
		mSearchQuery.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftKeyBoard();
					handled = true;
				}
				return handled;
			}
		});

		mSearchQuery.addTextChangedListener(filterTextWatcher);

		setCustomFonts();
		resetCustomBackgroundColor();

	}

	/**
	 * Rebuilds the list with the key that fits the current mode: in search mode the combined
	 * searchChoiceBySort with the live query text, otherwise SORTED_LIST with a null query. Then
	 * it updates the count and the adapter.
	 */
	public void refreshList() {
		if (isSearchMode) {
			fillInData(searchChoiceBySort, mSearchQuery.getText().toString());
		} else {
			fillInData(SORTED_LIST, null);
		}
		numOfNotes = notes.size();
		textSearchCount.setText(Integer.toString(numOfNotes));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Gets a cursor from the strategy chosen by key and turns each row into a Note with id, title,
	 * date, color and reminder. The date column is created_date or modified_date depending on
	 * DEFAULT_DATE_CREATED. A null cursor throws at moveToFirst before notes is cleared, so the
	 * old list stays and a toast is shown.
	 */
	private void fillInData(int key, final String query) {
		Cursor cursor;
		cursor = RetrieveDataByRequested.getData(key).resolveData(mNoteProvider, query);
		try {
			// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped
			// and notes ends up empty.
			cursor.moveToFirst();
			notes.clear();
			while (!cursor.isAfterLast()) {
				String title = cursor.getString(cursor
						.getColumnIndexOrThrow("title"));

				String rowId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));

				String date;
				if (DEFAULT_DATE_CREATED)
					date = cursor.getString(cursor
							.getColumnIndexOrThrow("created_date"));
				else
					date = cursor.getString(cursor
							.getColumnIndexOrThrow("modified_date"));

				int color = cursor.getInt(cursor
						.getColumnIndexOrThrow("backgound_color"));

				// The reminder is read in its own try, so a cursor without that column gives 0 for
				// this row instead of stopping the whole fill.
				long reminder = 0;
				try {
					reminder = cursor.getLong(cursor
							.getColumnIndexOrThrow("reminder"));
				} catch (Exception e) {
				}
				notes.add(new Note(rowId, title, date, color, reminder));
				cursor.moveToNext();

			}
			cursor.close();
		} catch (NullPointerException e) {
			Toast.makeText(getApplicationContext(), "fail to retrieve data", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every return to the foreground, so changes made in the editor, viewer or
		// delete screens show up.
		refreshList();
	}

	/**
	 * Each edit sends the whole current text, not the change, as the message object; the search
	 * thread passes it to the main thread, where the query runs.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			if (mPopulateListThreadHandler != null) {
				Message msg = mPopulateListThreadHandler.obtainMessage();
				msg.obj = s.toString();
				mPopulateListThreadHandler.sendMessage(msg);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	/**
	 * Applies either the custom typeface or the default one, with TEXT_STYLE, to the three
	 * search-bar views. It runs at create time and again after returning from settings.
	 */
	private void setCustomFonts() {
		if (CUSTOM_FONT_ENABLE) {
			mSearchQuery.setTypeface(CUSTOM_TYPE_FACE, TEXT_STYLE);
			textSearchResult.setTypeface(CUSTOM_TYPE_FACE, TEXT_STYLE);
			textSearchCount.setTypeface(CUSTOM_TYPE_FACE, TEXT_STYLE);
		} else {
			mSearchQuery.setTypeface(TYPE_FACE, TEXT_STYLE);
			textSearchResult.setTypeface(TYPE_FACE, TEXT_STYLE);
			textSearchCount.setTypeface(TYPE_FACE, TEXT_STYLE);
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// During widget configuration a tap binds the tapped note to the widget. Otherwise
		// DEFAULT_ACTION_EDIT picks the editor or the viewer, and both get the list's id as the
		// "_id" extra.
		if (isAppWidgetConfig) {
			configureAppWidget(id);
		} else {

			if (DEFAULT_ACTION_EDIT) {// Edit
				Intent intentEdit = new Intent(this, NoteEditorActivity.class);
				intentEdit.setAction(Intent.ACTION_EDIT);
				intentEdit.putExtra("_id", id);
				startActivity(intentEdit);
			} else {
				// View
				Intent intentView = new Intent(this, NoteViewerActivity.class);
				intentView.putExtra("_id", id);
				startActivity(intentView);
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Settings are saved on every stop, not only on destroy, so they survive the process being
		// killed in the background.
		saveState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs on a background task; it also closes the provider, which is why that close
		// is not done here.
		new DoAtTheEndTask().execute(new File[] {});
		try {
			// Quitting the Looper ends loop() in the search thread and so ends that thread. If the
			// thread was never started the handler is null, and the NullPointerException is
			// ignored.
			mPopulateListThreadHandler.getLooper().quit();
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Writes the static sort, font, color and export settings to "save_state". A null share
	 * (restoreState not yet run) throws NullPointerException, which is ignored.
	 */
	private void saveState() {
		try {
			Editor editor = share.edit();
			editor.putInt("sort_list_state", SORTED_LIST);
			editor.putString("custom_font_path", CUSTOM_FONT_FILE);
			editor.putInt("custom_background_color", BACKGROUND_CUSTOM_COLOR);
			editor.putInt("custom_horizontal_line_color", CUSTOM_HORIZONTAL_LINE);
			editor.putInt("custom_vertical_line_color", CUSTOM_VERTICAL_LINE);
			editor.putString("export_directory_string", EXPORT_DIRECTORY);
			editor.commit();
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Opens "save_state", does a one-time folder move on first launch, then loads the static
	 * settings with their defaults (sort 20, empty font path, white background, black lines,
	 * default export folder on external storage).
	 */
	private void restoreState() {
		share = getSharedPreferences("save_state", 0);
		boolean firstTime = share.getBoolean("first_time1", true);
		// The "first_time1" flag is cleared before the move, so the move is tried on one launch
		// only, even if it fails.
		if (firstTime) {
			Editor edit = share.edit();
			edit.putBoolean("first_time1", false);
			edit.commit();

			// Transfer to new location...
			if (isExternalStorageAvailable()) {
				String root = Environment.getExternalStorageDirectory().toString();
				File noteDir = new File(root + "/simpleNote notepad");
				File newPath = new File(root + "/se notepad");
				File backupPath = new File(root, "data/simplenote_notepad");

				File newBackupPath = GET_BACKUP_PATH();

				try {
					// The old backup folder is moved only when the new one does not exist yet, so
					// existing data at the new path is never overwritten. renameTo returns false
					// on failure, and then a delete of the old path is tried.
					if (backupPath.exists() && !newBackupPath.exists()) {
						backupPath.renameTo(newBackupPath);
						if (backupPath.exists())
							backupPath.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Same one-time move for the note folder, with the same rule that an existing
					// target is left alone.
					if (noteDir.exists() && !newPath.exists()) {
						noteDir.renameTo(newPath);
						if (noteDir.exists())
							noteDir.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		SORTED_LIST = share.getInt("sort_list_state", 20);
		CUSTOM_FONT_FILE = share.getString("custom_font_path", "");
		BACKGROUND_CUSTOM_COLOR = share.getInt("custom_background_color", Color.WHITE);
		CUSTOM_HORIZONTAL_LINE = share.getInt("custom_horizontal_line_color", Color.BLACK);
		CUSTOM_VERTICAL_LINE = share.getInt("custom_vertical_line_color", Color.BLACK);
		EXPORT_DIRECTORY = share.getString("export_directory_string", Environment
				.getExternalStorageDirectory().toString()
				+ "/" + DEFAULT_FOLDER_NAME);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch-down anywhere in the window hides the keyboard before normal dispatch goes
		// on.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hideSoftKeyBoard();
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private void hideSoftKeyBoard() {
		try {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus is null when no view has focus; the resulting NullPointerException
			// is ignored, so the call does nothing then.
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		} catch (NullPointerException e) {

		}
	}

	/**
	 * appsOptions is filled from ris only while it is empty, so targets are loaded once. ris is
	 * set in the Send menu branch before showDialog, which leads here.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (appsOptions.isEmpty()) {
			for (ResolveInfo ri : ris) {
				Drawable icon = ri.loadIcon(getPackageManager());
				String appname = (String) ri.loadLabel(getPackageManager());
				String packagename = ri.activityInfo.packageName;
				String classname = ri.activityInfo.name;
				appsOptions.add(new AppToSendOption(icon, appname, packagename, classname));
			}
		} else {
			return;
		}
	}

	/**
	 * Builds the send-target picker once. Its adapter wraps appsOptions, which onPrepareDialog
	 * fills on first show.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (id) {
		case DIALOG_SEND_OPTION:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			ListAdapter sendOptionsAdapter = new SendOptionsAdapter(this, appsOptions);
			// -1 means no row is pre-checked. The tapped index selects the entry in appsOptions
			// whose package and class go to SendMultipleNotesActivity.
			dialog = builder.setTitle(R.string.options)
					.setSingleChoiceItems(sendOptionsAdapter, -1, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							AppToSendOption app = appsOptions.get(which);
							String packagename = app.getPackagename();
							String classname = app.getClassname();
							Intent intentSend = new Intent(NotesListActivity.this,
									SendMultipleNotesActivity.class);
							intentSend.putExtra("app_to_send_packagname", packagename);
							intentSend.putExtra("app_to_send_classname", classname);
							startActivity(intentSend);
							dialog.dismiss(); // Dismiss the dialog
						}
					}).setNegativeButton(R.string.button_cancel, null).create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false while configuring a widget keeps the options menu from showing.
		if (isAppWidgetConfig) {
			return false;
		} else {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.note_list_menu, menu);
			return true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.note_list_menu_create:
			startActivity(new Intent(this, NoteEditorActivity.class));
			break;
		case R.id.note_list_menu_sortList:
			sortListWithDialogBox();
			break;
		case R.id.note_list_menu_delete: {
			Intent intent_delete = new Intent(this, DeleteMultipleNotesActivity.class);
			startActivity(intent_delete);
		}
			break;
		case R.id.note_list_menu_search:
			displaySearchOptions();
			break;
		case R.id.notelist_menu_setting: {
			Intent intent = new Intent(this, PrefsActivity.class);
			startActivityForResult(intent, ACTIVITY_SETTING);

		}
			break;
		case R.id.note_list_menu_backup:
			if (isExternalStorageAvailable())
				new BackupDataFileTask().execute();
			else
				Toast.makeText(getApplicationContext(), R.string.sdcard_not_avail,
						Toast.LENGTH_LONG).show();
			break;
		case R.id.note_list_menu_restore: {
			Intent intentRestore = new Intent(this, RestoreBackupFileActivity.class);
			startActivity(intentRestore);
		}
			break;
		case R.id.note_list_menu_import:
			if (isExternalStorageAvailable()) {
				Intent intentImport = new Intent(this, ImportNotesActivity.class);
				startActivity(intentImport);
			} else
				Toast.makeText(getApplicationContext(), R.string.sdcard_not_avail,
						Toast.LENGTH_LONG).show();
			break;
		case R.id.note_list_menu_export_all:
			if (isExternalStorageAvailable()) {
				ExportFile mExportFile = new ExportFile(getApplicationContext());
				new ExportAllToExternalStorage().execute(mExportFile);
			} else
				Toast.makeText(getApplicationContext(), R.string.note_export_failed_sdcard,
						Toast.LENGTH_LONG).show();

			break;
		case R.id.note_list_menu_send:

			// The package manager is queried only on the first Send, and the cached list is reused
			// after that.
			if (ris == null) {
				Intent sendOption = new Intent();
				sendOption.setType("application/*");
				sendOption.setAction(Intent.ACTION_SEND_MULTIPLE);
				ris = getPackageManager().queryIntentActivities(sendOption, 0);
			}

			showDialog(DIALOG_SEND_OPTION);

			break;
		}

		return true;
	}

	/**
	 * Only the settings request is handled; fonts are reapplied because the typeface settings may
	 * have changed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_SETTING:
			setCustomFonts();
			break;
		}
	}

	/**
	 * Shows the four search fields with the current one checked. Choosing one updates
	 * SEARCH_CHOICE, the combined key, the hint and, in search mode, the label.
	 */
	private void displaySearchOptions() {

		CharSequence[] items = new CharSequence[] { getString(R.string.search_choice_title),
				getString(R.string.search_choice_content),
				getString(R.string.search_choice_created_date),
				getString(R.string.search_choice_modified_date) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.search_choice_header);
		builder.setSingleChoiceItems(items, SEARCH_CHOICE, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				// Example: key 13 (content search, title sort) and choosing created date (2) gives
				// 2 + 13 / 4 * 4 = 2 + 12 = 14. With no sort chosen the key is 0 to 3, key / 4 is
				// 0, and the key stays below 4.
				SEARCH_CHOICE = position;
				// keeps the chosen sort order and takes the new search field
				searchChoiceBySort = SEARCH_CHOICE + searchChoiceBySort / 4 * 4;
				mSearchQuery.setHint(getSearchHint(SEARCH_CHOICE));
				if (isSearchMode)
					textSearchResult.setText(getSearchChoice(SEARCH_CHOICE));
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * The checked item is SORTED_LIST - 20, so stored values 20 to 23 map to dialog rows 0 to 3.
	 */
	private void sortListWithDialogBox() {
		final CharSequence[] sorted_types = { getString(R.string.modified_date),
				getString(R.string.created_date), getString(R.string.title_for_sort),
				getString(R.string.color) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sort_list_title);
		builder.setSingleChoiceItems(sorted_types, SORTED_LIST - 20,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						Toast.makeText(
								getApplicationContext(),
								new StringBuilder(getString(R.string.sort_by)).append(" ")
										.append(sorted_types[position]).toString(),
								Toast.LENGTH_SHORT).show();
						// Sorted search keys start at 4, so they never overlap the unsorted search
						// keys 0 to 3. Example: sort by color (3) while searching modified date
						// (3) gives 3 + 4 * 4 = 19.
						searchChoiceBySort = SEARCH_CHOICE + (position + 1) * 4;
						SORTED_LIST = position + 20;
						// Refreshes at once with the new key; in search mode the current query is
						// reused.
						refreshList();
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The hints and labels have to be kept in the same 0 to 3 order as the items in
	 * displaySearchOptions.
	 */
	private void init() {
		choiceHints.put(0, getString(R.string.search_title_hint));
		choiceHints.put(1, getString(R.string.search_choice_content_hint));
		choiceHints.put(2, getString(R.string.search_choice_created_date_hint));
		choiceHints.put(3, getString(R.string.search_choice_modified_date_hint));

		searchChoice.put(0, getString(R.string.search_choice_title_text));
		searchChoice.put(1, getString(R.string.search_choice_content_text));
		searchChoice.put(2, getString(R.string.search_choice_created_date_text));
		searchChoice.put(3, getString(R.string.search_choice_modified_date_text));
	}

	private String getSearchHint(int key) {
		return choiceHints.get(key);
	}

	private String getSearchChoice(int key) {
		return searchChoice.get(key);
	}

	/**
	 * Does something only in search mode. Clearing the text also fires filterTextWatcher.
	 * Afterwards the key goes back to the unsorted SEARCH_CHOICE, and refreshList shows the plain
	 * sorted list.
	 */
	private View.OnClickListener clearSearchState = new View.OnClickListener() {

		public void onClick(View v) {
			if (isSearchMode) {
				mSearchQuery.setText("");
				mSearchQuery.clearFocus();
				isSearchMode = false;
				textSearchResult.setText(R.string.totle_notes);
				searchChoiceBySort = SEARCH_CHOICE;
				Toast.makeText(getApplicationContext(), R.string.clear_search_results,
						Toast.LENGTH_SHORT).show();
				refreshList();
			}

		}
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The note context menu is left empty while configuring a widget, as the options menu is.
		if (!isAppWidgetConfig) {
			menu.setHeaderTitle(R.string.context_menu_title);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.context_menu, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// info.position indexes the notes list, and info.id is the id passed to the provider and
		// the other activities.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;

		switch (item.getItemId()) {
		case R.id.context_menu_view: {
			Intent intent_view = new Intent(this, NoteViewerActivity.class);
			intent_view.putExtra("_id", info.id);
			startActivity(intent_view);
		}
			break;
		case R.id.context_menu_edit: {
			Intent intent_edit = new Intent(this, NoteEditorActivity.class);
			intent_edit.setAction(Intent.ACTION_EDIT);
			intent_edit.putExtra("_id", info.id);
			startActivity(intent_edit);
		}

			break;
		case R.id.context_menu_delete:
			confirmDelete(info.id, position);
			break;
		case R.id.context_menu_share: {
			Cursor cursor = mNoteProvider.fetchNote(info.id);
			// startManagingCursor ties the cursor to this activity's lifecycle, so it is released
			// with the activity rather than here.
			startManagingCursor(cursor);
			String original_content = cursor.getString(cursor
					.getColumnIndexOrThrow("body"));
			share(original_content);

		}
			break;
		case R.id.context_menu_export: {

			ExportFile mExportFile = new ExportFile(this, Long.valueOf(info.id));
			new ExportToExternalStorage().execute(mExportFile);

		}
			break;
		case R.id.context_menu_shortcut:
			// Gets the title and broadcasts the intent built by ShortcutHolder with true for this
			// note; DeleteNoteTask sends the matching intent with false.
			String title = getNoteTitle(info.id);
			ShortcutHolder sh = new ShortcutHolder(this);
			sendBroadcast(sh.getIntent(true, title, info.id));
			break;
		case R.id.context_menu_sync: {

			// Reads both body and title, which syncAsFile writes to a file and offers through a
			// share chooser.
			Cursor cursor = mNoteProvider.fetchNote(info.id);
			startManagingCursor(cursor);
			String syncContent = cursor.getString(cursor
					.getColumnIndexOrThrow("body"));
			String syncTitle = cursor.getString(cursor
					.getColumnIndexOrThrow("title"));
			syncAsFile(syncTitle, syncContent);
		}
			break;

		case R.id.context_menu_eidt_title:
			updateTitle(info.id, position);
			break;
		}

		return true;
	}

	/**
	 * Stores the tapped note id under this widget's key, redraws the widget from this context,
	 * then returns RESULT_OK with the widget id and closes, which ends the configuration.
	 */
	private void configureAppWidget(long id) {
		saveNoteId(this, mAppWidgetId, id);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

		// Update only from current context
		MediumAppWidget.updateWidget(this, appWidgetManager, mAppWidgetId, mNoteProvider, id);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	/**
	 * Returns true only when the file was written and the share chooser started. It returns false
	 * when storage is not mounted (with a toast), when the write gives no path, or when no
	 * activity can handle the intent. The file path is kept in syncPath.
	 */
	private boolean syncAsFile(String title, String content) {

		if (isExternalStorageAvailable()) {
			ExportFile mExportFile = new ExportFile(this);
			syncPath = mExportFile.writeToExternalStorageForSync(title, content);
			if (syncPath != null) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("application/mail");
				intent.putExtra(Intent.EXTRA_BCC, "");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(syncPath));

				try {
					startActivity(Intent.createChooser(intent, getString(R.string.share_action)));
					return true;
				} catch (ActivityNotFoundException exception) {

				}
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.sdcard_not_avail, Toast.LENGTH_LONG)
					.show();
		}
		return false;

	}

	/**
	 * Only MEDIA_MOUNTED counts as available; read-only or removed storage gives false.
	 */
	private boolean isExternalStorageAvailable() {
		boolean extStorageAvailable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			extStorageAvailable = true;
		else
			extStorageAvailable = false;
		return extStorageAvailable;
	}

	/**
	 * Offers the note body as plain text through a chooser; if no activity can take it, nothing
	 * happens.
	 */
	private void share(String textField) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, textField);

		try {
			startActivity(Intent.createChooser(intent, getString(R.string.share_action)));
		} catch (ActivityNotFoundException exception) {
		}
	}

	private String getNoteTitle(long rowId) {
		Cursor cursor = mNoteProvider.retrieveTitle(rowId);
		startManagingCursor(cursor);
		return cursor.getString(cursor.getColumnIndexOrThrow("title"));
	}

	/**
	 * Shows the title at position for confirmation. On Yes the row is deleted on a background
	 * task, while the entry is taken out of notes at once, so the list updates without a new
	 * query.
	 */
	private void confirmDelete(final long rowId, final int position) {
		AlertDialog.Builder confirm = new AlertDialog.Builder(this);
		confirm.setTitle(R.string.dialog_deleting_title);
		confirm.setMessage(notes.get(position).getTitle());
		confirm.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				new DeleteNoteTask().execute(rowId);
				notes.remove(position);
				numOfNotes = notes.size();
				textSearchCount.setText(Integer.toString(notes.size()));
				adapter.notifyDataSetChanged();
			}
		});
		confirm.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		confirm.show();
	}

	/**
	 * Opens a text box with the current title fully selected. On Ok it writes the new title
	 * through the provider and refreshes the list, in search mode with the current query.
	 */
	private void updateTitle(final long rowId, int position) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		String title = notes.get(position).getTitle();
		alert.setMessage(R.string.input_dialog_message);
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		input.setText(title);
		input.setSelection(0, title.length());
		alert.setView(input);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String newTitle = input.getText().toString();
				mNoteProvider.updateTitle(rowId, newTitle);
				refreshList();
				Toast.makeText(getApplicationContext(), R.string.update_title_successfully,
						Toast.LENGTH_LONG).show();
			}
		});
		alert.show();
	}

	/**
	 * One background thread with its own Looper. Each message holds the full query text, which it
	 * passes on to mMainHandler to refill notes and update the views.
	 */
	class populateListThread extends Thread {

		@Override
		public synchronized void start() {
			// The flag is set after super.start, so a second start throws before the flag line and
			// the flag stays true.
			super.start();
			isThreadRunning = true;
		}

		@Override
		public void run() {
			// Prepares this thread's Looper, so the Handler created next is bound to this thread
			// and not to the main one.
			Looper.prepare();

			mPopulateListThreadHandler = new Handler() {

				@Override
				public void handleMessage(android.os.Message msg) {
					// process incoming messages here
					try {
						// A new message is taken from mMainHandler, since the incoming one is
						// still being dispatched on this thread's Looper; only the query text is
						// copied over.
						Message toMain = mMainHandler.obtainMessage();
						toMain.what = MESSAGE_UPDATE_SEARCH;
						toMain.obj = msg.obj;
						mMainHandler.sendMessage(toMain);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// Blocks here handling queries until onDestroy quits the Looper.
			Looper.loop();
		}

	}

	/**
	 * Deletes one note by id in the background and cancels its alarm. After that it broadcasts
	 * removal of the note's shortcut.
	 */
	private class DeleteNoteTask extends AsyncTask<Long, String, Boolean> {
		String title;
		long rowId = 0;

		@Override
		protected Boolean doInBackground(Long... arg0) {
			rowId = arg0[0];
			try {
				// Title and reminder are read before the delete, since the row is gone afterwards.
				// Any exception is ignored, and the task still returns true.
				Cursor cursor = mNoteProvider.retrieveTitle(rowId);
				startManagingCursor(cursor);
				title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
				boolean isReminderExist = cursor.getLong(cursor.getColumnIndexOrThrow("reminder")) > 0;
				mNoteProvider.deleteNote(arg0[0]);
				// Only notes with a reminder value above 0 have their alarm cancelled.
				if (isReminderExist) {
					// Cancel its reminder
					ReminderDialog d = new ReminderDialog(NotesListActivity.this, false);
					d.cancelAlarmManager(rowId);
				}

			} catch (Exception e) {
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			// The shortcut broadcast needs the title read in the background; if that read failed,
			// title is null and no broadcast is sent.
			if (title != null && rowId > 0) {
				ShortcutHolder sh = new ShortcutHolder(NotesListActivity.this);
				sendBroadcast(sh.getIntent(false, title, rowId));
			}
		}
	}

	private class ExportToExternalStorage extends AsyncTask<ExportFile, Boolean, Boolean> {

		private ProgressDialog dialog = new ProgressDialog(NotesListActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setTitle(R.string.note_exporting_title);
			dialog.setMessage(getString(R.string.single_note_exporting));
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(ExportFile... exportFile) {
			// When storage is not ready, publishProgress runs onProgressUpdate on the main thread,
			// which closes the dialog and shows the storage toast; onPostExecute still runs
			// afterwards with false.
			if (exportFile[0].checkStorageState()) {
				if (exportFile[0].exportNote())
					return true;
			} else
				publishProgress(false);

			return false;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);
			dialog.dismiss();
			Toast.makeText(getApplicationContext(), R.string.note_export_failed_sdcard,
					Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result) {
				Toast.makeText(getApplicationContext(), R.string.note_export_successfully,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.note_export_failed,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private class ExportAllToExternalStorage extends
			AsyncTask<ExportFile, String, ArrayList<String>> {

		private ProgressDialog dialog = new ProgressDialog(NotesListActivity.this);

		@Override
		protected ArrayList<String> doInBackground(ExportFile... exportFile) {

			// The result holds the titles that could not be exported; an empty list means all
			// succeeded.
			return exportFile[0].exportAllNotes();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setTitle(R.string.note_exporting_title);
			dialog.setMessage(getString(R.string.note_exporting));
			dialog.show();
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Empty list gives the success toast; a null result shows nothing. Otherwise failed
			// titles are numbered one per line, for example ["A", "B"] becomes "\n1. A\n2. B", and
			// shown in a dialog.
			if (result != null && result.size() == 0) {
				Toast.makeText(getApplicationContext(), R.string.all_notes_export_successfully,
						Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				String all_titles = "";
				int count = 1;
				for (String s : result) {
					all_titles = new StringBuilder(all_titles).append("\n").append(Integer.toString(count))
							.append(". ").append(s).toString();
					count++;
				}

				
				AlertDialog.Builder builder = new AlertDialog.Builder(NotesListActivity.this);
				builder.setTitle(R.string.fail_to_export_all_title);
				builder.setMessage(all_titles);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				
			}
		}
	}

	private class BackupDataFileTask extends AsyncTask<String, Void, Boolean> {
		private final ProgressDialog dialog = new ProgressDialog(NotesListActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.backup_data_message));
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(final String... args) {

			// Without a database file there is nothing to back up, and the task reports failure.
			File dbFile = getDatabasePath(NoteProvider.DATABASE_NAME);
			if (!dbFile.exists()) {
				return false;
			} else {
				// The backup file is named by the current time in milliseconds, so each backup
				// makes a new file and never overwrites an older one.
				String now = Long.toString(System.currentTimeMillis());
				File file = new File(GET_BACKUP_PATH(), now);
				try {
					file.createNewFile();
					copyFile(dbFile, file);
					return true;
				} catch (IOException e) {
					return false;
				}
			}
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {
				Toast.makeText(getApplicationContext(), R.string.backup_success, Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.backup_failed, Toast.LENGTH_LONG)
						.show();
			}
		};
	}

	/**
	 * Copies the whole source file into dst through channels, from offset 0 for inChannel.size()
	 * bytes; both channels are closed in finally even when the transfer throws.
	 */
	private void copyFile(File src, File dst) throws IOException {
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = new FileOutputStream(dst).getChannel();
		try {
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

	/**
	 * Shows each send target as an icon and an app name in the send dialog, reusing row views
	 * through a ViewHolder stored in the view's tag.
	 */
	public class SendOptionsAdapter extends ArrayAdapter<AppToSendOption> {

		private LayoutInflater inflater;
		private static final int RESOURCE = R.layout.send_option_dialog;
		private List<AppToSendOption> apps;

		public SendOptionsAdapter(final Context context, final List<AppToSendOption> objects) {
			super(context, RESOURCE, objects);
			inflater = LayoutInflater.from(context);
			apps = objects;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A new row is inflated only when there is no recycled view; otherwise the holder
			// saved in the tag avoids repeating findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(RESOURCE, null);
				holder.text = (TextView) convertView.findViewById(R.id.textView_appname);
				holder.text.setTextColor(Color.BLACK);
				holder.icon = (ImageView) convertView.findViewById(R.id.imageView_appicon);
				holder.icon.setAdjustViewBounds(true);
				holder.icon.setScaleType(ScaleType.CENTER_INSIDE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.icon.setImageDrawable(apps.get(position).getIcon());
			holder.text.setText(apps.get(position).getAppname());
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView text;
		}
	}

	/**
	 * Holds the icon, label, package name and class name taken from one ResolveInfo, and the send
	 * dialog uses the package and class to pick the target.
	 */
	private class AppToSendOption {
		Drawable icon;
		String appname, packagename, classname;

		public AppToSendOption(Drawable icon, String appname, String packagename, String classname) {
			this.icon = icon;
			this.appname = appname;
			this.packagename = packagename;
			this.classname = classname;
		}

		Drawable getIcon() {
			return icon;
		}

		String getAppname() {
			return appname;
		}

		String getPackagename() {
			return packagename;
		}

		String getClassname() {
			return classname;
		}
	}

	// save note id on user setting
	public static void saveNoteId(final Context context, final int appWidgetId, final long rowId) {
		// Uses the same "save_state" file as restoreState, keyed by PREF_PREFIX_KEY and the widget
		// id.
		SharedPreferences.Editor prefs = context.getSharedPreferences("save_state", 0).edit();
		prefs.putLong(PREF_PREFIX_KEY + appWidgetId, rowId);
		prefs.commit();
	}

	// load note from widget_id
	public static long loadNoteIdFromPref(final Context context, final int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences("save_state", 0);
		// Returns -1 when no note was saved for this widget.
		return prefs.getLong(PREF_PREFIX_KEY + appWidgetId, -1);
	}

	// delete user setting
	public static void deleteNoteIdPref(final Context context, final int appWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("save_state", 0).edit();
		// Removes only this widget's entry; the other settings in "save_state" stay.
		prefs.remove(PREF_PREFIX_KEY + appWidgetId);
		prefs.commit();
	}

	/**
	 * Final cleanup started from onDestroy: deletes the files directly inside SYNC_PATH, runs the
	 * provider's reminder check, then closes the provider.
	 */
	private class DoAtTheEndTask extends AsyncTask<File, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(File... file) {
			try {
				File syncPath = new File(SYNC_PATH);
				// Any exception here ends the cleanup, including the reminder check, and is
				// ignored.
				if (syncPath.exists()) {
					File[] files = syncPath.listFiles();
					for (File f : files)
						f.delete();
				}

				mNoteProvider.checkAllReminder();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			// The provider is closed on the main thread only after the background work has
			// finished, so checkAllReminder runs while the database is still open.
			if (mNoteProvider != null)
				mNoteProvider.close();
		}
	}

}
