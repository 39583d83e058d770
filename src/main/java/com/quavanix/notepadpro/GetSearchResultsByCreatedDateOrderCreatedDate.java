/*
 * Hands the search pattern to NoteProvider.getMatchCreatedDateOrderedCreatedDate unchanged and
 * returns the Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByCreatedDateOrderCreatedDate extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchCreatedDateOrderedCreatedDate(mSearchPattern);
    }

}
