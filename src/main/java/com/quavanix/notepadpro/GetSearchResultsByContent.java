/*
 * Hands the search pattern to NoteProvider.getMatchContent unchanged and returns the Cursor it
 * gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByContent extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchContent(mSearchPattern);
    }

}
