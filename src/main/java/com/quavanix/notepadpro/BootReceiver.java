/*
 * Re-schedules the alarms for note reminders from the database each time this receiver fires, so
 * reminders set earlier are armed again.
 */
package com.quavanix.notepadpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent arg1) {

		NoteProvider mNoteprovider = new NoteProvider(context);
		Cursor cursor;
		mNoteprovider.openDb();
		cursor = mNoteprovider.queryReminders();

		if (cursor.moveToFirst()) {

			long now = System.currentTimeMillis();
			
			while (!cursor.isAfterLast()) {

				long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				long time = cursor.getLong(cursor.getColumnIndexOrThrow("reminder"));

				// re-register only reminders that are still in the future
				if (time > now) {
					
					Intent i = new Intent(context, ReminderReciever.class);
					i.putExtra("_id", rowId);
					// The note id is the request code, so each note maps to one PendingIntent, and
					// FLAG_UPDATE_CURRENT updates the extras of an existing one instead of
					// creating another.
					PendingIntent pi = PendingIntent.getBroadcast(context, (int) rowId, i, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, time, pi);
				}
				// moveToNext returns false after the last row, which ends the loop.
				if(! cursor.moveToNext()) break;
				
			}

		}

		cursor.close();
		mNoteprovider.close();

	}

}
