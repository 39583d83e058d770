package com.quavanix.notepadpro;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

/**
 * Builds the launcher's broadcasts that add or remove a home-screen shortcut to one note. The
 * shortcut opens NoteViewerActivity on the note's row id.
 */
public class ShortcutHolder {
	private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	private Context context;

	public ShortcutHolder(Context context) {
		this.context = context;
	}

	/**
	 * create true gives the install broadcast, false the uninstall one. The launcher matches a
	 * shortcut to remove by its name and intent, so both are built the same way.
	 */
	public Intent getIntent(boolean create, String title, long rowId) {
		Intent shortcutIntent = new Intent(context, NoteViewerActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.putExtra("_id", rowId);

		Intent intent = new Intent(create ? ACTION_INSTALL : ACTION_UNINSTALL);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		if (create) {
			Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.shortcut_icon);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		}
		return intent;
	}
}
