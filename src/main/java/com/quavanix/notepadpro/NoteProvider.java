/*
 * Wraps one SQLite table of notes. DbHelper creates or migrates the schema when openDb asks for a
 * writable database, every other method works through that database, and close releases it. Writes
 * build ContentValues and reads return Cursors. One group of fetch methods sorts the whole table,
 * and a larger group filters with a LIKE pattern on title, body or a date text before sorting.
 * openDb must run before any other method, since mDb is set only there; several readers also keep
 * their cursor in a shared field that close closes.
 */
package com.quavanix.notepadpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteProvider {
	public static final String KEY_ROWID = "_id";
	public static final String TITLE = "title";
	public static final String CREATED_DATE = "created_date";
	public static final String NOTE = "body";
	public static final String MODIFIED_DATE = "modified_date";
	/**
	 * Sorts on the numeric millisecond column, newest first, so the layout of the text date never
	 * affects the order.
	 */
	public static final String SORT_ORDER_MODIFIED_DATE = "modified_date_millsec DESC";
	public static final String SORT_ORDER_CREATED_DATE = "create_date_millsec DESC";
	public static final String CREATED_DATE_MILLSEC = "create_date_millsec";
	/**
	 * Built by suffixing, this yields modified_date_millsec, the same column name that
	 * SORT_ORDER_MODIFIED_DATE spells out literally.
	 */
	public static final String MODIFIED_DATE_MILLSEC = MODIFIED_DATE
			+ "_millsec";
	public static final String BACKGROUND_COLOR = "backgound_color";
	public static final String REMINDER = "reminder";
	public static final String PASSWORD = "password";

	public static final String DATABASE_TABLE = "notes";
	public static final String DATABASE_NAME = "note_pad.db";
	/**
	 * When this exceeds the version stored in the file, SQLiteOpenHelper calls onUpgrade; only old
	 * versions 1 and 2 are migrated in place.
	 */
	public static final int DATABASE_VERSION = 3;

	private DbHelper mDbHelper;
	private SQLiteDatabase mDb;
	/**
	 * Holds the last cursor from fetchNote, getReminder, queryReminders, fectchAllTitles or
	 * retrieveTitle; each call replaces the reference, so close reaches only the most recent one.
	 */
	private Cursor cursor;
	private Context context;

	/**
	 * getWritableDatabase calls onCreate when no database file exists and onUpgrade when the
	 * stored version is lower than DATABASE_VERSION.
	 */
	private static class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Builds the current schema in a single statement, so a fresh install never runs
			// onUpgrade; AUTOINCREMENT keeps SQLite from reusing the ids of deleted notes.
			db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + KEY_ROWID
					+ " INTEGER PRIMARY KEY autoincrement," + TITLE + " TEXT,"
					+ NOTE + " TEXT," + CREATED_DATE + " TEXT,"
					+ CREATED_DATE_MILLSEC + " INTEGER," + MODIFIED_DATE
					+ " TEXT," + MODIFIED_DATE_MILLSEC + " INTEGER,"
					+ BACKGROUND_COLOR + " INTEGER"
					+ ", password TEXT, reminder INTEGE);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Columns added by ALTER TABLE are NULL in existing rows. The update that follows,
			// with no where clause, fills every row with the default color, reminder 0 and password 0. It
			// returns 0 on an empty table.
			if (oldVersion == 1) {
				// Version 1 lacks all three newer columns, so this branch reaches the current
				// schema in one step, without passing through the version 2 branch.
				db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN "
						+ BACKGROUND_COLOR + " INTEGER");
				db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN "
						+ PASSWORD + " TEXT");
				db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN "
						+ REMINDER + " INTEGER");
				ContentValues value = new ContentValues();
				value.put(BACKGROUND_COLOR, NotepadApplication.DEFAULT_BACKGOUND_COLOR);
				value.put(REMINDER, 0);
				value.put(PASSWORD, 0);
				if (db.update(DATABASE_TABLE, value, null, null) <= 0) {
					value.clear();
					value.put(BACKGROUND_COLOR, NotepadApplication.DEFAULT_BACKGOUND_COLOR);
					value.put(REMINDER, 0);
					value.put(PASSWORD, 0);
					db.update(DATABASE_TABLE, value, null, null);
				}
			} else if (oldVersion == 2) {
				// Version 2 already has the color column, so only password and reminder are added
				// and existing colors are kept.
				db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN "
						+ PASSWORD + " TEXT");
				db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN "
						+ REMINDER + " INTEGER");
				ContentValues value = new ContentValues();
				value.put(REMINDER, 0);
				value.put(PASSWORD, 0);
				if (db.update(DATABASE_TABLE, value, null, null) <= 0) {
					value.clear();
					value.put(REMINDER, 0);
					value.put(PASSWORD, 0);
					db.update(DATABASE_TABLE, value, null, null);
				}
			} else {
				// Any other old version loses every stored note, because the table is dropped and
				// onCreate rebuilds it empty.
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}
		}
	}

	/**
	 * Only keeps the context; nothing touches the database until openDb.
	 */
	public NoteProvider(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new helper, which may run onCreate or onUpgrade; returning this lets
	 * construction and opening chain, and a failure to open propagates as SQLException.
	 */
	public NoteProvider openDb() throws SQLException {
		mDbHelper = new DbHelper(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Cursors that the fetch and search methods return without storing in the field are not closed
	 * here and stay the caller's to close.
	 */
	public void close() {
		if (cursor != null) {
			cursor.close();
		}
		mDb.close();
	}

	/**
	 * One date text and one millisecond value fill both the created and the modified columns, so a
	 * new note sorts alike under either date order; password is not set. As with
	 * SQLiteDatabase.insert, the result is the new row id, or -1 on failure.
	 */
	public long createNote(String title, String body, String date,
			Long date_millsec, int background_color, long reminder) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(TITLE, title);
		initialValues.put(NOTE, body);
		initialValues.put(CREATED_DATE, date);
		initialValues.put(CREATED_DATE_MILLSEC, date_millsec);
		initialValues.put(MODIFIED_DATE, date);
		initialValues.put(MODIFIED_DATE_MILLSEC, date_millsec);
		initialValues.put(BACKGROUND_COLOR, background_color);
		initialValues.put(REMINDER, reminder);
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Same insert as the other overload, but the created and modified values are passed
	 * separately.
	 */
	public long createNote(String title, String body, String created_date,
			String modified_date, Long created_date_millsec,
			Long modified_date_millsec, int background_color, long reminder) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(TITLE, title);
		initialValues.put(NOTE, body);
		initialValues.put(CREATED_DATE, created_date);
		initialValues.put(CREATED_DATE_MILLSEC, created_date_millsec);
		initialValues.put(MODIFIED_DATE, modified_date);
		initialValues.put(MODIFIED_DATE_MILLSEC, modified_date_millsec);
		initialValues.put(BACKGROUND_COLOR, background_color);
		initialValues.put(REMINDER, reminder);
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * The id is joined into the where text, so rowId 5 gives "_id=5"; the result is true only if
	 * at least one row was removed, so an unknown id returns false.
	 */
	public boolean deleteNote(long rowId) {
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * The four fetchAll methods share one projection and no filter, and differ only in ORDER BY;
	 * here the most recently modified note comes first.
	 */
	public Cursor fetchAllNotesByDefault() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, TITLE, NOTE,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER }, null,
				null, null, null, SORT_ORDER_MODIFIED_DATE);
	}

	/**
	 * Sorts by title ascending under SQLite's default binary comparison, so uppercase initials
	 * come before lowercase ones.
	 */
	public Cursor fetchAllNotesByTitle() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, TITLE, NOTE,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER }, null,
				null, null, null, TITLE);
	}

	public Cursor fetchAllNotesByCreatedDate() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, TITLE, NOTE,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER }, null,
				null, null, null, SORT_ORDER_CREATED_DATE);
	}

	/**
	 * Orders by the stored color integer, ascending.
	 */
	public Cursor fetchAllNotesByColor() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, TITLE, NOTE,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER }, null,
				null, null, null, BACKGROUND_COLOR);
	}

	/**
	 * The cursor is moved to its first row before it is returned; when no row has that id,
	 * moveToFirst fails and the cursor is empty, so callers should check getCount before reading.
	 */
	public Cursor fetchNote(long rowId) throws SQLException {
		cursor = mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID,
				TITLE, NOTE, CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR,
				REMINDER }, KEY_ROWID + "=" + rowId, null, null, null, null,
				null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * For an id with no row, moveToFirst fails and getInt throws CursorIndexOutOfBoundsException;
	 * the catch keeps the default color, and the finally closes the cursor on both paths.
	 */
	public int getColor(long rowId) {
		int color = NotepadApplication.DEFAULT_BACKGOUND_COLOR;
		Cursor cursor = mDb.query(DATABASE_TABLE,
				new String[] { BACKGROUND_COLOR }, KEY_ROWID + "=" + rowId,
				null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		try {
			color = cursor
					.getInt(cursor.getColumnIndexOrThrow(BACKGROUND_COLOR));
		} catch (CursorIndexOutOfBoundsException e) {
		} finally {
			cursor.close();
		}
		return color;
	}

	/**
	 * A status of 0 is what checkAllReminder treats as no reminder; the result is true only if a
	 * row with that id was updated.
	 */
	public boolean updateReminder(long rowId, long status) {
		ContentValues values = new ContentValues();
		values.put(REMINDER, status);
		return mDb.update(DATABASE_TABLE, values, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Returns 0 when no row has that id, because moveToFirst fails and the initial value stays.
	 */
	public long getReminder(long rowId) {
		long reminder = 0;
		cursor = mDb.query(DATABASE_TABLE, new String[] { REMINDER }, KEY_ROWID
				+ "=" + rowId, null, null, null, null);
		if (cursor.moveToFirst()) {
			try {
				reminder = cursor.getLong(cursor.getColumnIndexOrThrow(REMINDER));
			} catch (CursorIndexOutOfBoundsException e) {
			}
		}
		cursor.close();
		return reminder;
	}

	/**
	 * Clears reminders that have already passed. With now = 1000, a reminder of 900 is reset to 0,
	 * a reminder of 1500 is kept, and a reminder of 0 is skipped.
	 */
	public void checkAllReminder() {
		long now = System.currentTimeMillis();
		ContentValues value = new ContentValues();
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				REMINDER }, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			// Walks every row once; the update writes only the matching row, addressed by its id.
			while (!cursor.isAfterLast()) {
				long reminderTime = cursor.getLong(cursor
						.getColumnIndexOrThrow(REMINDER));
				if (reminderTime != 0 && reminderTime < now) {
					long rowId = cursor.getLong(cursor
							.getColumnIndexOrThrow(KEY_ROWID));
					value.clear();
					value.put(REMINDER, 0);
					mDb.update(DATABASE_TABLE, value, KEY_ROWID + "=" + rowId,
							null);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	/**
	 * Unordered and not positioned; callers must call moveToFirst before reading.
	 */
	public Cursor queryReminders() {
		cursor = mDb.query(DATABASE_TABLE,
				new String[] { KEY_ROWID, REMINDER }, null, null, null, null,
				null);
		return cursor;
	}

	/**
	 * Lists titles without the body column, in SQLite's unspecified row order.
	 */
	public Cursor fectchAllTitles() {
		cursor = mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, TITLE,
				CREATED_DATE, REMINDER }, null, null, null, null, null);
		return cursor;
	}

	/**
	 * Leaves the created date, reminder and password as they are; the result is true only if the
	 * row exists.
	 */
	public boolean updateNote(long rowId, String title, String body,
			String modified_date, Long date_millsec, int background_color) {
		ContentValues value = new ContentValues();
		value.put(TITLE, title);
		value.put(NOTE, body);
		value.put(MODIFIED_DATE, modified_date);
		value.put(MODIFIED_DATE_MILLSEC, date_millsec);
		value.put(BACKGROUND_COLOR, background_color);
		return mDb.update(DATABASE_TABLE, value, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Returns only the title and reminder, already moved to the first row; the cursor is empty for
	 * an unknown id.
	 */
	public Cursor retrieveTitle(Long rowId) {
		cursor = mDb.query(true, DATABASE_TABLE, new String[] { TITLE,REMINDER },
				KEY_ROWID + "=" + rowId, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public boolean updateTitle(long rowId, String title) {
		ContentValues value = new ContentValues();
		value.put(TITLE, title);
		return mDb.update(DATABASE_TABLE, value, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Wrapping the text in % matches it anywhere in the title, so "tea" becomes "%tea%" and
	 * matches "Green tea list". It is bound as an argument, so quotes cannot change the SQL, but %
	 * or _ in the text still act as wildcards.
	 */
	public Cursor getMatchTitle(String query) {
		query = "%" + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				TITLE + " LIKE ?", selectionArg, null, null, null);
	}

	/**
	 * Same substring match as getMatchTitle, but on the body column.
	 */
	public Cursor getMatchContent(String query) {
		query = "%" + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER }, NOTE
				+ " LIKE ?", selectionArg, null, null, null);
	}

	/**
	 * The pattern starts with "%," so the text must follow a comma somewhere in created_date; "5"
	 * becomes "%,5%", and a date with no comma never matches.
	 */
	public Cursor getMatchCreatedDate(String query) {
		query = "%," + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				CREATED_DATE + " LIKE ?", selectionArg, null, null, null);
	}

	/**
	 * Uses the query overload with a null limit, which gives the same result as the shorter form
	 * used elsewhere.
	 */
	public Cursor getMatchModifiedDate(String query) {
		query = "%," + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				MODIFIED_DATE + " LIKE ?", selectionArg, null, null, null, null);
	}

	/**
	 * Same filter as getMatchTitle, sorted by title.
	 */
	public Cursor getMatchTitleOrderedTitle(String query) {
		query = "%" + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				TITLE + " LIKE ?", selectionArg, null, null, TITLE);
	}

	/**
	 * Title filter with the newest created note first.
	 */
	public Cursor getMatchTitleOrderedCreatedDate(String query) {
		query = "%" + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				TITLE + " LIKE ?", selectionArg, null, null,
				SORT_ORDER_CREATED_DATE);
	}

	/**
	 * Title filter with the newest modified note first.
	 */
	public Cursor getMatchTitleOrderedModifiedDate(String query) {
		query = "%" + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				TITLE + " LIKE ?", selectionArg, null, null,
				SORT_ORDER_MODIFIED_DATE);
	}

	/**
	 * Title filter sorted by color integer.
	 */
	public Cursor getMatchTitleOrderedColor(String query) {
		query = "%" + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				TITLE + " LIKE ?", selectionArg, null, null, BACKGROUND_COLOR);
	}

	/**
	 * Body filter with the newest modified note first.
	 */
	public Cursor getMatchContentOrderedModifiedDate(String query) {
		query = "%" + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER }, NOTE
				+ " LIKE ?", selectionArg, null, null, SORT_ORDER_MODIFIED_DATE);
	}

	/**
	 * Body filter sorted by title.
	 */
	public Cursor getMatchContentOrderedTitle(String query) {
		query = "%" + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER }, NOTE
				+ " LIKE ?", selectionArg, null, null, TITLE);
	}

	/**
	 * Body filter with the newest created note first.
	 */
	public Cursor getMatchContentOrderedCreatedDate(String query) {
		query = "%" + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER }, NOTE
				+ " LIKE ?", selectionArg, null, null, SORT_ORDER_CREATED_DATE);
	}

	/**
	 * Body filter sorted by color integer.
	 */
	public Cursor getMatchContentOrderedColor(String query) {
		query = "%" + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER }, NOTE
				+ " LIKE ?", selectionArg, null, null, BACKGROUND_COLOR);
	}

	/**
	 * Created-date filter, with the same comma-prefixed pattern, sorted by title.
	 */
	public Cursor getMatchCreatedDateOrderedTitle(String query) {
		query = "%," + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				CREATED_DATE + " LIKE ?", selectionArg, null, null, TITLE);
	}

	/**
	 * Created-date filter with the newest created note first.
	 */
	public Cursor getMatchCreatedDateOrderedCreatedDate(String query) {
		query = "%," + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				CREATED_DATE + " LIKE ?", selectionArg, null, null,
				SORT_ORDER_CREATED_DATE);
	}

	/**
	 * Created-date filter with the newest modified note first.
	 */
	public Cursor getMatchCreatedDateOrderedModifiedDate(String query) {
		query = "%," + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				CREATED_DATE + " LIKE ?", selectionArg, null, null,
				SORT_ORDER_MODIFIED_DATE);
	}

	/**
	 * Created-date filter sorted by color integer.
	 */
	public Cursor getMatchCreatedDateOrderedColore(String query) {
		query = "%," + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				CREATED_DATE + " LIKE ?", selectionArg, null, null,
				BACKGROUND_COLOR);
	}

	/**
	 * Modified-date filter with the comma-prefixed pattern, sorted by title.
	 */
	public Cursor getMatchModifiedDateOrderedTitle(String query) {
		query = "%," + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				MODIFIED_DATE + " LIKE ?", selectionArg, null, null, TITLE);
	}

	/**
	 * Modified-date filter with the newest created note first.
	 */
	public Cursor getMatchModifiedDateOrderedCreatedDate(String query) {
		query = "%," + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				MODIFIED_DATE + " LIKE ?", selectionArg, null, null,
				SORT_ORDER_CREATED_DATE);
	}

	/**
	 * Modified-date filter with the newest modified note first.
	 */
	public Cursor getMatchModifiedDateOrderedModifiedDate(String query) {
		query = "%," + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				MODIFIED_DATE + " LIKE ?", selectionArg, null, null,
				SORT_ORDER_MODIFIED_DATE);
	}

	/**
	 * Modified-date filter sorted by color integer.
	 */
	public Cursor getMatchModifiedDateOrderedColor(String query) {
		query = "%," + query + "%";
		String[] selectionArg = { query };
		return mDb.query(DATABASE_TABLE, new String[] { TITLE, KEY_ROWID,
				CREATED_DATE, MODIFIED_DATE, BACKGROUND_COLOR, REMINDER },
				MODIFIED_DATE + " LIKE ?", selectionArg, null, null,
				BACKGROUND_COLOR);
	}
}
