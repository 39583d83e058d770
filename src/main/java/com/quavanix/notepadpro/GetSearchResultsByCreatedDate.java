/*
 * Hands the search pattern to NoteProvider.getMatchCreatedDate unchanged and returns the Cursor it
 * gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByCreatedDate extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchCreatedDate(mSearchPattern);
    }

}
