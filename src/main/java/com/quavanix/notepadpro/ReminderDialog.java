/*
 * Lets the user schedule, reset or clear a reminder alarm for one note row. setupReminder offers
 * preset intervals from the table filled by init, or hands off to setCustomReminder for a picked
 * date and time. Both paths pass [triggerTime, rowId] to CreateAlarmTask. That task writes the
 * trigger time into the note's reminder column off the UI thread, then sets a wake-up alarm that
 * broadcasts to ReminderReciever. cancelAlarmManager writes 0 and cancels a PendingIntent built
 * the same way (same receiver, request code rowId), so it matches the scheduled one.
 */
package com.quavanix.notepadpro;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;

public class ReminderDialog 
{
	/**
	 * Index of the selected list item, kept between dialogs so the last pick is preselected; 0
	 * selects the first preset.
	 */
	private int choice = 0;
	/**
	 * One minute in milliseconds (60 * 1000 = 60000), the unit for the preset table.
	 */
	private long min = 60 * 1000;
	/**
	 * Maps list positions 0 to 5 to offsets in milliseconds; filled only by init, so the
	 * two-argument constructor leaves it empty.
	 */
	private HashMap<Integer, Long> time = new HashMap<Integer, Long>();
	private Context context;
	
	
	public ReminderDialog(Context context)
	{
		this.context = context;
		init();
	}
	
	/**
	 * Skips init, leaving the preset table empty; setupReminder's preset branch reads that table.
	 */
	public ReminderDialog(Context context, Boolean Dummy)
	{
		this.context = context;
	}
	

	//schedule task to remind user by notification, ie: status bar icon(alarm), vibration, light
	public void setupReminder(final long rowId)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.remind_me);
		
		builder.setSingleChoiceItems(R.array.reminder_intervals,choice,new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				choice = which;
			}
		});

		builder.setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{	
				// Positions 0 to 5 are presets and any later position opens the custom picker.
				// Example: choice 2 gives 15 * 60000 = 900000 ms added to the current time.
				if(choice < 6)
				{
					long triggerTime = System.currentTimeMillis() + time.get(choice);
					Long[] args = {triggerTime, rowId};
					new CreateAlarmTask().execute(args);
				}
				else
				{
					setCustomReminder(rowId);
				}
			}
		});
		
		builder.setNegativeButton(R.string.button_cancel,new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void cancelAlarmManager(long rowId)
	{
		// A stored reminder of 0 marks the note as having no reminder, the same value
		// ReminderReciever writes once an alarm fires.
		updateReminderStatus(0, rowId);
		Intent intent = new Intent(context, ReminderReciever.class);
		intent.putExtra("_id", rowId);
		// Same receiver class, extra and request code as in CreateAlarmTask, so this PendingIntent
		// matches the scheduled one and am.cancel removes that alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, (int)rowId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);		
		am.cancel(sender);
	}
	
	private void updateReminderStatus(long status, long rowId)
	{
		NoteProvider mNoteProvider = new NoteProvider(context);
		mNoteProvider.openDb();
		mNoteProvider.updateReminder(rowId, status);
		mNoteProvider.close();
	}
	
	
	public void setCustomReminder(final long rowId)
	{
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.custom_remind_title);
		dialog.setContentView(R.layout.reminder);
		
		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
		Button buttonOK = (Button) dialog.findViewById(R.id.button_OK1);
		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel1);
		
		buttonOK.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				int hour = timePicker.getCurrentHour();
				int minute = timePicker.getCurrentMinute();
				// DatePicker months are 0-based, the same as Calendar, so the values pass through
				// unchanged.
				long reminder = date_to_millisecond(year, month, day, hour, minute);
				
				long now = System.currentTimeMillis();
				// A time at or before now only shows a toast and schedules nothing; the dialog is
				// dismissed in both cases.
				if(reminder <= now)
				{
					Toast.makeText(context, R.string.illegal_reminder, Toast.LENGTH_LONG).show();
				}
				else
				{
					Long[] args = {reminder, rowId};
					new CreateAlarmTask().execute(args);
				}
				dialog.dismiss();
			}
		});
		
		buttonCancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	private void init()
	{
		time.put(0, 5 * min);
		time.put(1, 10 * min);
		time.put(2, 15 * min);
		time.put(3, 30 * min);
		time.put(4, 60 * min);
		time.put(5, 1440 * min);
	}
	
	private long date_to_millisecond(int year, int month, int day, int hour, int minute)
	{
		Calendar calendar = Calendar.getInstance();
		// set leaves the seconds and milliseconds of the current instant in place, so the trigger
		// time carries them rather than falling on the exact minute.
		calendar.set(year, month, day, hour, minute);
		return calendar.getTimeInMillis();			
	}
	
	public void resetOrClearReminder(final long rowId)
	{
		NoteProvider mNoteProvider = new NoteProvider(context);
		mNoteProvider.openDb();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// Reads the stored reminder in milliseconds and formats it as weekday, month, day and
		// 12-hour time for the message.
		String current_reminder = (String) DateFormat.format("EEEE, MMMM dd, h:mmaa",mNoteProvider.getReminder(rowId));	
		builder.setMessage(context.getString(R.string.reset_clear_reminder_message)+" "+current_reminder);
		
		mNoteProvider.close();
		
		builder.setPositiveButton(R.string.button_reset, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{				
				// Reset goes straight to the date and time picker and skips the preset list.
				setCustomReminder(rowId);
				dialog.dismiss();
				
			}
		});
		
		builder.setNeutralButton(R.string.button_clear, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{		
				// Clearing writes 0 to the note and cancels its pending alarm through the matching
				// PendingIntent.
				cancelAlarmManager(rowId);
				Toast.makeText(context, R.string.reminder_clear_message, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				
			}
		});
		
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
		
		builder.show();
	}
	
	/**
	 * The database write runs off the UI thread. The alarm and the toast follow in onPostExecute.
	 * The fields triggerTime and when carry values from doInBackground to onPostExecute.
	 */
	private class CreateAlarmTask extends AsyncTask<Long, Boolean, PendingIntent>
	{
		String when = "";
		long triggerTime = 0;
		
		@Override
		protected PendingIntent doInBackground(Long... arg0) 
		{
			// These fields are read in onPostExecute, which runs on the UI thread after
			// doInBackground returns.
			triggerTime = arg0[0];
			long rowId = arg0[1];

			updateReminderStatus(triggerTime, rowId);
			
			when = (String) DateFormat.format("EEEE, MMMM dd, h:mmaa", triggerTime);
			
			Intent intent = new Intent(context, ReminderReciever.class);
			intent.putExtra("_id", rowId);

			// Request code is the row id, so each note has its own alarm. Scheduling again for the
			// same note yields an equal PendingIntent, and am.set replaces the earlier alarm.
			return PendingIntent.getBroadcast(context, (int)rowId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		@Override
		protected void onPostExecute(PendingIntent sender) 
		{
		    super.onPostExecute(sender);

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);				
			// RTC_WAKEUP reads triggerTime as wall-clock time and wakes the device if it is asleep.
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
		    
			Toast.makeText(context, context.getString(R.string.reminder_setup_message) +" "+ when, Toast.LENGTH_LONG).show();
		}
		
	}
}
