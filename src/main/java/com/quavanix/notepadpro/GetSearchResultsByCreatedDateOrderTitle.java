/*
 * Hands the search pattern to NoteProvider.getMatchCreatedDateOrderedTitle unchanged and returns
 * the Cursor it gives back.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

class GetSearchResultsByCreatedDateOrderTitle extends DataResolver {

    @Override
    public Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern) {
        return mNoteProvider.getMatchCreatedDateOrderedTitle(mSearchPattern);
    }

}
