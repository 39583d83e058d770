/*
 * Hands the search pattern to NoteProvider.getMatchContentOrderedCreatedDate unchanged and returns
 * the Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByContentOrderCreatedDate extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchContentOrderedCreatedDate(mSearchPattern);
    }

}
