/*
 * Hands the search pattern to NoteProvider.getMatchModifiedDate unchanged and returns the Cursor
 * it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByModifiedDate extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchModifiedDate(mSearchPattern);
    }

}
