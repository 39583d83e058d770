/*
 * Fills a list with the files of the backup folder and lets the user open one for restore, delete
 * one from its context menu or clear them all from the options menu. The backups field is the one
 * list that listBackups refills, the adapter shows and both delete paths read. Row positions in
 * the adapter and in the menus index that same list. After any deletion the folder is read again
 * rather than the list being edited in place, so what is shown always matches what is left on
 * disk.
 */
package com.quavanix.notepadpro;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Lists the backups in NotepadApplication.GET_BACKUP_PATH(), newest first. Each is named after the
 * time it was made in milliseconds. A tap opens RestoreBackupNotesActivity on the file.
 */
public class RestoreBackupFileActivity extends ListActivity {
	private ArrayList<File> backups = new ArrayList<File>();
	private BackupFilesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.restore_list_title);
		// The adapter is built on the backups list itself, so listBackups can clear and refill
		// that list and only needs notifyDataSetChanged for the rows to follow.
		adapter = new BackupFilesAdapter(this, backups);
		setListAdapter(adapter);
		registerForContextMenu(getListView());
		listBackups();
	}

	private void listBackups() {
		// Cleared first so that reloading after a delete does not add the remaining files a second
		// time.
		backups.clear();
		// listFiles gives null when the folder is missing or cannot be read; the list then stays
		// empty.
		File[] files = NotepadApplication.GET_BACKUP_PATH().listFiles();
		if (files != null) {
			// File sorts by path as text, not by number, so names of equal length sort in time
			// order. For example 1000, 2000 and 3000 sort as written and the reverse puts 3000 on
			// top.
			Arrays.sort(files);
			backups.addAll(Arrays.asList(files));
			Collections.reverse(backups);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, RestoreBackupNotesActivity.class);
		// The restore screen gets only the file's path, in the extra restore_path.
		intent.putExtra("restore_path", backups.get(position).getPath());
		startActivity(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.context_menu_title);
		getMenuInflater().inflate(R.menu.context_menu_restore, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.context_menu_restore_delete) {
			// The context menu position indexes backups directly, which holds because the adapter
			// shows that list in the same order.
			int position = ((AdapterContextMenuInfo) item.getMenuInfo()).position;
			confirmDelete(R.string.restore_delete_backup, new File[] { backups.get(position) });
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_restore_notes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.restore_notes_clear) {
			// The array is a snapshot taken when the menu item is chosen, so the dialog deletes
			// exactly the files listed at that moment.
			confirmDelete(R.string.restore_clear_all_backups, backups.toArray(new File[backups.size()]));
		}
		return true;
	}

	private void confirmDelete(int message, final File[] files) {
		AlertDialog.Builder confirm = new AlertDialog.Builder(this);
		confirm.setTitle(R.string.warning);
		confirm.setMessage(message);
		confirm.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The result of delete is not checked; a file that could not be removed simply
				// shows up again after the reload.
				for (File f : files)
					f.delete();
				listBackups();
			}
		});
		confirm.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		confirm.show();
	}

	/**
	 * A list_date row a backup: its day as the title and its time below.
	 */
	private class BackupFilesAdapter extends ArrayAdapter<File> {
		private LayoutInflater inflater;

		public BackupFilesAdapter(Context context, ArrayList<File> files) {
			super(context, R.layout.list_date, files);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so inflation happens only when no old row is passed in.
				convertView = inflater.inflate(R.layout.list_date, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.textView_restore_title);
			TextView date = (TextView) convertView.findViewById(R.id.textView_restore_date);
			String name = getItem(position).getName();
			try {
				long millis = Long.parseLong(name);
				// The name is read as milliseconds since the epoch and formatted in the device's
				// time zone; a name such as 1000 gives a day in January 1970 and a time one second
				// past midnight UTC.
				title.setText(DateFormat.format("MMMM dd, yyyy", millis));
				date.setText(DateFormat.format("EEEE, h:mm:ssaa", millis));
			} catch (NumberFormatException e) {
				// not a backup made by this app: shown by its name
				title.setText(name);
				date.setText("");
			}
			return convertView;
		}
	}
}
