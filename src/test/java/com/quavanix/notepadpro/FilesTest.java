/*
 * Robolectric tests that drive the file screens end to end. They write files on the emulated
 * external storage, start activities, click their views and dialog buttons, then check the notes
 * database, the files and the latest toast. The small helpers here build files, find and click
 * list rows, and set preferences. Starting activities, adding notes, reading fields, counting
 * notes, pressing dialog buttons and running menus go through helpers inherited from
 * NotepadTestBase.
 */
package com.quavanix.notepadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** Auto export, import, delete several, send several, backup, restore. */
public class FilesTest extends NotepadTestBase {

	private static File root() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Creates any missing folders and replaces a file that already exists.
	 */
	private static File write(File dir, String name, String text) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes());
		out.close();
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/**
	 * Finds a row by file name so the tests do not depend on the order in which the folder is
	 * listed; an AssertionError is thrown if the name is absent.
	 */
	private static int position(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((FolderItem) lv.getAdapter().getItem(i)).getFile().getName().equals(name))
				return i;
		throw new AssertionError(name + " not listed");
	}

	/**
	 * The checkbox clicked belongs to a newly built row view, so the tick only counts if the
	 * checkbox's listener records it outside the view.
	 */
	private static void tick(ListView lv, int position) {
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.checkBox1).performClick();
	}

	private static void tap(ListView lv, int position) {
		// idle afterwards lets the work posted by the click run before the next assertion.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
		idle();
	}

	private static void setting(String key, boolean value) {
		// commit writes at once, so the next step already reads the new value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(key, value).commit();
	}

	@Test
	public void autoExportWritesNewNotesWhenTheSettingAsks() throws Exception {
		start(NotesListActivity.class, null);
		// Turned on after the list screen starts, so the setting is read when a note is saved, not
		// when the list opens.
		setting("auto_export_new_note", true);
		writeNote("Groceries\nmilk");
		File dir = new File(NotepadApplication.EXPORT_DIRECTORY, NotepadApplication.AUTO_EXPORT_FOLDER);
		// The exported file is named after the title plus .txt and holds the whole text, title
		// line included.
		assertEquals("Groceries\nmilk", read(new File(dir, "Groceries.txt")));

		setting("auto_export_new_note", false);
		writeNote("Not exported");
		assertFalse(new File(dir, "Not exported.txt").exists());
	}

	@Test
	public void importOneFileAndAFolderOfTextFiles() throws Exception {
		File folder = new File(root(), "notes");
		write(folder, "a.txt", "alpha");
		write(folder, "b.txt", "beta\r\nsecond");
		write(folder, "photo.jpg", "not text");
		setting("default_action_import_prefs", true);
		start(NotesListActivity.class, null);

		ImportNotesActivity im = start(ImportNotesActivity.class, null).get();
		ListView lv = im.getListView();
		tap(lv, position(lv, "notes"));
		assertEquals(folder.getPath(), ((TextView) im.findViewById(R.id.textView_path)).getText().toString());
		// Three entries, photo.jpg among them, so the listing shows the files that are not text as
		// well.
		assertEquals(3, lv.getAdapter().getCount());
		tap(lv, position(lv, "a.txt"));
		press(DialogInterface.BUTTON_POSITIVE);
		// The title is the file name without its extension, and the body gains a trailing newline.
		assertEquals("a", field(1, "title"));
		assertEquals("alpha\n", field(1, "body"));
		Intent edit = shadowOf(im).getNextStartedActivity();
		assertEquals(NoteEditorActivity.class.getName(), edit.getComponent().getClassName());
		// The import opens the editor on the new row, which has id 1 in the empty database.
		assertEquals(1L, edit.getLongExtra("_id", -1));

		im.findViewById(R.id.imageButton_back).performClick();
		contextMenu(im, lv, position(lv, "notes"), R.id.context_menu_import);
		press(DialogInterface.BUTTON_POSITIVE);
		// The folder import adds the two text files and skips photo.jpg: one earlier note plus two
		// gives three, and the toast reports 2.
		assertEquals(3, count());
		assertEquals("2 " + im.getString(R.string.import_number_files), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyCutPasteAndDeleteFiles() throws Exception {
		File from = new File(root(), "from");
		File to = new File(root(), "to");
		write(from, "one.txt", "1");
		write(from, "two.txt", "2");
		to.mkdirs();
		ImportNotesActivity im = start(ImportNotesActivity.class, null).get();
		ListView lv = im.getListView();
		tap(lv, position(lv, "from"));
		tick(lv, position(lv, "one.txt"));
		im.findViewById(R.id.imageButton_copy).performClick();
		im.findViewById(R.id.imageButton_back).performClick();
		tap(lv, position(lv, "to"));
		im.findViewById(R.id.imageButton_paste).performClick();
		idle();
		assertEquals("1", read(new File(to, "one.txt")));
		// A copy leaves the source file in place, whereas the cut below removes it.
		assertTrue(new File(from, "one.txt").exists());

		im.findViewById(R.id.imageButton_back).performClick();
		tap(lv, position(lv, "from"));
		tick(lv, position(lv, "two.txt"));
		im.findViewById(R.id.imageButton_cut).performClick();
		im.findViewById(R.id.imageButton_back).performClick();
		tap(lv, position(lv, "to"));
		im.findViewById(R.id.imageButton_paste).performClick();
		idle();
		assertEquals("2", read(new File(to, "two.txt")));
		assertFalse(new File(from, "two.txt").exists());

		tick(lv, position(lv, "one.txt"));
		im.findViewById(R.id.imageButton_delete_file).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(to, "one.txt").exists());
		// Only two.txt is left in the folder after the delete.
		assertEquals(1, lv.getAdapter().getCount());

		tick(lv, position(lv, "two.txt"));
		im.findViewById(R.id.imageButton_cut).performClick();
		im.findViewById(R.id.imageButton_paste).performClick();
		// Pasting a cut file into its own folder asks first; after yes the file is still there
		// with its content.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2", read(new File(to, "two.txt")));

		im.findViewById(R.id.imageButton_back).performClick();
		tick(lv, position(lv, "to"));
		im.findViewById(R.id.imageButton_copy).performClick();
		tap(lv, position(lv, "to"));
		im.findViewById(R.id.imageButton_paste).performClick();
		idle();
		// Copying a folder into itself fails with the operation_fail toast and creates no nested
		// folder.
		assertEquals(im.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(to, "to").exists());
	}

	@Test
	public void deleteSeveralNotesAfterSelectingAllButOne() {
		long a = addNote("A", "", 3);
		long b = addNote("B", "", 3);
		long c = addNote("C", "", 3);
		start(NotesListActivity.class, null);
		DeleteMultipleNotesActivity d = start(DeleteMultipleNotesActivity.class, null).get();
		d.findViewById(R.id.imageButton_delete).performClick();
		// Pressing delete with nothing checked only shows a toast.
		assertEquals(d.getString(R.string.no_note_seletect), ShadowToast.getTextOfLatestToast());

		d.findViewById(R.id.checkBox_delete_all).performClick();
		ListView lv = d.getListView();
		// After select all, tapping row 0 unticks it; the assertions show that row holds C, the
		// newest note.
		tap(lv, 0);
		d.findViewById(R.id.imageButton_delete).performClick();
		// The confirmation counts the notes still checked, here 2.
		assertEquals("2 " + d.getString(R.string.delete_multiple_notes_confirm_message),
				shadowOf(latestAlert()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("C", field(c, "title"));
		assertEquals(1, count());
		assertEquals(null, field(a, "title"));
		assertEquals(null, field(b, "title"));
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertTrue(d.isFinishing());
	}

	@Test
	public void notesAreStillDeletedWhenTheScreenCloses() {
		addNote("A", "", 3);
		addNote("B", "", 3);
		start(NotesListActivity.class, null);
		ActivityController<DeleteMultipleNotesActivity> c = start(DeleteMultipleNotesActivity.class, null);
		c.get().findViewById(R.id.checkBox_delete_all).performClick();
		ArrayList<Runnable> queued = new ArrayList<Runnable>();
		// The delete task's runnables are queued instead of run, the activity is destroyed, and
		// only then are they run, so the deletion must not need a live screen.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		c.get().findViewById(R.id.imageButton_delete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		c.pause().stop().destroy();
		for (Runnable r : queued)
			r.run();
		idle();
		assertEquals(0, count());
	}

	@Test
	public void sendSeveralNotesToTheChosenApp() throws Exception {
		addNote("First", "one", 3);
		addNote("Second", "two", 3);
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Compose";
		mail.activityInfo.applicationInfo = new ApplicationInfo();
		mail.activityInfo.applicationInfo.packageName = "com.example.mail";
		mail.nonLocalizedLabel = "Mail";
		NotesListActivity list = start(NotesListActivity.class, null).get();
		shadowOf(list.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/*"), mail);

		menu(list, R.id.note_list_menu_send);
		shadowOf(latestAlert()).clickOnItem(0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(SendMultipleNotesActivity.class.getName(), intent.getComponent().getClassName());

		SendMultipleNotesActivity send = start(SendMultipleNotesActivity.class, intent).get();
		send.findViewById(R.id.imageButton_delete).performClick();
		assertEquals(send.getString(R.string.empty_select), ShadowToast.getTextOfLatestToast());
		ListView lv = send.getListView();
		// Row 1 is First, the older of the two notes.
		tap(lv, 1);
		// With storage removed the check fires even though a note is checked; the selection
		// survives for the next click.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		send.findViewById(R.id.imageButton_delete).performClick();
		assertEquals(send.getString(R.string.require_external_storage), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		send.findViewById(R.id.imageButton_delete).performClick();
		Intent sent = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
		assertEquals("com.example.mail.Compose", sent.getComponent().getClassName());
		ArrayList<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// One checked note gives one file, named after its title and holding its body.
		assertEquals(1, streams.size());
		assertEquals("one", read(new File(streams.get(0).getPath())));
		assertEquals("First.txt", new File(streams.get(0).getPath()).getName());
	}

	private File backup() {
		NotesListActivity list = start(NotesListActivity.class, null).get();
		menu(list, R.id.note_list_menu_backup);
		assertEquals(list.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());
		File[] backups = NotepadApplication.GET_BACKUP_PATH().listFiles();
		// Exactly one backup is expected, since each test begins with an empty backup folder.
		assertEquals(1, backups.length);
		return backups[0];
	}

	@Test
	public void backupIsRestoredIntoAnEmptiedList() {
		long id = addNote("Zebra", "stripes", 7);
		addNote("Ant", "small", 2);
		File file = backup();
		// The backup's name is a millisecond time no later than now.
		assertTrue(Long.parseLong(file.getName()) <= System.currentTimeMillis());
		db.deleteNote(id);
		db.deleteNote(id + 1);

		RestoreBackupFileActivity files = start(RestoreBackupFileActivity.class, null).get();
		ListView lv = files.getListView();
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		Intent restore = shadowOf(files).getNextStartedActivity();
		assertEquals(file.getPath(), restore.getStringExtra("restore_path"));

		RestoreBackupNotesActivity notes = start(RestoreBackupNotesActivity.class, restore).get();
		notes.findViewById(R.id.checkBox_all).performClick();
		notes.findViewById(R.id.button_restore).performClick();
		idle();
		assertEquals(notes.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
		assertEquals(2, count());
		// The restored notes get new ids, id+2 and id+3, because the deleted ids are not reused.
		assertEquals("Ant", field(id + 2, "title"));
		assertEquals("Zebra", field(id + 3, "title"));
		assertEquals("stripes", field(id + 3, "body"));
		// The note's colour code 7 comes back with it.
		assertEquals("7", field(id + 3, "backgound_color"));
	}

	@Test
	public void aVersionOneBackupRestoresWithTheDefaultColour() {
		File file = new File(NotepadApplication.GET_BACKUP_PATH(), "1000");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY autoincrement, title TEXT, body TEXT,"
				+ " created_date TEXT, create_date_millsec INTEGER, modified_date TEXT, modified_date_millsec INTEGER)");
		old.execSQL("INSERT INTO notes (title, body, created_date, create_date_millsec, modified_date,"
				+ " modified_date_millsec) VALUES ('Old', 'from 2011', 'x', 1, 'y', 2)");
		old.setVersion(1);
		old.close();

		Intent restore = new Intent(RuntimeEnvironment.getApplication(), RestoreBackupNotesActivity.class)
				.putExtra("restore_path", file.getPath());
		RestoreBackupNotesActivity notes = start(RestoreBackupNotesActivity.class, restore).get();
		ListView lv = notes.getListView();
		tap(lv, 0);
		notes.findViewById(R.id.button_restore).performClick();
		idle();
		assertEquals("from 2011", field(1, "body"));
		assertEquals("3", field(1, "backgound_color"));
	}

	@Test
	public void aBackupWithoutNotesRestoresNothing() {
		File file = new File(NotepadApplication.GET_BACKUP_PATH(), "1000");
		SQLiteDatabase empty = SQLiteDatabase.openOrCreateDatabase(file, null);
		empty.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, title TEXT, created_date TEXT)");
		empty.setVersion(3);
		empty.close();
		Intent restore = new Intent(RuntimeEnvironment.getApplication(), RestoreBackupNotesActivity.class)
				.putExtra("restore_path", file.getPath());
		RestoreBackupNotesActivity notes = start(RestoreBackupNotesActivity.class, restore).get();
		notes.findViewById(R.id.checkBox_all).performClick();
		notes.findViewById(R.id.button_restore).performClick();
		assertEquals(notes.getString(R.string.no_note_seletect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBackupIsDeletedAndAllAreCleared() throws Exception {
		write(NotepadApplication.GET_BACKUP_PATH(), "1000", "");
		write(NotepadApplication.GET_BACKUP_PATH(), "2000", "");
		write(NotepadApplication.GET_BACKUP_PATH(), "3000", "");
		RestoreBackupFileActivity files = start(RestoreBackupFileActivity.class, null).get();
		ListView lv = files.getListView();
		// Row 0 is 3000, the largest name, so that file is the one deleted.
		contextMenu(files, lv, 0, R.id.context_menu_restore_delete);
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(NotepadApplication.GET_BACKUP_PATH(), "3000").exists());
		assertEquals(2, lv.getAdapter().getCount());

		menu(files, R.id.restore_notes_clear);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, NotepadApplication.GET_BACKUP_PATH().listFiles().length);
	}
}
