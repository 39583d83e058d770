/*
 * Drives the notes list and the note viewer through Robolectric and checks what each note action
 * leaves behind: rows in the database, started intents, launcher broadcasts, toasts, alarms and
 * files on the shadow external storage. Each test seeds notes with addNote, starts an activity,
 * then fires menu items, context menu items or dialog buttons through the base class helpers.
 * Those helpers idle the main looper after every click, so the checks that follow read settled
 * state. Launcher shortcut broadcasts are read from the application shadow in the order they were
 * sent.
 */
package com.quavanix.notepadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** View, delete, edit title, share and sync, shortcut, export. */
public class NoteActionsTest extends NotepadTestBase {

	/**
	 * Reads the whole file with the platform default charset; the tests compare exported and
	 * synced note bodies against it.
	 */
	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/**
	 * Every intent broadcast on the application so far, oldest first, so get(0) is the first
	 * broadcast of the current test.
	 */
	private List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	/**
	 * With default_action_pref set to "view", a tap on a row starts NoteViewerActivity instead of
	 * the editor. The preferences are written with commit so they are stored before the list
	 * starts.
	 */
	@Test
	public void viewerShowsTheNoteInItsThemeAndSettingsAndFollowsItsMenu() {
		long id = addNote("Links", "see https://example.com", 5);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("default_action_pref", "view").putString("fontSizePref", "LARGE")
				.putString("text_color_pref", "RED").putBoolean("autolink_pref", true).commit();
		NotesListActivity list = start(NotesListActivity.class, null).get();
		ListView lv = list.getListView();
		// The clicked view may be null because only the position and the adapter's row id matter
		// here; position 0 is the only note.
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(NoteViewerActivity.class.getName(), view.getComponent().getClassName());

		ActivityController<NoteViewerActivity> c = start(NoteViewerActivity.class, view);
		NoteViewerActivity v = c.get();
		TextView text = (TextView) v.findViewById(R.id.textRead);
		assertEquals("see https://example.com", text.getText().toString());
		// These asserts fix what the settings map to: LARGE gives 24 px text, RED gives rgb(205,
		// 0, 0), autolink turns on every Linkify kind, and the scroll view takes the background of
		// colour pack 5, the note's colour.
		assertEquals(24f, text.getTextSize(), 0.01f);
		assertEquals(Color.rgb(205, 0, 0), text.getCurrentTextColor());
		assertEquals(Linkify.ALL, text.getAutoLinkMask());
		assertEquals(BackgroundColor.getColorPack(5).getBackgroundColor(),
				((ColorDrawable) v.findViewById(R.id.scrollView2).getBackground()).getColor());

		menu(v, R.id.menu_for_view_edit);
		Intent edit = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(id, edit.getLongExtra("_id", -1));
		// Changes the row behind the viewer's back. The pause and resume that follow show that the
		// viewer reads the note again on resume instead of keeping the text it loaded at creation.
		db.updateNote(id, "Links", "edited", "", 0L, 5);
		c.pause().resume();
		assertEquals("edited", text.getText().toString());

		// The touch-to-scroll item toggles, so the first click reports enabled and the second
		// disabled; swapping these two checks would fail.
		menu(v, R.id.menu_for_view_touch_scroll);
		assertEquals(v.getString(R.string.touch_to_scroll_enable), ShadowToast.getTextOfLatestToast());
		menu(v, R.id.menu_for_view_touch_scroll);
		assertEquals(v.getString(R.string.touch_to_scroll_disable), ShadowToast.getTextOfLatestToast());

		menu(v, R.id.menu_for_view_share);
		// Share starts a chooser, and the intent it wraps carries the current body, which is now
		// the edited text.
		Intent share = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("edited", share.getStringExtra(Intent.EXTRA_TEXT));

		// Deleting from the viewer removes the row, finishes the viewer and asks the launcher to
		// drop the note's shortcut. get(0) is that uninstall because nothing else was broadcast
		// earlier in this test.
		menu(v, R.id.menu_for_view_delete);
		press(DialogInterface.BUTTON_POSITIVE);
		assertNull(field(id, "title"));
		assertTrue(v.isFinishing());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts().get(0).getAction());
	}

	/**
	 * Row 42 was never created in the fresh database, so the viewer finishes at once and shows the
	 * not-found toast.
	 */
	@Test
	public void viewerOfADeletedNoteCloses() {
		NoteViewerActivity v = start(NoteViewerActivity.class, open(NoteViewerActivity.class, 42)).get();
		assertTrue(v.isFinishing());
		assertEquals(v.getString(R.string.note_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteFromTheContextMenuCancelsTheReminderAndRemovesTheShortcut() {
		// "Old" is added after "Keep", so it is newest and sits at position 0 in the default order
		// that the context menu uses below.
		long keep = addNote("Keep", "k", 3);
		long id = addNote("Old", "o", 3);
		NotesListActivity list = start(NotesListActivity.class, null).get();
		new ReminderDialog(list).setupReminder(id);
		// The reminder dialog's positive button schedules exactly one alarm for the note, which
		// the delete must later cancel.
		press(DialogInterface.BUTTON_POSITIVE);
		AlarmManager am = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());

		contextMenu(list, list.getListView(), 0, R.id.context_menu_delete);
		// The confirmation dialog shows the note's title as its message; only after the positive
		// button is the row removed.
		assertEquals("Old", shadowOf(latestAlert()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertNull(field(id, "title"));
		assertEquals("Keep", field(keep, "title"));
		// Only the note picked at position 0 is gone: the count label drops to 1, the alarm list
		// is empty and the uninstall broadcast names the deleted title.
		assertEquals("1", ((TextView) list.findViewById(R.id.textView_search_count)).getText().toString());
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		Intent uninstall = broadcasts().get(0);
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", uninstall.getAction());
		assertEquals("Old", uninstall.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	@Test
	public void editTitleFromTheContextMenu() {
		long id = addNote("Typo", "body", 3);
		NotesListActivity list = start(NotesListActivity.class, null).get();
		// The edit-title dialog's view is a single EditText; the new title is stored in the row
		// and shown in the list.
		contextMenu(list, list.getListView(), 0, R.id.context_menu_eidt_title);
		((EditText) shadowOf(latestAlert()).getView()).setText("Fixed");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Fixed", field(id, "title"));
		assertEquals("Fixed", titles(list).get(0));
	}

	@Test
	public void shareSendsTheTextAndSyncOffersAFileThatIsRemovedWhenTheListCloses() throws Exception {
		addNote("Trip: day 1", "walk to the lake", 3);
		ActivityController<NotesListActivity> c = start(NotesListActivity.class, null);
		NotesListActivity list = c.get();
		// Share sends the body alone, without the title, through a chooser.
		contextMenu(list, list.getListView(), 0, R.id.context_menu_share);
		Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("walk to the lake", share.getStringExtra(Intent.EXTRA_TEXT));

		contextMenu(list, list.getListView(), 0, R.id.context_menu_sync);
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		// Sync writes the body into SYNC_PATH under a name made from the title: "Trip: day 1"
		// becomes "Trip day 1.txt", so the colon is left out of the file name.
		File file = new File(NotepadApplication.SYNC_PATH, "Trip day 1.txt");
		assertEquals(Uri.fromFile(file), stream);
		assertEquals("walk to the lake", read(file));

		// Tearing the list down and idling runs whatever the teardown queued on the main looper;
		// afterwards the synced file must no longer exist.
		c.pause().stop().destroy();
		idle();
		assertFalse(file.exists());
	}

	@Test
	public void shortcutBroadcastOpensTheNote() {
		long id = addNote("Recipes", "flour", 3);
		NotesListActivity list = start(NotesListActivity.class, null).get();
		contextMenu(list, list.getListView(), 0, R.id.context_menu_shortcut);
		// The install broadcast carries the title as the shortcut name, the shortcut_icon resource
		// by name, and an intent that opens NoteViewerActivity with the note's _id.
		Intent install = broadcasts().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("Recipes", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(list.getResources().getResourceName(R.drawable.shortcut_icon), icon.resourceName);
		Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(NoteViewerActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(id, target.getLongExtra("_id", -1));
	}

	@Test
	public void exportOneNoteThenAllNotesListingTheFailures() throws Exception {
		addNote("Plan", "step one", 3);
		// A title of 300 'x' characters, which export-all reports as its only failure and whose
		// body is never written.
		StringBuilder tooLong = new StringBuilder();
		for (int i = 0; i < 300; i++)
			tooLong.append('x');
		addNote(tooLong.toString(), "never written", 3);
		NotesListActivity list = start(NotesListActivity.class, null).get();
		// Exports go into a folder under EXPORT_DIRECTORY named after today's date in MM-dd-yy
		// form, built here the same way.
		File day = new File(NotepadApplication.EXPORT_DIRECTORY,
				DateFormat.format("MM-dd-yy", Calendar.getInstance().getTime()).toString());

		// Position 1 is "Plan", because the long-titled note was added last and is listed first. A
		// single export writes the body to "<title>.txt" and shows the success toast.
		contextMenu(list, list.getListView(), 1, R.id.context_menu_export);
		assertEquals("step one", read(new File(day, "Plan.txt")));
		assertEquals(list.getString(R.string.note_export_successfully), ShadowToast.getTextOfLatestToast());

		// Deleting the file first proves that export-all wrote it again instead of leaving the
		// copy from the single export.
		new File(day, "Plan.txt").delete();
		menu(list, R.id.note_list_menu_export_all);
		assertEquals("step one", read(new File(day, "Plan.txt")));
		// The failure dialog lists each title that could not be written as a numbered line after a
		// newline, here "\n1. " followed by the long title.
		assertEquals("\n1. " + tooLong, shadowOf(latestAlert()).getMessage().toString());

		// With the storage removed, export-all writes nothing and only shows the SD card toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu(list, R.id.note_list_menu_export_all);
		assertEquals(list.getString(R.string.note_export_failed_sdcard), ShadowToast.getTextOfLatestToast());
	}
}
