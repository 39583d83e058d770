/*
 * Before each test, resets the static state that would otherwise carry over between tests in the
 * same JVM, mounts shadow external storage, makes AsyncTasks run inline, and opens the app's
 * database; after each test it closes that handle. Tests seed and read rows directly through db
 * and use the helpers to start activities and click menus and dialog buttons. Each click is
 * followed by idle, so work posted to the main looper has run before a test checks its result.
 */
package com.quavanix.notepadpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Mounted external storage, AsyncTasks run in place, and the app's static settings as a new
 * process has them; helpers that drive the activities as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NotepadTestBase {
	/**
	 * Opened anew in each setUpDevice and closed in closeDb. A test that closes and reopens the
	 * database must assign the new handle here so closeDb closes the live one.
	 */
	protected NoteProvider db;
	private long clock = System.currentTimeMillis();

	@Before
	public void setUpDevice() throws Exception {
		for (String table : new String[] { "backgroundColor", "listColor", "headerColor" }) {
			// getDeclaredField throws if a name no longer matches a declared field of
			// BackgroundColor, so renaming those maps breaks every test at setup.
			java.lang.reflect.Field f = BackgroundColor.class.getDeclaredField(table);
			f.setAccessible(true);
			((java.util.Map<?, ?>) f.get(null)).clear();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Background work of each AsyncTask runs at once on the calling thread, while what it
		// posts to the main looper runs when idle is called.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		String root = Environment.getExternalStorageDirectory().toString();
		// Rebuilt from the shadow storage root each time, because the static would otherwise keep
		// whatever an earlier test or class load set.
		NotepadApplication.SYNC_PATH = root + "/se notepad/.sync";
		NotepadApplication.CUSTOM_FONT_FILE = "";
		NotesListActivity.SEARCH_CHOICE = 0;
		BackgroundColor.BACKGROUND_CUSTOM_COLOR = android.graphics.Color.WHITE;
		// Kept open for direct inserts and reads; the activities open their own handles.
		db = new NoteProvider(org.robolectric.RuntimeEnvironment.getApplication()).openDb();
	}

	@After
	public void closeDb() {
		db.close();
	}

	protected static void idle() {
		// Runs every task queued on the paused main looper, including tasks that those tasks
		// queue.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected long addNote(String title, String body, int color) {
		// one second apart, so the newest is the one added last
		clock += 1000;
		// Every seeded note gets the same display date string and only its millisecond value
		// differs. Returns the new row id.
		return db.createNote(title, body, "10:00AM,March 05", clock, color, 0L);
	}

	protected String field(long rowId, String column) {
		Cursor c = db.fetchNote(rowId);
		// Null when no row has that id, which tests use to confirm a delete. Otherwise the column
		// is read as a string, so numeric columns compare as text such as "8".
		String value = c.getCount() == 0 ? null : c.getString(c.getColumnIndexOrThrow(column));
		c.close();
		return value;
	}

	protected int count() {
		// Counts the rows the default query returns, which is how the tests tell whether an editor
		// stored a note.
		Cursor c = db.fetchAllNotesByDefault();
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Writes text in a new editor and leaves it with back; returns the editor. */
	protected NoteEditorActivity writeNote(String text) {
		// setup takes the editor through create, start and resume; pausing, stopping and
		// destroying it acts like leaving with back, and idle lets any save posted to the main
		// looper finish.
		ActivityController<NoteEditorActivity> editor = Robolectric.buildActivity(NoteEditorActivity.class).setup();
		((EditText) editor.get().findViewById(R.id.note)).setText(text);
		editor.pause().stop().destroy();
		idle();
		return editor.get();
	}

	protected static <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) {
		// setup drives the activity through create, start, resume and makes it visible. A null
		// intent is allowed, in which case Robolectric supplies a default one.
		return Robolectric.buildActivity(c, intent).setup();
	}

	protected static Intent open(Class<?> c, long rowId) {
		// The "_id" extra names the row the started activity should show or edit.
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c).putExtra("_id", rowId);
	}

	protected static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the latest alert dialog. */
	protected static void press(int which) {
		latestAlert().getButton(which).performClick();
		idle();
	}

	/** Clicks an item of the activity's options menu, which must hold it. */
	protected static void menu(Activity a, int itemId) {
		// Builds the options menu once, so a test fails with an assertion when the activity no
		// longer offers itemId; clickMenuItem then dispatches the item to the activity.
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		org.junit.Assert.assertNotNull(menu.findItem(itemId));
		shadowOf(a).clickMenuItem(itemId);
		idle();
	}

	/** Opens the context menu of a list row and picks an item of it. */
	protected static void contextMenu(Activity a, ListView lv, int position, int itemId) {
		// Carries the row's position and the adapter's id for that position, which the activity
		// reads through the item's getMenuInfo; the target view may be null.
		final AdapterContextMenuInfo info = new AdapterContextMenuInfo(null, position,
				lv.getAdapter().getItemId(position));
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		a.onCreateContextMenu(menu, lv, info);
		org.junit.Assert.assertNotNull(menu.findItem(itemId));
		// The anonymous subclass hands back the info built above, as an item of a real context
		// menu would.
		a.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		idle();
	}

	protected static List<String> titles(NotesListActivity list) {
		List<String> titles = new ArrayList<String>();
		android.widget.ListAdapter adapter = list.getListView().getAdapter();
		// Titles in adapter order; every adapter item must be a Note, or the cast throws.
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((Note) adapter.getItem(i)).getTitle());
		return titles;
	}
}
