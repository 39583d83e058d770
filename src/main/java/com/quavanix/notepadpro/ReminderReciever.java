/*
 * Runs when a note's alarm fires. It writes 0 to the note's stored reminder and loads the title
 * and body. It then posts a notification whose tap opens NoteViewerActivity for that row. The
 * notification id is the row id, so a later alarm for the same note replaces its earlier
 * notification.
 */
package com.quavanix.notepadpro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class ReminderReciever extends BroadcastReceiver 
{
	private long rowId;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		NoteProvider mNoteProvider = new NoteProvider(context);
		mNoteProvider.openDb();
		
		// A missing extra gives row 0.
		rowId = intent.getLongExtra("_id", 0);		

		// Clears the stored reminder first, so the note no longer shows as pending once its alarm
		// has fired.
		mNoteProvider.updateReminder(rowId, 0);

		Intent toLaunch = new Intent(context, NoteViewerActivity.class);
		toLaunch.putExtra("_id", rowId);
		toLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		toLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		toLaunch.addFlags(PendingIntent.FLAG_UPDATE_CURRENT);
		toLaunch.setAction(Intent.ACTION_MAIN);

		// The request code is the row id, so each note's notification keeps its own "_id".
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) rowId, toLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Cursor cursor = mNoteProvider.fetchNote(rowId);
		String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		String content = cursor.getString(cursor.getColumnIndexOrThrow("body"));
		cursor.close();

		Notification notification = new Notification(R.drawable.statusbar_icon, title, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, content, contentIntent);

		NotificationManager mNotificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// DEFAULT_ALL asks for default sound, vibration and lights; FLAG_AUTO_CANCEL removes the
		// notification once it is tapped.
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		mNotificationManager.notify((int)rowId, notification);
		
		mNoteProvider.close();
	}
}
