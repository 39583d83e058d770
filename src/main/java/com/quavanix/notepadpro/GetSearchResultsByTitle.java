/*
 * Hands the search pattern to NoteProvider.getMatchTitle unchanged and returns the Cursor it gives
 * back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByTitle extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchTitle(mSearchPattern);
    }

}
