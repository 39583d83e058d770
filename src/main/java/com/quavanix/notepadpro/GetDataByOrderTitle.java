package com.quavanix.notepadpro;

import android.database.Cursor;

/**
 * Ignores the search pattern and returns the cursor from fetchAllNotesByTitle.
 */
class GetDataByOrderTitle extends DataResolver {
	public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
		return mNoteProvider.fetchAllNotesByTitle();
	}
}
