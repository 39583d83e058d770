/*
 * Lists the notes returned by the chosen resolver, each with a checkbox, so the user can select
 * several and delete them together. The adapter holds the same myData list that getContent refills
 * on each resume. So clearing and refilling it, then calling notifyDataSetChanged, redraws the
 * rows. Row clicks, the select-all box and direct checkbox taps change the checked flags on the
 * DataHolder items. The delete button and the menu item both lead to deleteSelectedItems, which
 * asks for confirmation and hands the checked row ids to a background task. When the task ends, it
 * sets RESULT_OK and finishes the activity.
 */
package com.quavanix.notepadpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DeleteMultipleNotesActivity extends ListActivity implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_list);
		// Opened once here and closed in onDestroy; getContent queries it on every resume.
		mNoteProvider = new NoteProvider(this);
		mNoteProvider.openDb();
		
		// Initialize
		button_delete = (ImageButton)findViewById(R.id.imageButton_delete);
		checkBox_select_all = (CheckBox)findViewById(R.id.checkBox_delete_all);
		textDelete = (TextView)findViewById(R.id.textView_delete);
		TextView textAll = (TextView)findViewById(R.id.textView_all);
		
		// Using custom font
		if (NotepadApplication.CUSTOM_FONT_ENABLE) {
			textDelete.setTypeface(NotepadApplication.CUSTOM_TYPE_FACE, NotepadApplication.TEXT_STYLE);
			textAll.setTypeface(NotepadApplication.CUSTOM_TYPE_FACE, NotepadApplication.TEXT_STYLE);
		} else {
			textDelete.setTypeface(NotepadApplication.TYPE_FACE, NotepadApplication.TEXT_STYLE);
			textAll.setTypeface(NotepadApplication.TYPE_FACE, NotepadApplication.TEXT_STYLE);
		}
		
		listView_delete = getListView();
		
		// Runs in onCreate, before onResume calls getContent and RetrieveDataByRequested.getData.
		RetrieveDataByRequested.init();
		
		// With the row checkbox made non-focusable by the adapter, this lets a tap on the row
		// reach onListItemClick.
		listView_delete.setItemsCanFocus(false);
		listView_delete.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// The adapter keeps this list object itself, so later changes to myData show after
		// notifyDataSetChanged.
		adapter = new DeletingItemsAdapter(this, myData);
		listView_delete.setAdapter(adapter);
		
		button_delete.setOnClickListener(this);
		
		checkBox_select_all.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				boolean isChecked = checkBox_select_all.isChecked();
				// Goes through setCheckForCheckBox so the adapter's checked count follows the
				// flags; the redraw then pushes the new flags into the visible checkboxes.
				setAllChecked(isChecked);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void setAllChecked(boolean isChecked) {
		int size = myData.size();
		for(int i = 0; i < size; i++) {
			adapter.setCheckForCheckBox(i, isChecked);
		}
	}
	
	@Override
	protected void onPause() {
		// Clears every selection on leaving; the redraw is needed because only the data flags
		// changed.
		setAllChecked(false);
		adapter.notifyDataSetChanged();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloads on each resume, so notes changed elsewhere show up here.
		getContent();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mNoteProvider!=null)
			mNoteProvider.close();
	}
	
	// Get the content from database
	private void getContent() {
		// The sort order stored in NotesListActivity.SORTED_LIST picks the resolver; the null
		// search pattern is ignored by the resolvers that exist.
		Cursor cursor = RetrieveDataByRequested.getData(NotesListActivity.SORTED_LIST).resolveData(mNoteProvider, null);
		// Lets the activity manage this cursor along with its own lifecycle.
		startManagingCursor(cursor);
		
		// Cleared first so repeated resumes do not add the same notes twice.
		myData.clear();
		// On an empty result, isAfterLast is already true, so the loop is skipped and the list
		// stays empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			String date;
			// Shows the created or the modified date, depending on the application setting.
			if (NotepadApplication.DEFAULT_DATE_CREATED) {
				date = cursor.getString(cursor.getColumnIndexOrThrow("created_date"));
			}  else {
				date = cursor.getString(cursor.getColumnIndexOrThrow("modified_date"));
			}
			long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			int color = cursor.getInt(cursor.getColumnIndexOrThrow("backgound_color"));
			long reminder;
			try {
				// If the reminder column cannot be read, the value falls back to 0 instead of
				// ending the whole load.
				reminder = cursor.getLong(cursor.getColumnIndexOrThrow("reminder"));
			} catch (Exception e) {
				reminder = 0;
			}
			// Each reloaded note starts unchecked.
			myData.add(new DataHolder(title, date, rowId, color, reminder, false));
			cursor.moveToNext();
		}
		adapter.notifyDataSetChanged();
	}
	
	// Delete the selected item
	@Override
	public void onClick(View v) {
		deleteSelectedItems();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		CheckBox cBox = (CheckBox) v.findViewById(R.id.checkBox1);
		// Flips the visible checkbox and the data flag together so a later redraw shows the same
		// state.
		Boolean ischecked = !cBox.isChecked();
		cBox.setChecked(ischecked);
		adapter.setCheckForCheckBox(position, ischecked);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_delete, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_delete_delete:
			deleteSelectedItems();
			return true;
		default:
			// Every other menu item is also reported as handled.
			return true;
		}
	}
	
	private void deleteSelectedItems() {
		// Ids are collected before the dialog opens and captured as finals by the Yes handler. For
		// example, with 3 rows checked the message reads "3 " followed by the confirm text.
		final ArrayList<Long> checkedItemsIds = adapter.getCheckedItemsIds();
		final int checkedItemsCount = checkedItemsIds.size();
		
		if (checkedItemsCount > 0) {
			AlertDialog.Builder confirm = new AlertDialog.Builder(this);
			confirm.setTitle(R.string.delete_multiple_notes_confirm_title);
			confirm.setMessage(Integer.toString(checkedItemsCount) + " " + getString(R.string.delete_multiple_notes_confirm_message));
			
			confirm.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					new DeleteMulitpleNotesTask().execute(checkedItemsIds);
				}
			});
			
			confirm.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			
			confirm.show();
		} else {
			// With nothing checked, only a toast is shown and no task starts.
			Toast.makeText(getApplicationContext(), R.string.no_note_seletect, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Deletes the given row ids one at a time and shows each title in a progress dialog. Returns
	 * how many deletes succeeded. It uses a database of its own, which stays open when the
	 * activity is destroyed first.
	 */
	private class DeleteMulitpleNotesTask extends AsyncTask<ArrayList<Long>, String, Integer> {
		/**
		 * Both fields are built when the Yes handler constructs the task, on the UI thread with
		 * the activity as context.
		 */
		private ShortcutHolder sh = new ShortcutHolder(DeleteMultipleNotesActivity.this);
		private ProgressDialog dialog = new ProgressDialog(DeleteMultipleNotesActivity.this);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setTitle(R.string.delete_multi_note_title);
			dialog.show();
		}

		@Override
		protected Integer doInBackground(ArrayList<Long>... rowIds) {
			int successfulDeletedCount = 0;
			int size = rowIds[0].size();
			boolean isReminderSet;
			String title = "";
			ReminderDialog r = new ReminderDialog(DeleteMultipleNotesActivity.this,false);
			NoteProvider taskProvider = new NoteProvider(DeleteMultipleNotesActivity.this).openDb();
			for (int i = 0; i < size; i++) {
				try {
				long id = rowIds[0].get(i);
				Cursor c = taskProvider.fetchNote(id);
				try {
				// An IndexOutOfBoundsException anywhere in one pass skips that id and logs title.
				// The logged title is the one last read, which belongs to an earlier id if this
				// one failed before its title was read.
				title = c.getString(c.getColumnIndexOrThrow("title")); 
				isReminderSet = c.getLong(c.getColumnIndexOrThrow("reminder"))>0;	
				} finally {
					c.close();
				}
				// Sends the title to onProgressUpdate on the UI thread, which puts it in the
				// dialog.
				super.publishProgress(title);
				// The alarm is cancelled only for notes whose reminder value is above 0, before
				// the row is removed.
				if(isReminderSet)
					r.cancelAlarmManager(id);
				// Only a true result from deleteNote sends the broadcast and counts the delete.
				// For example, 5 ids with one failed delete return 4.
				if(taskProvider.deleteNote(id)){
					sendBroadcast(sh.getIntent(false, title, id));
					++successfulDeletedCount;
				}
				}catch(IndexOutOfBoundsException e){
					Log.d("DeleteMultipleNotes",title);
				}
			}
			taskProvider.close();
			return successfulDeletedCount;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			dialog.setMessage(values[0]);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dialog.dismiss();
			dialog = null;
			Toast.makeText(getApplicationContext(), Integer.toString(result) + " " + getString(R.string.delete_after_confirm_message),
					Toast.LENGTH_LONG).show();
			// The result is set before finish so the calling activity receives RESULT_OK.
			setResult(RESULT_OK);
			
			DeleteMultipleNotesActivity.this.finish();
		}
	}
	
	private ArrayList<DataHolder> myData = new ArrayList<DataHolder>();
	private DeletingItemsAdapter adapter;
	
	private CheckBox checkBox_select_all;
	private ImageButton button_delete;
	private ListView listView_delete;
	private TextView textDelete;
	
	private NoteProvider mNoteProvider;
	
	private final int DIALOG_DELETING = 3;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		String message;
		switch(id){
			case DIALOG_DELETING:
				dialog = new ProgressDialog(this);
				dialog.setTitle(R.string.notes_progress_deleting_title);
				message = getString(R.string.notes_progress_deleting_message);
				dialog.setMessage(message);
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				break;
		}
		return dialog;
	}
}
