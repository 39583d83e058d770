/*
 * Draws the large home-screen widget for the note assigned to each widget id, and removes that
 * assignment when the widget is deleted. onUpdate opens one NoteProvider, looks up each widget's
 * stored note id through NotesListActivity and passes both to updateWidget. updateWidget reads the
 * note's body and colour code, builds the RemoteViews with a tap that opens NoteViewerActivity,
 * and pushes them to AppWidgetManager. The provider is closed only after every widget in the batch
 * has been drawn.
 */
package com.quavanix.notepadpro.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.RemoteViews;

import com.quavanix.notepadpro.BackgroundColor;
import com.quavanix.notepadpro.NoteProvider;
import com.quavanix.notepadpro.NoteViewerActivity;
import com.quavanix.notepadpro.NotesListActivity;
import com.quavanix.notepadpro.R;

/**
 * Implementation of App Widget functionality.
 */
public class LargeAppWidget extends AppWidgetProvider {
    final public static String TAG = "AppWidget";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i(TAG, "Update widget");

        // Both BackgroundColor init calls run once per batch, before updateWidget asks
        // BackgroundColor for colours.
        BackgroundColor.initColorForList();
        BackgroundColor.initDialogHeaderColor();
        // One open provider is shared by the whole loop, and updateWidget expects to receive it
        // already open.
        NoteProvider mNoteProvider = new NoteProvider(context);
        mNoteProvider.openDb();

        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            long rowId = NotesListActivity.loadNoteIdFromPref(context,appWidgetId);
            updateWidget(context, appWidgetManager, appWidgetId, mNoteProvider, rowId);
        }
        mNoteProvider.close();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        // When the user deletes the widget, delete the note_id preference
        for (int i = 0; i < N; i++) {
            NotesListActivity.deleteNoteIdPref(context,appWidgetIds[i]);
        }
    }


    /**
     * Does nothing when rowId is -1 or fetchNote returns null, so the widget keeps its previous
     * content. Otherwise it reads the cursor at its current row and closes it before the views are
     * built.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                              int appWidgetId, NoteProvider mNoteProvider, long rowId) {

        // Get data for selected note; -1 means no note is assigned
        if(rowId != -1L) {
            Cursor cursor = mNoteProvider.fetchNote(rowId);
            if(cursor != null) {
                String noteBody = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                int backgroundColor =  cursor.getInt(cursor.getColumnIndexOrThrow("backgound_color"));
                cursor.close();

                // Launch note viewer activity
                Intent intent = new Intent(context, NoteViewerActivity.class);
                intent.putExtra("_id", rowId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.setAction(Intent.ACTION_MAIN);

                // Using the note id as request code gives each note its own PendingIntent, and
                // FLAG_UPDATE_CURRENT refreshes the extras when one already exists for that id.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) rowId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // Construct the RemoteViews object
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.large_appwidget);
                // Colours go on textView_body and textView_date, while the text and the tap target
                // go on textView_body_large.
                views.setInt(R.id.textView_body, "setBackgroundColor", BackgroundColor.getListColor(backgroundColor));
                views.setInt(R.id.textView_date, "setBackgroundColor", BackgroundColor.getDialogHeaderColor(backgroundColor));
                views.setTextViewText(R.id.textView_body_large, noteBody);
                views.setOnClickPendingIntent(R.id.textView_body_large, pendingIntent);

                // Update App Widget
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }
}
