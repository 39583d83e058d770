package com.quavanix.notepadpro;

import android.database.Cursor;

/**
 * Ignores the title argument. It uses fetchAllNotesByDefault, the same query exportAllNotes uses.
 */
class GetDataByOrderModifiedDate extends DataResolver {
	public Cursor resolveData(NoteProvider mNoteProvider, String title) {
		return mNoteProvider.fetchAllNotesByDefault();
	}
}
