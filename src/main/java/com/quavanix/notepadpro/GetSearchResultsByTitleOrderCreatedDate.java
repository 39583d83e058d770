/*
 * Hands the search pattern to NoteProvider.getMatchTitleOrderedCreatedDate unchanged and returns
 * the Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByTitleOrderCreatedDate extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchTitleOrderedCreatedDate(mSearchPattern);
    }

}
