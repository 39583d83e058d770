/*
 * Writes note text to external storage as .txt files named after titles with unsafe characters
 * removed. Files go to one of three folders: a date-named subfolder of EXPORT_DIRECTORY, the
 * AUTO_EXPORT_FOLDER under it, or SYNC_PATH. exportNote and exportAllNotes read titles and bodies
 * through NoteProvider and pass them to writeToExternalStorage. Write failures are reported by
 * return value, not by exceptions, and exportNote needs the constructor that takes a row id.
 */
package com.quavanix.notepadpro;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class ExportFile {
	public static final String TAG = "ExportFile";
	private Context context;
	private Long mRowId;
	/**
	 * Characters removed from a title before it is used as a file name, newline included.
	 */
	public static final ArrayList<Character> ILLEGAL_CHAR_FOR_FILE_NAME = new ArrayList<Character>();
	static {
		ILLEGAL_CHAR_FOR_FILE_NAME.add('\\');
		ILLEGAL_CHAR_FOR_FILE_NAME.add('/');
		ILLEGAL_CHAR_FOR_FILE_NAME.add(':');
		ILLEGAL_CHAR_FOR_FILE_NAME.add('*');
		ILLEGAL_CHAR_FOR_FILE_NAME.add('?');
		ILLEGAL_CHAR_FOR_FILE_NAME.add('"');
		ILLEGAL_CHAR_FOR_FILE_NAME.add('<');
		ILLEGAL_CHAR_FOR_FILE_NAME.add('>');
		ILLEGAL_CHAR_FOR_FILE_NAME.add('|');
		ILLEGAL_CHAR_FOR_FILE_NAME.add('\n');
	}
	
	public ExportFile() {
	}
	
	public ExportFile(Context context) {
		this.context = context;
	}
	
	public ExportFile(Context context, Long id) {
		this.context = context;
		mRowId = id;
	}
	
	public boolean checkStorageState() {
		// True only for the plain mounted state, so read-only media give false.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Returns false on any IOException; an existing file with the same name is overwritten, and
	 * the body is encoded with the platform default charset.
	 */
	public boolean writeToExternalStorage(String title, String body) {
		boolean writeSuccess = false;
		try {
			File dir = getFileDir();
			title = removeIllegalCharForFileName(title);
			// Two titles that differ only in removed characters map to the same file, and the
			// later write replaces the earlier one.
			File file = new File(dir, title + ".txt");
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(body.getBytes());
			} finally {
				out.close();
			}
			writeSuccess = true;
		} catch (IOException ioe) {
		}
		return writeSuccess;
	}
	
	public boolean autoExportFileToExternalStorage(String title, String body) {
		boolean completeExport = false;
		
		try {
			File fileName = new File(NotepadApplication.EXPORT_DIRECTORY + "/"
					+ NotepadApplication.AUTO_EXPORT_FOLDER);
			// Creates the auto-export folder, with its parents, on first use.
			if (!fileName.exists()) {
				fileName.mkdirs();
			}
			title = removeIllegalCharForFileName(title);
			fileName = new File(fileName, title + ".txt");
			
			FileOutputStream out = new FileOutputStream(fileName);
			try {
				out.write(body.getBytes());
			} finally {
				out.close();
			}
			completeExport = true;
		} catch (IOException e) {
		}
		
		return completeExport;
	}
	
	/**
	 * Returns the written file, or null when any IOException occurred.
	 */
	public File writeToExternalStorageForSync(String title, String body) {
		File file = null;
		try {
			File dir = new File(NotepadApplication.SYNC_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			title = removeIllegalCharForFileName(title);
			file = new File(dir, title + ".txt");
			FileOutputStream outStream = new FileOutputStream(file);
			try {
				outStream.write(body.getBytes());
			} finally {
				outStream.close();
			}
		} catch (IOException ioe) {
			file = null;
		}
		return file;
	}
	
	private String removeIllegalCharForFileName(String title) {
		String result = "";
		// Copies the title one character at a time, skipping listed ones; for example "a/b:c?"
		// becomes "abc", and a title made only of such characters becomes "".
		for (int i = 0; i < title.length(); i++) {
			if (!ILLEGAL_CHAR_FOR_FILE_NAME.contains(title.charAt(i))) {
				result += title.charAt(i);
			}
		}
		return result;
	}
	
	private File getFileDir() {
		File root = new File(NotepadApplication.EXPORT_DIRECTORY);
		if (!root.exists()) {
			root.mkdirs();
		}
		// The subfolder is named from the current date as two-digit month, day and year, so
		// exports from the same day share one folder.
		String date = (String) DateFormat.format("MM-dd-yy", Calendar
				.getInstance().getTime());
		File dir = new File(root + "/" + date);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	/**
	 * Returns false when the write fails or when the database step throws IllegalStateException.
	 */
	public boolean exportNote() {
		boolean successfulExport = false;
		try{
		// Get the note from database
		NoteProvider mNoteProvider = new NoteProvider(context);
		mNoteProvider.openDb();
		Cursor c = mNoteProvider.fetchNote(mRowId);
		String title = c.getString(c.getColumnIndexOrThrow("title"));
		String body = c.getString(c.getColumnIndexOrThrow("body"));
		c.close();
		mNoteProvider.close();

		if (writeToExternalStorage(title, body)) {
			successfulExport = true;
		} else {
			successfulExport = false;
		}
		}catch(IllegalStateException e){}
		return successfulExport;
	}
	
	/**
	 * Returns the titles whose write failed, or null when the query failed before anything was
	 * written.
	 */
	public ArrayList<String> exportAllNotes() {
		// Stays empty when every note is written.
		ArrayList<String> fail_to_export_titles = new ArrayList<String>();

		try{
		// Get the notes from database
		NoteProvider mNoteProvider = new NoteProvider(context);
		mNoteProvider.openDb();
		Cursor c = mNoteProvider.fetchAllNotesByDefault();
		c.moveToFirst();
		// With no notes, the loop is skipped and an empty list is returned.
		while (!c.isAfterLast()) {
			String title = c.getString(c.getColumnIndexOrThrow("title"));
			String body = c.getString(c.getColumnIndexOrThrow("body"));
			if (!writeToExternalStorage(title, body)) {
				fail_to_export_titles.add(title);
			} 
			c.moveToNext();
		}
		c.close();
		mNoteProvider.close();
		}catch(IllegalStateException e){
			// Null here tells callers the query itself failed, which a list of titles cannot
			// express.
			fail_to_export_titles = null;
		}
		
		return fail_to_export_titles;
	}
}
