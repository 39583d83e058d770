/*
 * Hands the search pattern to NoteProvider.getMatchModifiedDateOrderedColor unchanged and returns
 * the Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByModifiedDateOrderColor extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchModifiedDateOrderedColor(mSearchPattern);
    }

}
