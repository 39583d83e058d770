/*
 * Abstract hook that subclasses implement to return a Cursor from a NoteProvider and a search
 * pattern.
 */
package com.quavanix.notepadpro;

import android.database.Cursor;

abstract class DataResolver {

	public abstract Cursor resolveData(NoteProvider mNoteProvider, String mSearchPattern);

}
