/*
 * Holds one note's row id, title, date text, colour code and reminder value as plain fields, set
 * once by the constructor and read through getters.
 */
package com.quavanix.notepadpro;

public class Note {
	String rowId;
	String title;
	String date;
	int colorCode;
	long reminder;
	
	public Note(String rowId, String title, String date, int colorCode, long reminder){
		this.rowId = rowId;
		this.title = title;
		this.date = date;
		this.colorCode = colorCode;
		this.reminder = reminder;
	}
	
	public String getRowId(){
		return rowId; 
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getDate(){
		return date;
	}
	
	public int getColorCode(){
		return colorCode;
	}
	
	/**
	 * Any reminder above zero counts as set, while 0 or a negative value reports false.
	 */
	public boolean getIsReminderSet(){
		return reminder > 0;
	}
	
}
