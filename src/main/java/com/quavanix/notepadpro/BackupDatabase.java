/*
 * Reads notes from a backup SQLite file opened read-only, so that backed-up notes can be listed
 * and restored. openDataFileFromSdcard must succeed first, because every other method uses the
 * database handle it sets. The database version decides which columns exist: version 1 has no
 * background color column, and versions 2 and 3 add one. restoreByVersion picks its column list
 * from that version number.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class BackupDatabase {

	private SQLiteDatabase dbBackup;

	public Cursor fetchNoteVersionTwoThree(long rowId) {
		Cursor mCursor = dbBackup.query(true, "notes", new String[] { "title", "body", "created_date",
				"create_date_millsec", "modified_date", "modified_date_millsec", "backgound_color" }, "_id=" + rowId, null,
				null, null, null, null);
		if (mCursor != null) {
			// moveToFirst returns false when no row has this id, so callers should check the
			// cursor before reading; the caller also closes it.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean openDataFileFromSdcard(String filePath) {

		boolean open = false;
		try {
			// On SQLiteException the method returns false instead of rethrowing.
			dbBackup = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READONLY);
			open = dbBackup.isOpen();
		} catch (SQLiteException ex) {

		}
		return open;
	}
	
	public Cursor fetchBackupNotesByTitle() {

		return dbBackup.query("notes", new String[] { "_id", "title", "created_date"}, null, null, null, null, "title");
	}
	
	public void close(){
		
		dbBackup.close();
	}

	public Cursor fetchNoteVersionOne(long rowId) {
		Cursor mCursor = dbBackup.query(true, "notes", new String[] { "title", "body", "created_date", "create_date_millsec",
				"modified_date", "modified_date_millsec" }, "_id=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public int getVersion() {

		return dbBackup.getVersion();
	}
	
	public Cursor restoreByVersion(long rowId, int version){
		Cursor mCursor = null;
		switch (version) {

		case 1:
			mCursor = dbBackup.query(true, "notes", new String[] { "_id", "title", "body", "created_date",
					"create_date_millsec", "modified_date", "modified_date_millsec" }, "_id=" + rowId, null, null, null,
					null, null);
			break;

		case 2:
		case 3:
			mCursor = dbBackup.query(true, "notes", new String[] { "_id", "title", "body", "created_date",
					"create_date_millsec", "modified_date", "modified_date_millsec", "backgound_color" }, "_id=" + rowId, null,
					null, null, null, null);
			break;

		}

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

}
