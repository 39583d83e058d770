/*
 * Hands the search pattern to NoteProvider.getMatchModifiedDateOrderedModifiedDate unchanged and
 * returns the Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByModifiedDateOrderModifiedDate extends DataResolver {
    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchModifiedDateOrderedModifiedDate(mSearchPattern);
    }

}
