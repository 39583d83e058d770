/*
 * Hands the search pattern to NoteProvider.getMatchTitleOrderedColor unchanged and returns the
 * Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByTitleOrderColor extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchTitleOrderedColor(mSearchPattern);
    }

}
