/*
 * Binds the shared list of DataHolder notes to rows that show a title, a date, a reminder icon, a
 * background color and a checkbox. The checked state lives on each DataHolder, not in the views,
 * so it survives row recycling. Selections change through the checkbox listener set here or
 * through setCheckForCheckBox, and a running count of checked rows is kept beside the flags.
 * getCheckedItemsIds reads the flags back as database row ids.
 */
package com.quavanix.notepadpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class DeletingItemsAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<DataHolder> myData;
	private int checkedItemsCount = 0;
	
	public DeletingItemsAdapter(Context context, ArrayList<DataHolder> items) {
		inflater = LayoutInflater.from(context);
		// Keeps the caller's list itself, so rows added or cleared by the activity appear after
		// notifyDataSetChanged.
		myData = items;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// A recycled row is rebound in full below, so it never shows the data of the position it
		// held before.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_panel, null);
		}
		vHolder = new ViewHolder();
		DataHolder dHolder = myData.get(position);
		String title = dHolder.getTitle();
		vHolder.title = (TextView) convertView.findViewById(R.id.textView_delete_title);
		vHolder.title.setText(title);
		String date = dHolder.getDate();
		vHolder.date = (TextView) convertView.findViewById(R.id.textView_date);
		vHolder.date.setText(date);
		// Using custom font
		if (NotepadApplication.CUSTOM_FONT_ENABLE) {
			vHolder.title.setTypeface(NotepadApplication.CUSTOM_TYPE_FACE, NotepadApplication.TEXT_STYLE);
			vHolder.date.setTypeface(NotepadApplication.CUSTOM_TYPE_FACE, NotepadApplication.TEXT_STYLE);
		} else {
			vHolder.title.setTypeface(NotepadApplication.TYPE_FACE, NotepadApplication.TEXT_STYLE);
			vHolder.date.setTypeface(NotepadApplication.TYPE_FACE, NotepadApplication.TEXT_STYLE);
		}
		
		vHolder.alarm = (ImageView)convertView.findViewById(R.id.imageView_alarm);
		vHolder.alarm.setImageResource(R.drawable.ic_alarm);
		if(myData.get(position).isReminderSet())
			vHolder.alarm.setVisibility(View.VISIBLE);
		else
			vHolder.alarm.setVisibility(View.GONE);
		
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.checkBox1);
		// Kept non-focusable so a tap on the row still reaches the ListView's item click.
		check.setFocusable(false);
		// State comes from the data flag, so a reused view does not keep an earlier row's check.
		check.setChecked(myData.get(position).getChecked());
		// The listener is replaced on each bind and captures this position, so it updates the note
		// the view now shows.
		check.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (check.isChecked()) {
					myData.get(position).setChecked(true);
					// A direct checkbox tap sets the flag itself; setCheckForCheckBox, used by
					// row clicks and select all, counts its own changes.
					++checkedItemsCount;
				} else {
					myData.get(position).setChecked(false);
					--checkedItemsCount;
				}
			}
		});
		
		vHolder.layout = (RelativeLayout)convertView.findViewById(R.id.linearLayout_delete);
		// The stored color value is mapped through BackgroundColor.getListColor before it is
		// applied.
		vHolder.layout.setBackgroundColor(BackgroundColor.getListColor(myData.get(position).getColor()));
		convertView.setTag(vHolder);
		return convertView;
	}
	
	@Override
	public int getCount() {
		return myData.size();
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the note's database row id rather than the list position.
		return myData.get(position).getRowId();
	}
	
	public void setCheckForCheckBox(int position, boolean isChecked) {
		// The count moves only when the flag really changes; checking a row that is already
		// checked leaves it as it was.
		if (myData.get(position).getChecked() != isChecked)
			checkedItemsCount += isChecked ? 1 : -1;
		myData.get(position).setChecked(isChecked);
	}
	
	/**
	 * Row ids come back in list order; the list is empty when nothing is checked.
	 */
	public ArrayList<Long> getCheckedItemsIds() {
		ArrayList<Long> checkedItemsId = new ArrayList<Long>();
		
		int size = myData.size();
		
		for (int i = 0; i < size; i++) {
			if (myData.get(i).getChecked()) {
				checkedItemsId.add(myData.get(i).getRowId());
			}
		}
		
		return checkedItemsId;
	}
	
	public int getCheckedItemsCount() {
		return checkedItemsCount;
	}

	class ViewHolder {
		TextView title, date;
		ImageView alarm;
		RelativeLayout layout;
	}
}
