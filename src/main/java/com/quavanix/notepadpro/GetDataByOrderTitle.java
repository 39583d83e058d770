package com.quavanix.notepadpro;

import android.database.Cursor;

/**
 * Ignores the title argument and returns the cursor from fetchAllNotesByTitle.
 */
class GetDataByOrderTitle extends DataResolver {
	public Cursor resolveData(NoteProvider mNoteProvider, String title) {
		return mNoteProvider.fetchAllNotesByTitle();
	}
}
