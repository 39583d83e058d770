/*
 * Draws the medium home-screen widget for each widget id's assigned note, and removes that
 * assignment on deletion. onUpdate opens one NoteProvider for the whole batch, fetches each
 * widget's note id via NotesListActivity and hands it to updateWidget, then closes the provider
 * after the loop. updateWidget reads the note's body and colour code and maps the code to two
 * colours through BackgroundColor. It also gives the widget a tap that opens NoteViewerActivity
 * with both the note id and the widget id.
 */
package com.quavanix.notepadpro.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.quavanix.notepadpro.BackgroundColor;
import com.quavanix.notepadpro.NoteProvider;
import com.quavanix.notepadpro.NoteViewerActivity;
import com.quavanix.notepadpro.NotesListActivity;
import com.quavanix.notepadpro.R;

/**
 * Implementation of App Widget functionality.
 */
public class MediumAppWidget extends AppWidgetProvider {

    public static final String TAG = "AppWidget";
    /**
     * Extra key under which updateWidget passes the widget id to NoteViewerActivity.
     */
    public static String APPWIDGET_ID = "Appwidget id";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Both init calls run once per batch, before updateWidget asks BackgroundColor for
        // colours.
        BackgroundColor.initColorForList();
        BackgroundColor.initDialogHeaderColor();

        NoteProvider mNoteProvider = new NoteProvider(context);
        mNoteProvider.openDb();

        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            // Get data for selected note
            long rowId = NotesListActivity.loadNoteIdFromPref(context, appWidgetId);
            updateWidget(context,  appWidgetManager, appWidgetId, mNoteProvider, rowId);

        }
        mNoteProvider.close();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        // When the user deletes the widget, delete the note_id preference
        for (int i = 0; i < N; i++) {
            // Stored note ids are keyed by widget id, so the entry for each deleted id is removed.
            NotesListActivity.deleteNoteIdPref(context,appWidgetIds[i]);
        }
    }

    /**
     * Needs mNoteProvider already open. It skips drawing when rowId is -1 or no cursor comes back,
     * leaving the widget as it was. Otherwise it reads the body and colour from the cursor's
     * current row.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                     int appWidgetId, NoteProvider mNoteProvider, long rowId) {
        // Get data for selected note; -1 means no note is assigned
        if (rowId != -1L) {
            Cursor cursor = mNoteProvider.fetchNote(rowId);
            if (cursor != null) {
                String noteBody = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                int backgroundColor = cursor.getInt(cursor.getColumnIndexOrThrow("backgound_color"));
                cursor.close();

                // Launch note viewer activity
                Intent intent = new Intent(context, NoteViewerActivity.class);
                intent.putExtra("_id", rowId);
                intent.putExtra(APPWIDGET_ID, appWidgetId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.setAction(Intent.ACTION_MAIN);

                // The request code is the note id cast to int, so widgets on different notes get
                // separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras, including the
                // widget id, on an existing one.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) rowId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // Construct the RemoteViews object
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.medium_appwidget);
                views.setInt(R.id.textView_body, "setBackgroundColor", BackgroundColor.getListColor(backgroundColor));
                views.setInt(R.id.textView_date, "setBackgroundColor", BackgroundColor.getDialogHeaderColor(backgroundColor));

                // The text and the tap target share textView_body, the same view whose background
                // was just set.
                views.setTextViewText(R.id.textView_body, noteBody);
                views.setOnClickPendingIntent(R.id.textView_body, pendingIntent);

                // Update App Widget
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }
}
