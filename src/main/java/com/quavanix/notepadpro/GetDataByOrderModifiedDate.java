package com.quavanix.notepadpro;

import android.database.Cursor;

/**
 * Ignores the search pattern. It uses fetchAllNotesByDefault, the same query exportAllNotes uses.
 */
class GetDataByOrderModifiedDate extends DataResolver {
	public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
		return mNoteProvider.fetchAllNotesByDefault();
	}
}
