/*
 * Lists the notes stored in a backup file, lets the user tick some, and copies the ticked ones
 * into the app's note database. onCreate takes the file path from saved state or the
 * "restore_path" extra and opens both NoteProvider and BackupDatabase. loadNotes then fills the
 * BackupNote list shown by the adapter. Ticks live in each BackupNote and are flipped by row
 * clicks, the row checkbox or the select-all box. restoreNotes collects the ticked ids,
 * RestoreNotesTask copies each by the backup's schema version and finishes the activity, and
 * onDestroy closes both databases.
 */
package com.quavanix.notepadpro;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class RestoreBackupNotesActivity extends ListActivity 
{
	private ArrayList<BackupNote> notes = new ArrayList<BackupNote>();
	private BackupNotesAdapter adapter;
	private ArrayList<Long> ids;
	private ListView listview;
	private NoteProvider mNoteProvider;
	private BackupDatabase mBackup;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Saved state is checked first; the intent extra is read only when it gives no path.
		String path = (savedInstanceState == null) ? null : (String) savedInstanceState.getSerializable("restore_path");
		if(path == null && getIntent().getExtras() != null)
		{
			Bundle extras = getIntent().getExtras();
			path = extras != null ? extras.getString("restore_path") : null;
		}
		
		// Without a path there is nothing to show, so the activity ends before any layout or
		// database is opened.
		if(path == null)
		{
			finish();
		}
		else
		{
			setContentView(R.layout.restore_single_note_list);
			
			mNoteProvider = new NoteProvider(this);
			mNoteProvider.openDb();
			
			mBackup = new BackupDatabase();
			// On a failed open the activity finishes, but NoteProvider is already open; onDestroy
			// closes it because the field is non-null.
			if(mBackup.openDataFileFromSdcard(path) == false)
			{
				Toast.makeText(this, "fail to open this file", Toast.LENGTH_LONG).show();
				finish();
			}
			else
			{			
				final Button buttonRestore = (Button) findViewById(R.id.button_restore);
				final CheckBox checkAll = (CheckBox)findViewById(R.id.checkBox_all);
				buttonRestore.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						restoreNotes();
					}
				});
				checkAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
				{
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						checkAll(isChecked);
					}
				});
				
				listview = getListView();
				loadNotes(path);
			}
		}
	}
	
	private void loadNotes(String path)
	{
		String numOfNotes = "";
		Cursor cursor = mBackup.fetchBackupNotesByTitle();
		long rowId = 0;
		if(cursor.moveToFirst())
		{
			while(!cursor.isAfterLast())
			{
				String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
				// These ids are the backup file's own row ids, used later to fetch full rows from
				// the backup, not from the live database.
				rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				String date = cursor.getString(cursor.getColumnIndexOrThrow("created_date"));
				
				notes.add(new BackupNote(rowId, title, date));
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		adapter = new BackupNotesAdapter(this, notes);
		listview.setAdapter(adapter);
		// The toast reports the count loaded, for example three rows give "total 3 notes".
		numOfNotes = "total "+Integer.toString(notes.size())+" notes";
		Toast.makeText(this, numOfNotes, Toast.LENGTH_SHORT).show();
	}
	
	private void checkAll(boolean check)
	{
		for(BackupNote note : notes)
		{ 
			note.setChecked(check); 
		}
		// getView sets each checkbox from its BackupNote, so a refresh is needed to redraw the
		// visible rows after the model changes.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if(mBackup != null)
		{
			mBackup.close();
		}
		if(mNoteProvider != null)
		{
			mNoteProvider.close();
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// Flips both the model and the visible checkbox directly, so no adapter refresh is needed
		// for a single row.
		CheckBox check = (CheckBox)v.findViewById(R.id.checkBox1);
		boolean checked = adapter.getItem(position).isChecked();
		checked = !checked;
		check.setChecked(checked);
		adapter.getItem(position).setChecked(checked);
	}
	
	
	private void restoreNotes()
	{
		try
		{
			 ids = adapter.getCheckedItems();
			 // With nothing ticked only a toast is shown and no task starts.
			 if(ids.isEmpty())
			 {
				 Toast.makeText(this, R.string.no_note_seletect, Toast.LENGTH_SHORT).show();
			 }
			 else
			 {
				 Long[] rowIds = ids.toArray(new Long[ids.size()]);
				 new RestoreNotesTask().execute(rowIds);
			 }
		 }
		 catch(Exception e)
		 {
			 // Any exception while gathering ids unticks every row and reports failure.
			 checkAll(false);
			 Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
		 }
	}
	
//============================================ local class ==================================================//
	
	private class RestoreNotesTask extends AsyncTask<Long, Void, Boolean>
	{
		/**
		 * Built when the task is constructed, so it is bound to this activity as its window
		 * context.
		 */
		private ProgressDialog dialog = new ProgressDialog(RestoreBackupNotesActivity.this);
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog.setMessage(getString(R.string.restore_data_message));
			dialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Long... ids)
		{
			// The backup's schema version decides which columns are read. Any version other than
			// 1, 2 or 3 restores nothing and fails.
			int version = mBackup.getVersion();
			if(version == 1)
			{
				for(long id : ids)
				{
					restoreVersionOne(id);
				}
			}
			else if(version == 2 || version == 3)
			{
				for(long id : ids)
				{
					restoreVersionTwoThree(id);
				}
			}
			else
			{
				return false;
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean success)
		{
			super.onPostExecute(success);
			dialog.dismiss();
			// The activity finishes whether or not the restore succeeded.
			dialog = null;
			if(success)
			{
				Toast.makeText(getApplicationContext(), R.string.restore_success, Toast.LENGTH_LONG).show();
			}
			else
			{	Toast.makeText(getApplicationContext(), R.string.restore_failed, Toast.LENGTH_LONG).show();
			}
			finish();
		}
		
		private void restoreVersionOne(long rowId)
		{
			Cursor cursor = mBackup.fetchNoteVersionOne(rowId);
			String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
			String created_date = cursor.getString(cursor.getColumnIndexOrThrow("created_date"));
			String modified_date = cursor.getString(cursor.getColumnIndexOrThrow("modified_date"));
			long created_date_mill = cursor.getLong(cursor.getColumnIndexOrThrow("create_date_millsec"));
			long modified_date_mill = cursor.getLong(cursor.getColumnIndexOrThrow("modified_date_millsec"));
			cursor.close();
			// Version-one rows carry no colour column, so each restored note gets the default
			// background colour.
			mNoteProvider.createNote(title, body, created_date, modified_date, created_date_mill, modified_date_mill, NotepadApplication.DEFAULT_BACKGOUND_COLOR, 0L);
		}
		
		private void restoreVersionTwoThree(long rowId)
		{
			Cursor cursor = mBackup.fetchNoteVersionTwoThree(rowId);
			String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
			String created_date = cursor.getString(cursor.getColumnIndexOrThrow("created_date"));
			String modified_date = cursor.getString(cursor.getColumnIndexOrThrow("modified_date"));
			long created_date_mill = cursor.getLong(cursor.getColumnIndexOrThrow("create_date_millsec"));
			long modified_date_mill = cursor.getLong(cursor.getColumnIndexOrThrow("modified_date_millsec"));
			int color = cursor.getInt(cursor.getColumnIndexOrThrow("backgound_color"));
			cursor.close();
			// Each restored note is inserted as a new row; the backup's row id is not carried
			// over.
			mNoteProvider.createNote(title, body, created_date, modified_date, created_date_mill, modified_date_mill, color, 0L);
		}
	}
	
	private class BackupNotesAdapter extends ArrayAdapter<BackupNote>
	{
		private LayoutInflater inflater;
    	private static final int RESOURCE = R.layout.restore_single_notes;
    	private List<BackupNote> notes;
    	
		public BackupNotesAdapter(Context context, List<BackupNote> objects)
		{
			super(context, R.layout.restore_single_notes, objects);
			this.inflater = LayoutInflater.from(context);
			// Holds the activity's own list, so ticks changed through either reference are seen by
			// both.
			this.notes = objects;
		}
		
		@Override
		public BackupNote getItem(int position)
		{
			return this.notes.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return notes.get(position).getId();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// New rows cache their text views in a ViewHolder tag; recycled rows reuse them
			// instead of calling findViewById again.
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView =inflater.inflate(RESOURCE, null);
				holder.title = (TextView) convertView.findViewById(R.id.textView_title);
				holder.title.setTextColor(Color.WHITE);
				holder.date = (TextView) convertView.findViewById(R.id.textView_date);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			final String title = notes.get(position).getTitle();
			final String date = notes.get(position).getDate();
			holder.title.setText(title);
			holder.date.setText(date);
			
			// The checkbox and its listener are bound on every call, so a recycled row toggles the
			// note at its current position.
			final CheckBox check = (CheckBox)convertView.findViewById(R.id.checkBox1);
			// A focusable checkbox inside a row would take the row's clicks, which would stop
			// onListItemClick from firing.
			check.setFocusable(false);
			check.setChecked(notes.get(position).isChecked());
			check.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					boolean checked = notes.get(position).isChecked();
					checked = !checked;
					check.setChecked(checked);
					notes.get(position).setChecked(checked);
				}
			});
			return convertView;
		}
		
		private class ViewHolder
		{
			TextView title;
			TextView date;
		}
		
	    /**
	     * Returns the backup row ids of ticked notes in list order; the result is empty when none
	     * are ticked.
	     */
	    public ArrayList<Long> getCheckedItems()
	    {
	    	ArrayList<Long> ids = new ArrayList<Long>();
	    	for(BackupNote n : notes)
	    	{
	    		if(n.isChecked())
	    		{
	    			ids.add(n.getId());
	    		}
	    	}
 		  	return ids;
	    }
	}
	
	private class BackupNote
	{
		private String title;
		private String date;
		private boolean checked;
		private long id;
		
		public BackupNote(long id,String title, String date)
		{
			this.title = title;
			this.date = date;
			this.id = id;
			this.checked = false;
		}
		
		public String getTitle()
		{
			return this.title;
		}
		
		public String getDate()
		{
			return this.date;
		}
		
		public long getId()
		{
			return this.id;
		}
		
		public void setChecked(boolean isChecked)
		{
			this.checked = isChecked;
		}
		
		public boolean isChecked()
		{
			return this.checked;
		}
	}
}
