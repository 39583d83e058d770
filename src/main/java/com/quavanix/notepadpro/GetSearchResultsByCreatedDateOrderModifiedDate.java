/*
 * Hands the search pattern to NoteProvider.getMatchCreatedDateOrderedModifiedDate unchanged and
 * returns the Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByCreatedDateOrderModifiedDate extends DataResolver {
    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchCreatedDateOrderedModifiedDate(mSearchPattern);
    }

}
