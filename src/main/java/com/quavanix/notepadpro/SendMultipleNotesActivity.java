/*
 * Reuses the checkbox list, the button and the selection of DeleteMultipleNotesActivity, changes
 * the button's label and icon, and replaces its click handler. A click first needs mounted
 * external storage and at least one checked note. Each checked note is then fetched, written to a
 * file through ExportFile and turned into a file URI. All the URIs go in one ACTION_SEND_MULTIPLE
 * intent aimed at the component named in the launch extras.
 */
package com.quavanix.notepadpro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * The checkbox list of DeleteMultipleNotesActivity, whose action button sends the checked notes
 * instead: each is written as a file under SYNC_PATH and all go with ACTION_SEND_MULTIPLE to the
 * app chosen in the list's Send dialog (extras app_to_send_packagname, app_to_send_classname).
 */
public class SendMultipleNotesActivity extends DeleteMultipleNotesActivity {
	private String packageName;
	private String className;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.package_notes);
		packageName = getIntent().getStringExtra("app_to_send_packagname");
		className = getIntent().getStringExtra("app_to_send_classname");
		((TextView) findViewById(R.id.textView_delete)).setText(R.string.send);
		((ImageButton) findViewById(R.id.imageButton_delete)).setImageResource(R.drawable.ic_share);
	}

	// No delete menu here.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the inherited options menu from being shown on this screen.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Checked before the selection so that no files are written when they could not be shared.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, R.string.require_external_storage, Toast.LENGTH_LONG).show();
			return;
		}
		ArrayList<Long> ids = ((DeletingItemsAdapter) getListView().getAdapter()).getCheckedItemsIds();
		if (ids.isEmpty()) {
			Toast.makeText(this, R.string.empty_select, Toast.LENGTH_SHORT).show();
			return;
		}

		ExportFile mExportFile = new ExportFile(this);
		NoteProvider mNoteProvider = new NoteProvider(this);
		// The provider is opened for this click only and closed once every note has been read.
		mNoteProvider.openDb();
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (long id : ids) {
			Cursor c = mNoteProvider.fetchNote(id);
			File file = mExportFile.writeToExternalStorageForSync(
					c.getString(c.getColumnIndexOrThrow("title")), c.getString(c.getColumnIndexOrThrow("body")));
			c.close();
			// A note whose file could not be written is left out, so the intent can carry fewer
			// files than were checked.
			if (file != null)
				uris.add(Uri.fromFile(file));
		}
		mNoteProvider.close();

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("text/plain");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		// The package and class come from the launch extras, so only that one component receives
		// the intent.
		intent.setClassName(packageName, className);
		try {
			startActivity(intent);
			// The screen closes only after the start succeeds; on failure it stays open with the
			// notes still checked.
			finish();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_LONG).show();
		}
	}
}
