/*
 * Adapter over the list of Note objects handed in by its caller. It keeps a reference to that
 * list, so changes the caller makes show once the adapter is notified. getView inflates a notelist
 * row only when none is passed in for reuse. It caches the row's views in a ViewHolder kept as the
 * row's tag, then rebinds the text, the font, the alarm icon and the background for the current
 * note.
 */
package com.quavanix.notepadpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the notes of NotesListActivity, one notelist row each: title, date, the note's list color
 * and the alarm icon when a reminder is set. The item id is the note's row id.
 */
public class StringListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Note> notes;

	public StringListAdapter(Context context, List<Note> notes) {
		inflater = LayoutInflater.from(context);
		this.notes = notes;
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is kept as text and parsed here; text that is not a number throws
		// NumberFormatException.
		return Long.parseLong(notes.get(position).getRowId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notelist, null);
			vHolder = new ViewHolder();
			vHolder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayout_list);
			vHolder.title = (TextView) convertView.findViewById(R.id.textView_title);
			vHolder.date = (TextView) convertView.findViewById(R.id.textView_d);
			vHolder.alarm = (ImageView) convertView.findViewById(R.id.imageView1);
			// The holder is kept in the tag so that a recycled row skips the findViewById lookups.
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		Note note = notes.get(position);
		vHolder.title.setText(note.getTitle());
		vHolder.date.setText(note.getDate());
		// The font fields are read at every bind, so a recycled row picks up the current font
		// setting.
		if (NotepadApplication.CUSTOM_FONT_ENABLE) {
			vHolder.title.setTypeface(NotepadApplication.CUSTOM_TYPE_FACE, NotepadApplication.TEXT_STYLE);
			vHolder.date.setTypeface(NotepadApplication.CUSTOM_TYPE_FACE, NotepadApplication.TEXT_STYLE);
		} else {
			vHolder.title.setTypeface(NotepadApplication.TYPE_FACE, NotepadApplication.TEXT_STYLE);
			vHolder.date.setTypeface(NotepadApplication.TYPE_FACE, NotepadApplication.TEXT_STYLE);
		}
		// GONE rather than INVISIBLE, so a row with no reminder leaves no empty space for the
		// icon.
		vHolder.alarm.setVisibility(note.getIsReminderSet() ? View.VISIBLE : View.GONE);
		vHolder.layout.setBackgroundColor(BackgroundColor.getListColor(note.getColorCode()));
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout;
		TextView title, date;
		ImageView alarm;
	}
}
