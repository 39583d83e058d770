/*
 * Browses external storage one folder at a time, hiding hidden entries, and lets the user import a
 * text file or a whole folder as notes, or copy, cut, paste and delete checked entries. Moving
 * between folders changes curDir and calls listFiles, which rebuilds listedFiles, items and the
 * adapter from the same sorted array, so a list position indexes listedFiles. Copy, cut and delete
 * take the adapter's checked files into checkedFiles. Paste and delete then run AsyncTasks that
 * read checkedFiles, curDir and toCut off the UI thread and call listFiles when they finish.
 * Imports hand a path to ImportFile in a background task.
 */
package com.quavanix.notepadpro;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ImportNotesActivity extends ListActivity{
    private ImageButton backButton;
    private ImageButton homeButton;
    private ImageButton buttonCopy;
    private ImageButton buttonCut;
    private ImageButton buttonPaste;
    private ImageButton buttonDelete;
    private TextView textPath;
    /**
     * Folder being shown. It starts at HOME_DIR and only moves into readable subfolders or back to
     * a parent, so backPress can stop at HOME_DIR.
     */
    private File curDir;
    private FolderAdapter mFolderAdapter;
    private ArrayList<FolderItem> items = new ArrayList<FolderItem>();
    private File HOME_DIR = Environment.getExternalStorageDirectory();
    /**
     * Entries from the last successful listing. List clicks and context-menu positions index this
     * array.
     */
    private File[] listedFiles;
    /**
     * Selection taken by copy, cut or delete. After a copy, paste keeps it so the same files can
     * be pasted again elsewhere.
     */
    private ArrayList<File> checkedFiles = new ArrayList<File>();
    /**
     * Read by CopyFilesTask on its worker thread to decide whether each source is deleted once it
     * has been copied.
     */
    private volatile Boolean toCut = false; //copy or cut by default is copy
    private ListView fileList;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curDir = HOME_DIR;
        
        setContentView(R.layout.folder_view);
        
        fileList = getListView();
        // Registering the activity lets a long press on a row reach onCreateContextMenu.
        fileList.setOnCreateContextMenuListener(this); //for long click context menu

        fileList.setFastScrollEnabled(true); 

        backButton = (ImageButton) findViewById(R.id.imageButton_back);
        homeButton = (ImageButton) findViewById(R.id.imageButton_home);
        buttonCopy = (ImageButton) findViewById(R.id.imageButton_copy);
        buttonCut = (ImageButton) findViewById(R.id.imageButton_cut);
        buttonPaste = (ImageButton) findViewById(R.id.imageButton_paste);
        buttonDelete = (ImageButton) findViewById(R.id.imageButton_delete_file);
        
        textPath = (TextView) findViewById(R.id.textView_path);
        
        // Must run after fileList and textPath are assigned, because listFiles writes to both.
        listFiles(); //load root content
        
        backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				backPress();
			}
        });
        
        homeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        
        buttonCopy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				toCut = false;
				Toast.makeText(ImportNotesActivity.this, R.string.copy, Toast.LENGTH_SHORT).show();
				// The old selection is emptied and replaced by what is checked at the moment of
				// the tap, so ticks made later do not change what paste uses.
				checkedFiles.clear();
				checkedFiles = mFolderAdapter.getCheckedFiles();
			}
        });
        
        buttonCut.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				toCut = true;
				Toast.makeText(ImportNotesActivity.this, R.string.cut, Toast.LENGTH_SHORT).show();
				checkedFiles.clear();
				checkedFiles = mFolderAdapter.getCheckedFiles();
			}
        });
        
        buttonPaste.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With nothing taken by copy or cut, paste does nothing.
				if (!checkedFiles.isEmpty()){
					checkExistingFiles();
				}
			}
        });
        
        buttonDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Delete takes its own fresh selection, replacing any copy or cut selection.
				checkedFiles.clear();
				checkedFiles = mFolderAdapter.getCheckedFiles();
				if (!checkedFiles.isEmpty()){
					deleteConfirm();
				}
			}
        });
    }
	
    private void listFiles(){
        // If curDir is not a directory, the list, path text and listedFiles keep their previous
        // content.
        if (curDir.isDirectory()){
            listedFiles = ListFilesByName(curDir);
            items.clear();
            for(File file:listedFiles){
                items.add(new FolderItem(file));
            }
            mFolderAdapter = new FolderAdapter(this, items);
            fileList.setAdapter(mFolderAdapter);
            textPath.setText(curDir.getPath());
        }else{
            Log.i("Not a directory", curDir.getPath());
        }
    }
	
	/**
	 * Hidden entries are dropped, and the rest are ordered by lower-cased name, so "b.txt" sorts
	 * after "A.txt". A directory that cannot be listed gives no entries.
	 */
	private File[] ListFilesByName(File dir){
		File[] files = dir.listFiles(filterHidden); 
		if (files == null) return new File[0];
		Arrays.sort(files, new Comparator<File>(){
			@Override
			public int compare(File object1, File object2) {
				return object1.getName().toLowerCase().compareTo(object2.getName().toLowerCase());
			}
		});
		return files;
	}
	
	private FileFilter filterHidden = new FileFilter() {     
		@Override
		public boolean accept(File pathname) {
			return !pathname.isHidden();   
		}
	};
	
	private void backPress(){
    	// compareTo compares abstract paths, so 0 means curDir is the storage root and back leaves
    	// the screen.
    	if (curDir.compareTo(HOME_DIR) == 0){
			finish(); //close the current activity e.g. pressing back in the root folder, no more history
		}else{
			curDir = curDir.getParentFile();
			listFiles();
		}
    }
	
	@Override
	public void onBackPressed() {
		backPress();
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The adapter was built from items in the same order as listedFiles, so the row position
        // picks the matching File.
        File file = listedFiles[position];
        if (file.isDirectory()){
			if (file.canRead()){
				curDir = file;
				listFiles();
			}else{
				Toast.makeText(this, R.string.permission_denial, Toast.LENGTH_SHORT).show();
			}
        }else if(file.getName().toLowerCase().endsWith(".txt")){
        	/*
			 * make sure that file is selected to import
			 */
			final String newPath = file.getPath();
			// Only names ending in .txt, in any letter case, reach this dialog, and other files do
			// nothing on click. The path is held in a final local so the Yes listener can start
			// ImportNotesTast with it.
			AlertDialog.Builder confirm = new AlertDialog.Builder(this);
			confirm.setTitle(R.string.import_confirm);
			confirm.setMessage(R.string.import_confirm_message);
			confirm.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new ImportNotesTast().execute(new String[]{newPath});
				}
			});
	
			confirm.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			confirm.show();
        }
    }
	
	/*
	 * check if the files checked to cut/copy (paste) already exist in the directory to paste to
	 */
	private void checkExistingFiles(){
		// Example: with a.txt and b.txt checked and only a.txt already in curDir, the warning
		// shows the file_exist text followed by "* a.txt" and a newline. With no clash, the copy
		// starts without asking.
		StringBuffer names = new StringBuffer();

		for (File file : checkedFiles){
			String filename = file.getName();
			File newFile = new File(curDir, filename);
			if (newFile.exists()){
				names.append("* ").append(newFile.getName()).append("\n");
			}
		}
		
		String exist = names.toString();

		if (exist.length() > 0){
			exist = getString(R.string.file_exist) + exist;
			new AlertDialog.Builder(this)
				.setTitle(R.string.warning)
				.setMessage(exist)
				.setPositiveButton(R.string.overwrite, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// CopyFilesTask takes its sources from checkedFiles, not from the
						// arguments given to execute.
						new CopyFilesTask().execute(new File[]{});
					}
				})
				.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
		}else{
			new CopyFilesTask().execute(new File[]{});
		}
	}
	
    /*
     *  Context menu
     */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only folder rows get the import menu, so onContextItemSelected only ever sees positions
		// of folders.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		File file = listedFiles[position];
		if (file.isDirectory()){
			menu.setHeaderTitle(R.string.context_menu_title);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.context_menu_import, menu);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		final File file = listedFiles[position];
		switch (item.getItemId()) {
			case R.id.context_menu_import:
				/*
				 * Select a folder to import
				 */
				final String newPath = file.getPath();
				AlertDialog.Builder confirm = new AlertDialog.Builder(this);
				confirm.setTitle(R.string.import_confirm);
				confirm.setMessage(R.string.import_folder_confirm_message);
				confirm.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ImportFolderTask().execute(new String[]{newPath});
					}
				});
		
				confirm.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				confirm.show();
				break;
				
			default:
		}
		// Returns true for every item id, marking the selection as handled.
		return true;
	}
	
	/*
	 *  Delete confirm
	 */
	private void deleteConfirm(){
		// Lists each selected name as a bullet line. Cancelling empties the selection, so a later
		// delete tap has to take it again.
		StringBuffer names = new StringBuffer();

		for (File file : checkedFiles){
			names.append("* ").append(file.getName()).append("\n");
		}

		new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_confirm_title)
			.setMessage(names.toString())
			.setPositiveButton(R.string.delete_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new DeleteFilesTask().execute(new File[]{});
				}
			})
			.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkedFiles.clear();
					dialog.cancel();
				}
			}).show();
	}
	
	/*
	 * DeleteFilesTask
	 */
	private class DeleteFilesTask extends AsyncTask<File, Boolean, Boolean>{
		
		/**
		 * Built when the task is constructed in a click handler on the UI thread, then shown in
		 * onPreExecute before the background work starts.
		 */
		private ProgressDialog dialog = new ProgressDialog(ImportNotesActivity.this);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.processing));
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(File... params) {
			// Runs off the UI thread over the whole current selection; false if any entry remains.
			boolean deleted = true;
			for (File file : checkedFiles){
				// The &= keeps the result false once any entry fails, but every remaining entry is
				// still tried.
				deleted &= deleteFiles(file);
			}
			return deleted;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog.isShowing()){
				dialog.cancel();
			}
			
			Toast.makeText(ImportNotesActivity.this, result ? R.string.done : R.string.operation_fail, Toast.LENGTH_SHORT).show();
			// The selection is emptied so that deleted paths cannot be pasted afterwards.
			checkedFiles.clear();
			listFiles();
		}
		
		/**
		 * A directory's children are deleted depth-first before the directory itself, because
		 * File.delete only removes empty directories. It returns false when the entry is still
		 * there, for example when listFiles returns null and the loop fails.
		 */
		private boolean deleteFiles(File file){
			if (file.isFile()){
				file.delete();
			}else{
				try{
					File[] files = file.listFiles();
					for (File f : files){
						deleteFiles(f);
					}
					file.delete();
				}catch (Exception e){
					return false;
				}
			}
			return !file.exists();
		}
	}

	/*
	 *  CopyFilesTask
	 */
	private class CopyFilesTask extends AsyncTask<File, String, Boolean>{
		private ProgressDialog dialog = new ProgressDialog(ImportNotesActivity.this);
		/**
		 * Set on the worker thread by doInBackground and copyFiles, then turned into the task
		 * result.
		 */
		private boolean failed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.processing));
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(File... files) {
			// Each checked entry lands in curDir under its own name, replacing any file of that
			// name. An entry pasted onto itself stays as it is, and a folder is not pasted into
			// itself.
			for (File src : checkedFiles){
				Log.i("copy src:", src.getPath());
				String filename = src.getName();
				File dst = new File(curDir, filename);
				Log.i("copy dst:", dst.toString());
				if (dst.equals(src)) continue;
				// Example: src /sdcard/a with curDir /sdcard/a/b gives dst /sdcard/a/b/a, which
				// starts with "/sdcard/a/", so the entry is skipped and counted as a failure. The
				// separator stops /sdcard/ab from matching /sdcard/a.
				if (dst.getPath().startsWith(src.getPath() + File.separator)){
					failed = true;
					continue;
				}
				copyFiles(src, dst); //recursively
			}
			return !failed;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog.isShowing()){
				dialog.cancel();
			}

			Toast.makeText(ImportNotesActivity.this, result ? R.string.done : R.string.operation_fail, Toast.LENGTH_SHORT).show();
			// After a copy, the selection is kept for further pastes. After a cut, the sources
			// have moved, so it is cleared.
			if (toCut){
				checkedFiles.clear();
			}
			listFiles();
		}
		
		/*
		 * copy files or folders recursively
		 */
		private void copyFiles(File src, File dst){
			if (src.isDirectory()){
				// An existing destination folder is merged into, and its files with matching names
				// are replaced.
				if (! dst.exists()){
					dst.mkdirs();
				}
				try{
					File[] allFiles = src.listFiles();
					// A folder that cannot be listed counts as a failure and, on a cut, is left in
					// place.
					if (allFiles == null){
						failed = true;
						return;
					}
					for (File f : allFiles){ //recursively
						String filename = f.getName();
						File newSrc = new File(src, filename);
						File newDst = new File(dst, filename);
						copyFiles(newSrc, newDst);
					}
					// File.delete only removes an empty folder, so a folder whose children were
					// not all moved stays where it is.
					if (toCut){ //remove the empty folder
						src.delete();
					}
				}catch (SecurityException e){}
			}else{ // not folder, a file
				// An unreadable file is neither copied nor deleted, and failed keeps its previous
				// value.
				if (src.canRead()){
					try {
						copyFile(src, dst);
						// The source is deleted only after copyFile returns without an exception,
						// so a copy that fails keeps the original.
						if (toCut){
							src.delete();
						}
					}catch (Exception e){
						failed = true;
					}
				}
			}
		}
		
		/*
		 * copy a file
		 */
		private void copyFile(File src, File dst) throws IOException {
		    // Opening dst with FileOutputStream creates it or truncates it, which is how an
		    // overwrite replaces the old content. The copy is a single transferTo call from offset
		    // 0 for the source's size.
		    FileChannel inChannel = new FileInputStream(src).getChannel();
		    FileChannel outChannel = null;
		    try{
		        outChannel = new FileOutputStream(dst).getChannel();
		        inChannel.transferTo(0, inChannel.size(), outChannel);
		    }finally{
		        if (inChannel != null){
		            inChannel.close();
		        }
		        if (outChannel != null){
		            outChannel.close();
		        }
		    }
		}
	}
	
	private class ImportNotesTast extends AsyncTask<String, Boolean, Long>{
		ImportFile mImportFile;
		private ProgressDialog dialog = new ProgressDialog(ImportNotesActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.import_progress_message));
			dialog.show();
		}

		@Override
		protected Long doInBackground(String... path) {
			// ImportFile is created with the activity as context. loadToDB returns a Long that
			// onPostExecute reads as the outcome.
			mImportFile = new ImportFile(ImportNotesActivity.this);
			File file = new File(path[0]);
			return mImportFile.loadToDB(file);
		}
		
		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Long success) {
			super.onPostExecute(success);
			if (dialog.isShowing()){
				dialog.dismiss();
			}
			// A positive value is taken as the new note's row id and passed as "_id" to the editor
			// when IMPORT_DEFAULT_ACTION_OPEN is set. Zero or a negative value shows the failure
			// message.
			if (success > 0){
				Toast.makeText(getApplicationContext(), R.string.import_success, Toast.LENGTH_LONG).show();
				if(NotepadApplication.IMPORT_DEFAULT_ACTION_OPEN){
					Intent intentEdit = new Intent(ImportNotesActivity.this, NoteEditorActivity.class);
					intentEdit.setAction(Intent.ACTION_EDIT);
					intentEdit.putExtra("_id", success);
					startActivity(intentEdit);
				}
			}else{
				Toast.makeText(getApplicationContext(), R.string.import_failed, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private class ImportFolderTask extends AsyncTask<String, Boolean, Integer>{
		ImportFile mImportFile;
		private ProgressDialog dialog = new ProgressDialog(ImportNotesActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.import_progress_message));
			dialog.show();
		}

		@Override
		protected Integer doInBackground(String... path) {
			mImportFile = new ImportFile(ImportNotesActivity.this);
			File file = new File(path[0]);
			
			// importFolder's return value is shown to the user as the count of imported files.
			return mImportFile.importFolder(file);
		}
		
		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Integer success) {
			super.onPostExecute(success);
			if (dialog.isShowing()){
				dialog.dismiss();
			}
			// Example: a result of 3 shows "3 " followed by the import_number_files text. The
			// toast is the same whether the count is zero or not.
			Toast.makeText(getApplicationContext(), Integer.toString(success) + " " + getString(R.string.import_number_files), Toast.LENGTH_LONG).show();
		}
	}


}
