/*
 * Carries one note's list-row data (title, date, row id, color value and reminder time) plus a
 * checked flag that can be changed after construction.
 */
package com.quavanix.notepadpro;

public class DataHolder {

	private String title;
	private String date;
	private Long rowId;
	private int color;
	private long reminder;
	private boolean checked;

	public DataHolder(String title, String date, Long rowId, int color, long reminder, boolean checked) {

		this.title = title;
		this.date = date;
		this.rowId = rowId;
		this.color = color;
		this.reminder = reminder;
		this.checked = checked;

	}
	
	public void setChecked(boolean b){
		
		this.checked = b;
		
	}
	
	public boolean getChecked(){
		
		return this.checked;
		
	}

	public String getTitle() {

		return title;
	}

	public String getDate() {

		return date;
	}

	public long getRowId() {

		// rowId is a boxed Long, so a null id passed to the constructor makes this unboxing throw
		// NullPointerException.
		return rowId;
	}

	public int getColor() {

		return this.color;
	}
	
	public boolean isReminderSet(){
	
		// Any positive reminder counts as set; zero or a negative value means none.
		return (this.reminder > 0);
	}

}
