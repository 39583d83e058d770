/*
 * Hands the search pattern to NoteProvider.getMatchTitleOrderedTitle unchanged and returns the
 * Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByTitleOrderTitle extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchTitleOrderedTitle(mSearchPattern);
    }

}
