/*
 * Pairs a File with a checked flag that starts false and is read and set by FolderAdapter.
 */
package com.quavanix.notepadpro;

import java.io.File;

public class FolderItem {
	private File file;
	private boolean isChecked;
	
	public FolderItem(File f) {
		file = f;
		isChecked = false;
	}
	
	public void setIsChecked(boolean b) {
		isChecked = b;
	}

	public File getFile() {
		return file;
	}
	
	public boolean getIsChecked() {
		return isChecked;
	}
}
