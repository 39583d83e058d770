/*
 * Robolectric tests drive the reminder dialogs of the note editor, viewer and list, then read the
 * stored "reminder" column and the shadow AlarmManager to check scheduling, cancelling and firing.
 * Two helpers read the scheduled alarm list and pull the note row id out of each alarm's pending
 * intent, checking that it targets ReminderReciever. Later tests broadcast boot completion and
 * fire alarms to check that alarms are registered again and that notifications are posted. The
 * last test configures home-screen widgets through the list activity and follows a note edit into
 * the widget views.
 */
package com.quavanix.notepadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quavanix.notepadpro.widget.LargeAppWidget;
import com.quavanix.notepadpro.widget.MediumAppWidget;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** Reminders, a reminder fires and boot, widgets. */
public class RemindersWidgetsTest extends NotepadTestBase {
	/**
	 * One minute in milliseconds, used both as a time offset and to compare times at minute
	 * resolution, because the picker has no seconds field.
	 */
	private static final long MINUTE = 60 * 1000;

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Robolectric's record of pending alarms; an empty list means nothing is scheduled.
	 */
	private static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Fails unless the pending intent targets ReminderReciever, then returns its "_id" extra; a
	 * missing extra yields -1, which matches no note row.
	 */
	private static long receiverRowId(ScheduledAlarm alarm) {
		Intent i = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ReminderReciever.class.getName(), i.getComponent().getClassName());
		return i.getLongExtra("_id", -1);
	}

	/** Picks a custom date and time in the reminder picker and presses OK. */
	private static void pick(Calendar when) {
		// The picker is taken as the last dialog shown, so this must run right after the step that
		// opens it.
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(when.get(Calendar.YEAR),
				when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker1);
		time.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
		time.setCurrentMinute(when.get(Calendar.MINUTE));
		// OK is pressed only after both pickers are set, and it triggers the validation and saving
		// that the callers check.
		picker.findViewById(R.id.button_OK1).performClick();
		idle();
	}

	@Test
	public void presetReminderFromTheEditorIsScheduledThenCleared() {
		// A new note with no intent; the later field(1, ...) reads rely on it being saved as row
		// 1.
		ActivityController<NoteEditorActivity> c = start(NoteEditorActivity.class, null);
		NoteEditorActivity editor = c.get();
		((EditText) editor.findViewById(R.id.note)).setText("Dentist");
		menu(editor, R.id.menu_create_mode_reminder);
		// Seven choices are offered; the bounds below treat item 1 as a ten-minute preset.
		assertEquals(7, shadowOf(latestAlert()).getItems().length);
		// Taken before the click, so the stored time must fall between before + 10 min and now +
		// 10 min; a click at 12:00:00.500 stores about 12:10:00.500.
		long before = System.currentTimeMillis();
		shadowOf(latestAlert()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);

		long reminder = Long.parseLong(field(1, "reminder"));
		assertTrue(reminder >= before + 10 * MINUTE && reminder <= System.currentTimeMillis() + 10 * MINUTE);
		assertEquals(1, alarms().size());
		assertEquals(reminder, alarms().get(0).triggerAtTime);
		assertEquals(1L, receiverRowId(alarms().get(0)));

		menu(editor, R.id.menu_create_mode_reminder);
		// Neutral clears the reminder: the column goes back to "0" and the alarm is cancelled.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("0", field(1, "reminder"));
		assertTrue(alarms().isEmpty());
		// Pausing saves the typed text as the title, so setting and clearing a reminder first does
		// not lose the text.
		c.pause();
		assertEquals("Dentist", field(1, "title"));
	}

	@Test
	public void anEmptyNoteWhoseReminderWasCancelledIsStoredOnceTextIsTyped() {
		ActivityController<NoteEditorActivity> c = start(NoteEditorActivity.class, null);
		menu(c.get(), R.id.menu_create_mode_reminder);
		press(DialogInterface.BUTTON_NEGATIVE);
		c.pause();
		// Pausing with empty text leaves no row, even though the reminder dialog was opened and
		// cancelled.
		assertEquals(0, count());
		c.resume();
		((EditText) c.get().findViewById(R.id.note)).setText("Buy stamps");
		c.pause();
		assertEquals(1, count());
		// The note saved after typing is read back at row id 2.
		assertEquals("Buy stamps", field(2, "title"));
	}

	@Test
	public void customReminderFromTheViewerRefusesAPastTimeAndIsReset() {
		long id = addNote("Flight", "gate 12", 3);
		NoteViewerActivity v = start(NoteViewerActivity.class, open(NoteViewerActivity.class, id)).get();
		menu(v, R.id.menu_for_view_reminder);
		// Item 6 is the custom choice, which opens the date and time picker.
		shadowOf(latestAlert()).clickOnItem(6);
		press(DialogInterface.BUTTON_POSITIVE);
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DAY_OF_MONTH, -1);
		// A day in the past is refused with a toast, no alarm is set and the column stays "0".
		pick(past);
		assertEquals(v.getString(R.string.illegal_reminder), ShadowToast.getTextOfLatestToast());
		assertTrue(alarms().isEmpty());
		assertEquals("0", field(id, "reminder"));

		Calendar future = Calendar.getInstance();
		future.add(Calendar.DAY_OF_MONTH, 2);
		menu(v, R.id.menu_for_view_reminder);
		shadowOf(latestAlert()).clickOnItem(6);
		press(DialogInterface.BUTTON_POSITIVE);
		pick(future);
		long first = Long.parseLong(field(id, "reminder"));
		// Compared in whole minutes because the picker carries no seconds.
		assertEquals(future.getTimeInMillis() / MINUTE, first / MINUTE);

		future.add(Calendar.DAY_OF_MONTH, 1);
		menu(v, R.id.menu_for_view_reminder);
		// No item is clicked this time before the positive button, yet the picker still opens for
		// a new custom time.
		press(DialogInterface.BUTTON_POSITIVE);
		pick(future);
		assertEquals(future.getTimeInMillis() / MINUTE, Long.parseLong(field(id, "reminder")) / MINUTE);
		// Rescheduling leaves a single alarm for this note, not one per call.
		assertEquals(1, alarms().size());
		assertEquals(id, receiverRowId(alarms().get(0)));
	}

	@Test
	public void firedRemindersAreClearedAndEachNotificationOpensItsNote() {
		long id = addNote("Pills", "take two", 3);
		long other = addNote("Call", "mum", 3);
		NotesListActivity list = start(NotesListActivity.class, null).get();
		for (long note : new long[] { id, other }) {
			// Each note gets a reminder by pressing positive with the dialog's preselected choice.
			new ReminderDialog(list).setupReminder(note);
			press(DialogInterface.BUTTON_POSITIVE);
		}
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// Index 0 is fired twice: each fired alarm leaves the scheduled list, so the second call
		// reaches the other note's alarm.
		shadowOf(am).fireAlarm(alarms().get(0));
		shadowOf(am).fireAlarm(alarms().get(0));
		idle();

		assertEquals("0", field(id, "reminder"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the note row id cast to int, so each note has its own
		// notification.
		Notification n = shadowOf(nm).getNotification((int) id);
		assertEquals(R.drawable.statusbar_icon, n.icon);
		assertEquals("Pills", n.tickerText.toString());
		// Tapping the notification opens the viewer on the same row id.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NoteViewerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getLongExtra("_id", -1));
		Intent openOther = shadowOf(shadowOf(nm).getNotification((int) other).contentIntent).getSavedIntent();
		assertEquals(other, openOther.getLongExtra("_id", -1));
	}

	@Test
	public void bootReRegistersFutureRemindersAndTheListClearsPastOnes() {
		long past = addNote("Past", "", 3);
		long future = addNote("Future", "", 3);
		// One reminder a minute in the past and one an hour ahead.
		db.updateReminder(past, System.currentTimeMillis() - MINUTE);
		db.updateReminder(future, System.currentTimeMillis() + 60 * MINUTE);

		// Only the future reminder gets an alarm after the boot broadcast.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
		idle();
		assertEquals(1, alarms().size());
		assertEquals(future, receiverRowId(alarms().get(0)));

		// Running the list through its whole lifecycle resets the past reminder to "0" while the
		// future one keeps its time.
		start(NotesListActivity.class, null).pause().stop().destroy();
		idle();
		assertEquals("0", field(past, "reminder"));
		assertTrue(Long.parseLong(field(future, "reminder")) > System.currentTimeMillis());
	}

	@Test
	public void configuredWidgetsShowTheNoteAndFollowItsEdits() {
		long id = addNote("Widget note", "on the home screen", 6);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		// createWidget returns the new widget id used by the configure intent.
		int medium = widgets.createWidget(MediumAppWidget.class, R.layout.medium_appwidget);
		Intent configure = new Intent(app(), NotesListActivity.class)
				.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, medium);
		NotesListActivity list = start(NotesListActivity.class, configure).get();
		// Opened with the configure action, the list sets RESULT_CANCELED before any choice is
		// made.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
		// Clicking the row (position 0, row id passed as id) sets RESULT_OK with the widget id,
		// finishes the list and fills the widget body.
		list.getListView().performItemClick(null, 0, id);

		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(medium, shadowOf(list).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(list.isFinishing());
		TextView body = (TextView) widgets.getViewFor(medium).findViewById(R.id.textView_body);
		assertEquals("on the home screen", body.getText().toString());

		ActivityController<NoteEditorActivity> editor = start(NoteEditorActivity.class,
				open(NoteEditorActivity.class, id).setAction(Intent.ACTION_EDIT));
		((EditText) editor.get().findViewById(R.id.note)).setText("moved to the dock");
		// Pausing the editor saves the text and refreshes the medium widget.
		editor.pause();
		body = (TextView) widgets.getViewFor(medium).findViewById(R.id.textView_body);
		assertEquals("moved to the dock", body.getText().toString());

		int large = widgets.createWidget(LargeAppWidget.class, R.layout.large_appwidget);
		// The large widget gets no configure step, so its note is stored directly and onUpdate is
		// called by hand.
		NotesListActivity.saveNoteId(app(), large, id);
		widgets.getAppWidgetProviderFor(large).onUpdate(app(), AppWidgetManager.getInstance(app()), new int[] { large });
		TextView largeBody = (TextView) widgets.getViewFor(large).findViewById(R.id.textView_body_large);
		assertEquals("moved to the dock", largeBody.getText().toString());

		// Deleting the medium widget drops only its stored note id, which then loads as -1; the
		// large widget keeps its own.
		widgets.getAppWidgetProviderFor(medium).onDeleted(app(), new int[] { medium });
		assertEquals(-1L, NotesListActivity.loadNoteIdFromPref(app(), medium));
		assertEquals(id, NotesListActivity.loadNoteIdFromPref(app(), large));
	}
}
