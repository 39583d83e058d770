/*
 * Hands the search pattern to NoteProvider.getMatchContentOrderedColor unchanged and returns the
 * Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByContentOrderColor extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchContentOrderedColor(mSearchPattern);
    }

}
