/*
 * Shows a list of FolderItem files, each with its name, an icon chosen from its type and a
 * checkbox. The checked state is stored on each FolderItem, so it survives scrolling.
 * getCheckedFiles collects the files whose flag is set. New rows cache their text and icon views
 * in a ViewHolder tag, which recycled rows reuse.
 */
package com.quavanix.notepadpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FolderItem> myDir;
	
	public FolderAdapter(Context context, List<FolderItem> files) {
		inflater = LayoutInflater.from(context);
		myDir = files;
	}

	@Override
	public int getCount() {
		return myDir.size();
	}

	@Override
	public Object getItem(int position) {
		return myDir.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items have no ids of their own, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// Views are looked up once per inflated row and fetched from the tag on later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_view, null);
			vHolder = new ViewHolder();
			vHolder.text = (TextView)convertView.findViewById(R.id.textView_file);
			vHolder.icon = (ImageView) convertView.findViewById(R.id.imageView_file);
			vHolder.icon.setAdjustViewBounds(true);
			vHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder)convertView.getTag();
		}
		
		FolderItem fi = (FolderItem) this.getItem(position);
		File file = fi.getFile();
		// The lower-cased name is used only for matching extensions, so "A.TXT" still gets the
		// note icon while the original name is displayed.
		String fileName = file.getName().toLowerCase();
		vHolder.text.setText(file.getName());
		// Directories are tested first, so a folder named "x.txt" shows the folder icon.
		if (file.isDirectory()) {
			vHolder.icon.setImageResource(R.drawable.folder);
		} else if (fileName.endsWith(".txt")) {
			vHolder.icon.setImageResource(R.drawable.note);
		} else if (fileName.endsWith(".ttf") || fileName.endsWith(".otf")) {
			vHolder.icon.setImageResource(R.drawable.font);
		} else {
			vHolder.icon.setImageResource(R.drawable.unknown);
		}
		
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
		checkBox.setFocusable(false);
		// Set from the item on each bind, so a recycled row shows its current item's state.
		checkBox.setChecked(myDir.get(position).getIsChecked());
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					myDir.get(position).setIsChecked(true);
				} else {
					myDir.get(position).setIsChecked(false);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Files are returned in list order; the list is empty when none are checked.
	 */
	public ArrayList<File> getCheckedFiles() {
		ArrayList<File> checkedFile = new ArrayList<File>();
		
		for (FolderItem fi : myDir) {
			if (fi.getIsChecked()) {
				checkedFile.add(fi.getFile());
			}
		}
		
		return checkedFile;
	}

	class ViewHolder {
		TextView text;
		ImageView icon;
	}
}
