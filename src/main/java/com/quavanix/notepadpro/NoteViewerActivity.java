package com.quavanix.notepadpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows one note, read only, in the note's theme and the font settings. It is opened with the
 * note's row id in the long extra "_id", from the list, a widget, a shortcut or a reminder.
 */
public class NoteViewerActivity extends Activity {
	private long mRowId;
	private String mTitle;
	private String mBody;
	private NoteProvider mNoteProvider;
	private ScrollView mScrollView;
	private TextView textRead;
	private boolean isTouchToScroll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BackgroundColor.init();
		((NotepadApplication) getApplication()).loadSettingForView();
		mRowId = getIntent().getLongExtra("_id", 0);

		setContentView(R.layout.view_memo);
		mScrollView = (ScrollView) findViewById(R.id.scrollView2);
		textRead = (TextView) findViewById(R.id.textRead);

		textRead.setTextSize(NotepadApplication.FONT_SIZE);
		if (NotepadApplication.CUSTOM_FONT_ENABLE)
			textRead.setTypeface(NotepadApplication.CUSTOM_TYPE_FACE, NotepadApplication.TEXT_STYLE);
		else
			textRead.setTypeface(NotepadApplication.TYPE_FACE, NotepadApplication.TEXT_STYLE);
		textRead.setTextColor(NotepadApplication.DEFAULT_TEXT_COLOR);
		if (NotepadApplication.AUTO_LINK)
			textRead.setAutoLinkMask(Linkify.ALL);

		// While touch to scroll is on, a tap on the lower half shows the next page and a tap on
		// the upper half the previous one.
		textRead.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (!isTouchToScroll)
					return false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					boolean down = event.getY() - mScrollView.getScrollY() > mScrollView.getHeight() / 2;
					mScrollView.pageScroll(down ? View.FOCUS_DOWN : View.FOCUS_UP);
				}
				return true;
			}
		});

		mNoteProvider = new NoteProvider(this);
		mNoteProvider.openDb();
	}

	/**
	 * The note is read again on every resume, so an edit made from the menu shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Cursor note = mNoteProvider.fetchNote(mRowId);
		if (note.getCount() == 0) {
			note.close();
			Toast.makeText(this, R.string.note_not_found, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mTitle = note.getString(note.getColumnIndexOrThrow("title"));
		mBody = note.getString(note.getColumnIndexOrThrow("body"));
		int color = note.getInt(note.getColumnIndexOrThrow("backgound_color"));
		note.close();

		setTitle(getString(R.string.note_viewer_title) + " " + mTitle);
		mScrollView.setBackgroundColor(BackgroundColor.getColorPack(color).getBackgroundColor());
		textRead.setText(mBody);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNoteProvider.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_for_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_for_view_edit: {
			Intent intentEdit = new Intent(this, NoteEditorActivity.class);
			intentEdit.setAction(Intent.ACTION_EDIT);
			intentEdit.putExtra("_id", mRowId);
			startActivity(intentEdit);
		}
			break;
		case R.id.menu_for_view_delete:
			confirmDelete();
			break;
		case R.id.menu_for_view_reminder:
			// As in the editor: a note without a reminder gets a new one, otherwise the current
			// one can be reset or cleared.
			if (mNoteProvider.getReminder(mRowId) == 0)
				new ReminderDialog(this).setupReminder(mRowId);
			else
				new ReminderDialog(this, false).resetOrClearReminder(mRowId);
			break;
		case R.id.menu_for_view_touch_scroll:
			isTouchToScroll = !isTouchToScroll;
			Toast.makeText(this, isTouchToScroll ? R.string.touch_to_scroll_enable
					: R.string.touch_to_scroll_disable, Toast.LENGTH_SHORT).show();
			break;
		case R.id.menu_for_view_share: {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, mBody);
			try {
				startActivity(Intent.createChooser(i, getString(R.string.select_an_action)));
			} catch (ActivityNotFoundException ex) {
			}
		}
			break;
		}
		return true;
	}

	/**
	 * After a yes the note's alarm is cancelled, the row deleted, its shortcut removed and the
	 * viewer closed.
	 */
	private void confirmDelete() {
		AlertDialog.Builder confirm = new AlertDialog.Builder(this);
		confirm.setTitle(R.string.dialog_deleting_title);
		confirm.setMessage(mTitle);
		confirm.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mNoteProvider.getReminder(mRowId) > 0)
					new ReminderDialog(NoteViewerActivity.this, false).cancelAlarmManager(mRowId);
				mNoteProvider.deleteNote(mRowId);
				sendBroadcast(new ShortcutHolder(NoteViewerActivity.this).getIntent(false, mTitle, mRowId));
				finish();
			}
		});
		confirm.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		confirm.show();
	}
}
