/*
 * Hands the search pattern to NoteProvider.getMatchContentOrderedTitle unchanged and returns the
 * Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByContentOrderTitle extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchContentOrderedTitle(mSearchPattern);
    }

}
