/*
 * Exercises the list, the editor and search from the outside. Notes are written through the editor
 * or seeded with addNote, then the tests check list rows, counts, stored columns and started
 * intents. Search runs on a worker thread of NotesListActivity whose handler the search helper
 * reaches by reflection, and results reach the list only after the main looper is idled. Several
 * tests run editor lifecycles (pause, recreate, a back stack, restart) to check that each editor
 * saves into the right row exactly once. The static settings SEARCH_CHOICE and SORTED_LIST are
 * read across activity starts.
 */
package com.quavanix.notepadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Start, create, edit, editor tools, search, sort. */
public class NotesListTest extends NotepadTestBase {

	private static String text(Object activity, int id) {
		return ((TextView) ((android.app.Activity) activity).findViewById(id)).getText().toString();
	}

	@Test
	public void notesWrittenInTheEditorAreListedWithCountColourAndAlarm() {
		writeNote("Shopping list\nmilk, eggs");
		// Leaving an editor with empty text stores nothing, so the count below is 2 even though
		// three notes were attempted.
		writeNote("");
		long withAlarm = addNote("Call Anna", "at noon", 5);
		// A reminder one minute ahead makes the row show its alarm icon.
		db.updateReminder(withAlarm, System.currentTimeMillis() + 60000);

		NotesListActivity list = start(NotesListActivity.class, null).get();
		assertEquals("2", text(list, R.id.textView_search_count));
		// The seeded note, added last, is listed first. The editor's note takes its title from the
		// first line of its text, "Shopping list".
		assertEquals(Arrays.asList("Call Anna", "Shopping list"), titles(list));

		ListView lv = list.getListView();
		View row = lv.getAdapter().getView(0, null, lv);
		// Row 0 shows the alarm icon and the list colour of colour 5; row 1 has no reminder, so
		// its icon is GONE. The date label shows the display string that addNote stores.
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView1).getVisibility());
		assertEquals(BackgroundColor.getListColor(5),
				((ColorDrawable) row.findViewById(R.id.linearLayout_list).getBackground()).getColor());
		View plain = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.GONE, plain.findViewById(R.id.imageView1).getVisibility());
		assertEquals("10:00AM,March 05", ((TextView) row.findViewById(R.id.textView_d)).getText().toString());
	}

	@Test
	public void createButtonOpensTheEditorWhichTakesTheTitleFromTheText() {
		NotesListActivity list = start(NotesListActivity.class, null).get();
		list.findViewById(R.id.imageButton_create).performClick();
		assertEquals(NoteEditorActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// With no title set, the editor derives one from the text. Here the 43-character sentence
		// gives the first 30 characters as the title, while the body keeps the whole text.
		writeNote("The quick brown fox jumps over the lazy dog");
		assertEquals(1, count());
		// Row 1 is the first id the fresh table hands out.
		assertEquals("The quick brown fox jumps over", field(1, "title"));
		assertEquals("The quick brown fox jumps over the lazy dog", field(1, "body"));
	}

	@Test
	public void aTapEditsTheNoteAndDiscardKeepsItAsItWas() {
		long id = addNote("Todo", "Todo", 3);
		NotesListActivity list = start(NotesListActivity.class, null).get();
		ListView lv = list.getListView();
		// Without default_action_pref, a tap starts the editor with ACTION_EDIT and the note's
		// _id.
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(id, edit.getLongExtra("_id", -1));

		ActivityController<NoteEditorActivity> editor = start(NoteEditorActivity.class, edit);
		EditText note = (EditText) editor.get().findViewById(R.id.note);
		assertEquals("Todo", note.getText().toString());
		note.setText("Todo: buy bread");
		// Save stores the new body and finishes the editor at once.
		shadowOf(editor.get()).clickMenuItem(R.id.itemSave);
		assertTrue(editor.get().isFinishing());
		editor.pause().stop().destroy();
		assertEquals("Todo: buy bread", field(id, "body"));

		editor = start(NoteEditorActivity.class, edit);
		((EditText) editor.get().findViewById(R.id.note)).setText("scribbles");
		shadowOf(editor.get()).clickMenuItem(R.id.itemDiscard);
		// Discard asks for confirmation. After the positive button, destroying the editor must not
		// store "scribbles", so the body stays as last saved.
		press(DialogInterface.BUTTON_POSITIVE);
		editor.pause().stop().destroy();
		assertEquals("Todo: buy bread", field(id, "body"));
	}

	@Test
	public void editorSetsColourAndTitleAndSharesTheText() {
		ActivityController<NoteEditorActivity> editor = start(NoteEditorActivity.class, null);
		NoteEditorActivity a = editor.get();
		((EditText) a.findViewById(R.id.note)).setText("pack the tent");

		shadowOf(a).clickMenuItem(R.id.menu_create_mode_color);
		Dialog colours = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) colours.findViewById(R.id.gridview);
		// The colour dialog offers 12 colours. Picking position 8 closes it, and leaving the
		// editor stores 8 in backgound_color.
		assertEquals(12, grid.getAdapter().getCount());
		grid.performItemClick(null, 8, 8);
		assertFalse(colours.isShowing());

		shadowOf(a).clickMenuItem(R.id.menu_create_mode_edit_title);
		AlertDialog titleDialog = latestAlert();
		((EditText) shadowOf(titleDialog).getView()).setText("Camping");
		// A title set through the dialog replaces the one the editor would derive from the text.
		press(DialogInterface.BUTTON_POSITIVE);

		shadowOf(a).clickMenuItem(R.id.menu_create_mode_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("pack the tent", share.getStringExtra(Intent.EXTRA_TEXT));

		editor.pause().stop().destroy();
		// Nothing is stored until the editor is torn down, and the new note is row 1.
		assertEquals("Camping", field(1, "title"));
		assertEquals("8", field(1, "backgound_color"));
	}

	@Test
	public void theDefaultColourCanBePickedForAColouredNoteAfterAPause() {
		// The note starts with colour 5. The pause and resume before picking checks that a choice
		// made after a pause is still stored.
		long id = addNote("Plans", "Plans", 5);
		ActivityController<NoteEditorActivity> editor = start(NoteEditorActivity.class,
				open(NoteEditorActivity.class, id).setAction(Intent.ACTION_EDIT));
		editor.pause().resume();
		shadowOf(editor.get()).clickMenuItem(R.id.itemColor);
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// Picks the default colour's position; the row id argument is not used. The next pause
		// must store that value in place of 5.
		grid.performItemClick(null, NotepadApplication.DEFAULT_BACKGOUND_COLOR, 0);
		editor.pause();
		assertEquals(Integer.toString(NotepadApplication.DEFAULT_BACKGOUND_COLOR), field(id, "backgound_color"));
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (1, 1); the tests touch the search box with it so that the
		// search-choice label appears.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** Types into the search box and waits for the search thread's answer. */
	private static String search(NotesListActivity list, String query) throws Exception {
		// Polls for up to 500 tries of 10 ms, about 5 s, until the worker's handler field is set;
		// posting to it before then would fail.
		java.lang.reflect.Field h = NotesListActivity.class.getDeclaredField("mPopulateListThreadHandler");
		h.setAccessible(true);
		for (int i = 0; i < 500 && h.get(list) == null; i++)
			Thread.sleep(10);
		TextView count = (TextView) list.findViewById(R.id.textView_search_count);
		// "?" is a marker, so the loop below can tell when the search result has rewritten the
		// count.
		count.setText("?");
		java.util.List<String> shown = titles(list);
		((EditText) list.findViewById(R.id.editText_search)).setText(query);
		// once the search thread is through, the list still shows the old notes until the main thread runs
		java.util.concurrent.CountDownLatch through = new java.util.concurrent.CountDownLatch(1);
		((android.os.Handler) h.get(list)).post(through::countDown);
		// countDown is posted behind the query on the worker's handler, so the latch opens only
		// after the worker has handled it. The list must then still show the old titles, because
		// results are applied on the main thread.
		assertTrue(through.await(5, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals(shown, titles(list));
		// Idles repeatedly, up to 500 times, until the main thread has applied the result and
		// replaced the marker.
		for (int i = 0; i < 500 && count.getText().toString().equals("?"); i++) {
			Thread.sleep(10);
			idle();
		}
		return count.getText().toString();
	}

	@Test
	public void searchByTitleThenContentAndClear() throws Exception {
		addNote("Shopping list", "milk and eggs", 3);
		addNote("Meeting", "bring eggs", 3);
		addNote("Ideas", "a garden", 3);
		NotesListActivity list = start(NotesListActivity.class, null).get();
		touch(list.findViewById(R.id.editText_search));
		// Touching the search box shows the label for the current search field, which is title
		// search by default.
		assertEquals(list.getString(R.string.search_choice_title_text), text(list, R.id.textView_searchr_result));

		// "shop" matches "Shopping list", so title search ignores case. "zebra" matches nothing
		// and the count shows 0.
		assertEquals("1", search(list, "shop"));
		assertEquals(Arrays.asList("Shopping list"), titles(list));
		assertEquals("0", search(list, "zebra"));

		shadowOf(list).clickMenuItem(R.id.note_list_menu_search);
		shadowOf(latestAlert()).clickOnItem(1);
		// Item 1 of the search dialog switches to content search: it sets SEARCH_CHOICE, changes
		// the box's hint, and "eggs" then matches two bodies.
		assertEquals(1, NotesListActivity.SEARCH_CHOICE);
		assertEquals(list.getString(R.string.search_choice_content_hint),
				((EditText) list.findViewById(R.id.editText_search)).getHint().toString());
		assertEquals("2", search(list, "eggs"));

		list.findViewById(R.id.imageButton_clear).performClick();
		// Clearing the search shows all 3 notes again and restores the total label.
		assertEquals("3", text(list, R.id.textView_search_count));
		assertEquals(list.getString(R.string.totle_notes), text(list, R.id.textView_searchr_result));
	}

	@Test
	public void searchResultsFollowTheChosenSortAndTheSearchFieldChosenLater() throws Exception {
		addNote("cherry", "red", 3);
		addNote("Apple", "green", 3);
		addNote("banana", "yellow", 3);
		ActivityController<NotesListActivity> c = start(NotesListActivity.class, null);
		NotesListActivity list = c.get();
		shadowOf(list).clickMenuItem(R.id.note_list_menu_sortList);
		// Item 2 of the sort dialog sorts by title ignoring case, as the asserts here and in
		// sortByTitleIsKeptAcrossRestarts show.
		shadowOf(latestAlert()).clickOnItem(2);
		touch(list.findViewById(R.id.editText_search));
		// Title search for "e" matches "cherry" and "Apple" but not "banana", and they are shown
		// in title order.
		assertEquals("2", search(list, "e"));
		assertEquals(Arrays.asList("Apple", "cherry"), titles(list));

		shadowOf(list).clickMenuItem(R.id.note_list_menu_search);
		shadowOf(latestAlert()).clickOnItem(1);
		// After switching to content search, resuming runs the query "e" against the bodies:
		// "red", "green" and "yellow" all contain it, so all three notes show, still in title
		// order.
		c.pause().resume();
		assertEquals(Arrays.asList("Apple", "banana", "cherry"), titles(list));
	}

	@Test
	public void aNewNoteIsStoredOnceAcrossARotation() {
		ActivityController<NoteEditorActivity> editor = start(NoteEditorActivity.class, null);
		((EditText) editor.get().findViewById(R.id.note)).setText("Packing");
		// recreate rebuilds the editor mid-edit. The text is then changed again, and only one row
		// must be stored, holding the final text.
		editor.recreate();
		((EditText) editor.get().findViewById(R.id.note)).setText("Packing list");
		editor.pause().stop().destroy();
		assertEquals(1, count());
		assertEquals("Packing list", field(1, "body"));
	}

	@Test
	public void anEditorLeftInTheBackStackSavesIntoItsOwnNote() {
		long first = addNote("First", "one", 3);
		long second = addNote("Second", "two", 3);
		ActivityController<NoteEditorActivity> back = start(NoteEditorActivity.class,
				open(NoteEditorActivity.class, first).setAction(Intent.ACTION_EDIT));
		// The first editor is stopped, not destroyed, while a second editor opens and closes on
		// the other note. After restart, the first editor's change must land in its own row and
		// leave the second row untouched.
		back.pause().stop();
		start(NoteEditorActivity.class, open(NoteEditorActivity.class, second).setAction(Intent.ACTION_EDIT))
				.pause().stop().destroy();
		back.restart().resume();
		((EditText) back.get().findViewById(R.id.note)).setText("one, edited");
		back.pause().stop().destroy();
		assertEquals("one, edited", field(first, "body"));
		assertEquals("two", field(second, "body"));
	}

	@Test
	public void theListOpensADatabaseOfSchemaVersionTwo() {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// Closes the shared handle and deletes the file, so the list opens a table built by hand
		// with schema version 2 and no reminder column.
		db.close();
		app.deleteDatabase(NoteProvider.DATABASE_NAME);
		android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase
				.openOrCreateDatabase(app.getDatabasePath(NoteProvider.DATABASE_NAME), null);
		old.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY autoincrement, title TEXT, body TEXT, created_date TEXT,"
				+ " create_date_millsec INTEGER, modified_date TEXT, modified_date_millsec INTEGER, backgound_color INTEGER)");
		old.execSQL("INSERT INTO notes (title, body, created_date, create_date_millsec, modified_date,"
				+ " modified_date_millsec, backgound_color) VALUES ('Kept', 'from version 2', 'x', 1, 'y', 2, 6)");
		old.setVersion(2);
		old.close();

		NotesListActivity list = start(NotesListActivity.class, null).get();
		assertEquals(Arrays.asList("Kept"), titles(list));
		// Reopened and assigned to db so that closeDb closes this handle. After the upgrade the
		// old row keeps its colour 6, and the added reminder column reads 0.
		db = new NoteProvider(app).openDb();
		assertEquals("0", field(1, "reminder"));
		assertEquals("6", field(1, "backgound_color"));
	}

	@Test
	public void sortByTitleIsKeptAcrossRestarts() {
		addNote("banana", "", 3);
		addNote("Apple", "", 3);
		addNote("cherry", "", 3);
		ActivityController<NotesListActivity> c = start(NotesListActivity.class, null);
		// The default order is newest first, so "cherry", added last, leads.
		assertEquals(Arrays.asList("cherry", "Apple", "banana"), titles(c.get()));

		shadowOf(c.get()).clickMenuItem(R.id.note_list_menu_sortList);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(Arrays.asList("Apple", "banana", "cherry"), titles(c.get()));
		c.pause().stop().destroy();

		// The static is overwritten before the new start. The list still sorts by title, so the
		// choice is not taken from this static, and starting the list launches no other activity.
		NotesListActivity.SORTED_LIST = 20;
		NotesListActivity again = start(NotesListActivity.class, null).get();
		assertEquals(Arrays.asList("Apple", "banana", "cherry"), titles(again));
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
