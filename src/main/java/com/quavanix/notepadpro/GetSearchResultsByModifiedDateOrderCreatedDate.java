/*
 * Hands the search pattern to NoteProvider.getMatchModifiedDateOrderedCreatedDate unchanged and
 * returns the Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByModifiedDateOrderCreatedDate extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchModifiedDateOrderedCreatedDate(mSearchPattern);
    }

}
