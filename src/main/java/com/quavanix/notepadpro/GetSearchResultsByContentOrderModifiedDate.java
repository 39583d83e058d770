/*
 * Hands the search pattern to NoteProvider.getMatchContentOrderedModifiedDate unchanged and
 * returns the Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByContentOrderModifiedDate extends DataResolver {
    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchContentOrderedModifiedDate(mSearchPattern);
    }

}
