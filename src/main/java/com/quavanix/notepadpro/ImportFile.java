/*
 * Imports plain-text files as notes, one note per file. The constructor opens the NoteProvider
 * before anything else, because loadToDB later calls createNote on it. importFolder sends each
 * direct entry with a txt extension to loadToDB. loadToDB reads the body, takes the title from the
 * file name and stamps the current time.
 */
package com.quavanix.notepadpro;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class ImportFile {
    private NoteProvider mNoteProvider;

    public ImportFile(Context context) {
        mNoteProvider = new NoteProvider(context);
        mNoteProvider.openDb();
    }

    private String importFromExternalStorage(File f) {
        String readString = null;
        try {
            FileInputStream fis = new FileInputStream(f);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder text = new StringBuilder();
            String line;
            // Each line gets a newline appended, so a last line without one gains it. An empty
            // file gives an empty body, not null, and is still imported.
            while ((line = reader.readLine()) != null) {
                text.append(line);
                text.append("\n");
            }
            readString = text.toString();
            reader.close();
            Log.d("ReadString", readString);

        } catch (IOException e) {
            // an unreadable file yields a null body
        }
        return readString;
    }

    public long loadToDB(File f) {
        String notedate = (String) DateFormat.format("hh:mmaa,MMMM dd", Calendar.getInstance().getTime());
        Long modifiedDate = System.currentTimeMillis();
        String body = importFromExternalStorage(f);
        // an unreadable file is not imported
        if (body == null) return -1;
        String title = getTitle(f);
        return mNoteProvider.createNote(title, body, notedate, modifiedDate, NotepadApplication.DEFAULT_BACKGOUND_COLOR, 0L);
    }


    /**
     * Drops the last extension, so "a.b.txt" gives "a.b". A name with no dot, or whose only dot
     * comes first like ".txt", gives an empty title.
     */
    private String getTitle(File f) {
        String name = f.getName();
        int position = name.lastIndexOf(".");
        String title = "";
        if (position > 0) {
            title = name.substring(0, position);
        }
        return title;
    }

    public int importFolder(File f) {
        int count = 0;
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files == null) return count;
            for (File file : files) {
                if (getFileExtension(file).equals("txt")) {
                    // Only results above zero are counted, so the -1 returned for an unreadable
                    // entry is not.
                    if (loadToDB(file) > 0) {
                        count++;
                    }
                }
            }

        }
        return count;

    }

    /**
     * Works on the whole path, so "/sdcard/a.txt" gives "txt". With no dot, -1 + 1 returns the
     * full path. The match is case-sensitive, so "A.TXT" is skipped.
     */
    private String getFileExtension(File f) {
        String ext = f.toString();
        int position = ext.lastIndexOf(".");

        return ext.substring(position + 1);

    }


}
