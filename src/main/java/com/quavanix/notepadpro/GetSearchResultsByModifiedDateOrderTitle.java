/*
 * Hands the search pattern to NoteProvider.getMatchModifiedDateOrderedTitle unchanged and returns
 * the Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByModifiedDateOrderTitle extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchModifiedDateOrderedTitle(mSearchPattern);
    }

}
