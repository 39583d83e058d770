/*
 * Hands the search pattern to NoteProvider.getMatchTitleOrderedModifiedDate unchanged and returns
 * the Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByTitleOrderModifiedDate extends DataResolver {
    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchTitleOrderedModifiedDate(mSearchPattern);
    }

}
