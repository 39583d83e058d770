package com.quavanix.notepadpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.quavanix.notepadpro.widget.MediumAppWidget;

import java.util.Calendar;

/**
 * This class provides an user interface for creating, editing a note.
 */
public class NoteEditorActivity extends Activity {
	/*
	 * If we are editing an note, the original content loaded from the database is kept here.
	 * */
	private String original_content = null;
	private EditText editMemo;
	//this rowID will be used to retrieve the note or to determine if we are in creation mode or in edit mode.
	private Long mRowId;
	private NoteProvider mNoteProvider;
	private static final int DIALOG_ID = 2;
	private static int colorChoice = NotepadApplication.DEFAULT_BACKGOUND_COLOR;
	private static int params = NotepadApplication.COLOR_LAYOUT_PARAMS;
	private static ColorPack color;
	private ScrollView mScrollView;
	private String mTitle = null;
	private boolean isEditMode = false;
	private Dialog dialog;
	private boolean isCancel = false;
	private long reminderStatus = 0l;
	private boolean isReminderSet = false;
	private boolean isUserTitle = false;
	private int localColorChoice;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    BackgroundColor.init();
		    Intent intent = getIntent();
		    String action = intent.getAction();
		    //check whether we were started to edit an existing note or to create a new one.
		    if(Intent.ACTION_EDIT.equals(action)){
		    	isEditMode = true;
		    	//check if we are resuming previous activity purposely such as changing orientation
		    	mRowId = savedInstanceState == null ? null : 
		          (Long) savedInstanceState.getSerializable("_id");
		      if (mRowId == null) {
		      	//otherwise the caller may have passed the row id as an extra
		          Bundle extras = getIntent().getExtras();            
		          // A missing "_id" key gives 0 from getLong, so mRowId stays null only when there
		          // are no extras at all.
		          mRowId = extras != null ? extras.getLong("_id") 
		                                  : null; 
		                                
		      }
		    }else{
		    	//null means it is in creation mode, until a note saved before a restart gives its row
		    	mRowId = savedInstanceState == null ? null :
		          (Long) savedInstanceState.getSerializable("_id");
		    }
		    //start the connection to the database
		 		mNoteProvider = new NoteProvider(this);
		 		mNoteProvider.openDb();
		 		
		 		retrieveDB();
			 	
		    // Inflating the layout constructs LinedEditText, which reads this activity's mRowId and
		    // mNoteProvider and assigns the static color, so the row id and the open database must
		    // be ready before this call.
		    setContentView(R.layout.note_editor);    	  
		    editMemo = (EditText)findViewById(R.id.note);
		    
		    mScrollView = (ScrollView)findViewById(R.id.scrollview_edit);
		    //this allows users to see where they are when scrolling the screen. 
		    mScrollView.setScrollbarFadingEnabled(true);
		    mScrollView.setSmoothScrollingEnabled(true);
		    mScrollView.smoothScrollBy(0, 130);
		    mScrollView.fling(7);
		    editMemo.setGravity(Gravity.TOP);
		   //set background color
		    mScrollView.setBackgroundColor(color.getBackgroundColor());
		    
		    //set font size, color and style.
		    editMemo.setTextSize(NotepadApplication.FONT_SIZE);
		    if(NotepadApplication.CUSTOM_FONT_ENABLE)
		    editMemo.setTypeface(NotepadApplication.CUSTOM_TYPE_FACE, NotepadApplication.TEXT_STYLE);
		    else 
		    	editMemo.setTypeface(NotepadApplication.TYPE_FACE, NotepadApplication.TEXT_STYLE);
		    editMemo.setTextColor(NotepadApplication.DEFAULT_TEXT_COLOR);
		    //space the lines so that the text fits the drawn lines.
		    editMemo.setLineSpacing(editMemo.getLineHeight(), 0.1f);
		    
		   // get the current settings for padding.
		    int topPadding = editMemo.getPaddingTop();
		    int bottomPadding = editMemo.getPaddingBottom();
		    //declare a value that will be use to determine the left padding.
		    int leftPadding = NotepadApplication.VERTICAL_LINE + 10;
		   /* setup the padding. It has three cases in depend of the user will. 
		    * They can disable the vertical line or keep it.
		    */ 
		    if(!NotepadApplication.VERTICAL_LINE_ENABLE){
		    	 // With the margin hidden, fixed padding replaces the margin-based left padding.
		    	 editMemo.setPadding(4, 20, 2, bottomPadding);
		    	 //move the edittext a little bit
		    	 mScrollView.setPadding(8, 0, 8, 0);
		    }
		   else if(!NotepadApplication.IS_PADDING_SET)
		    editMemo.setPadding(leftPadding, topPadding, 2, bottomPadding);
		   else editMemo.setPadding(leftPadding + 8, topPadding, 2, bottomPadding);
		    
		    if (mTitle != null) {
		        setTitle(getString(R.string.note_editor_title)
		        				+" "+ mTitle);
		    }else{
		    	setTitle(R.string.new_note);		    	
		    }
		    //finally set the content of the note to the edittext
		    editMemo.setText(original_content);
		    //set the current selected color.
		   	localColorChoice = colorChoice;	    
		}
	/**
	 * A method that is intended to retrieve note content from the db.
	 */
	private void retrieveDB(){
		//if we are editing, we should retrieve the original note in db	
		if(mRowId != null){
		    Cursor note = mNoteProvider.fetchNote(mRowId);
		    startManagingCursor(note);
		    original_content = note.getString(
		            note.getColumnIndexOrThrow("body"));
		    mTitle = note.getString(note.getColumnIndexOrThrow("title"));
		}
	}
	/**
	 * Keeps the row id, so a note already saved is not created again after a restart.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("_id", mRowId);
	}
	/**
	 * lifecycle management. Closes the database when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNoteProvider.close();
	}
	/**
	 * lifecycle management. Saves the note before the activity is paused.
	 */
	@Override
	protected void onPause() {
		  super.onPause();
		  //reset colorChoice; otherwise, you would not see the preview change.
		  colorChoice = NotepadApplication.DEFAULT_BACKGOUND_COLOR;
		  // Discard sets isCancel, so nothing is written after the user confirms a discard.
		  if(!isCancel){
		  // Any failure while saving, exporting or updating the widget is swallowed here, so
		  // pausing never fails.
		  try{
				//check if we are in creation mode and user has set up reminder but give up typing anything
			  if(isReminderSet && editMemo.getText().toString().length() == 0 
					  && mNoteProvider.getReminder(mRowId) == 0){	      
					  mNoteProvider.deleteNote(mRowId);
					  //the row is gone, so text typed later creates the note again.
					  mRowId = null;
					  if(!isUserTitle) mTitle = null;
				  //the note was saved; export it if the user has enabled auto export.
			  }else if(saveState()){
				  if(!isEditMode && NotepadApplication.AUTO_EXPORT_NEW_NOTE_ENABLE){
					  String[] text = {mTitle, editMemo.getText().toString()};
					  new AutoExportToSDCard().execute(text);
				  }else if(isEditMode && NotepadApplication.AUTO_EXPORT_EDITED_NOTE_ENABLE){
					  String[] text = {mTitle, editMemo.getText().toString()};
					  new AutoExportToSDCard().execute(text);
				  }
				  
				  updateAppWidget();
			  }
		  }catch(Exception e){
		  		}
	  }
	}
	
	
		
	
	/**
	 * update the app widget if it has been added in.
	 */
	private void updateAppWidget(){
		AppWidgetManager awm = AppWidgetManager.getInstance(this);
		int[] ids = awm.getAppWidgetIds(new ComponentName(this, MediumAppWidget.class));
		MediumAppWidget memoWidget = new MediumAppWidget();
		// When no MediumAppWidget instances exist, ids is empty.
		memoWidget.onUpdate(this, awm, ids);
	}
	/**
	 * Saves the note to the database.
	 * @return true if the note was saved
	 */
	private boolean saveState() {
		
		  //get the content of the edit text 
		  String text = editMemo.getText().toString();
		 String date = (String) DateFormat.format("hh:mmaa,MMMM dd" ,Calendar.getInstance().getTime());
		 Long pmTime = System.currentTimeMillis();
		 boolean isSuccessful = false;
		//if rowId is null, it indicates that is the first time user try to create an note. We should use the input
		 //as the title but if the content is empty and reminder is not set, there is no need to save anything. 
		  if (mRowId == null && (text.length() != 0 || isReminderSet)) {
		  	//only use the first 32 characters for the title
		  if(mTitle == null) mTitle = getTitle(text);
		  //createNote returns a positive row id on success.
		      mRowId = mNoteProvider.createNote(mTitle, text, date, pmTime, localColorChoice, reminderStatus);
		      // A row id of 0 or less means createNote failed, and the note counts as not saved.
		      isSuccessful = mRowId > 0;
		  //if rowID is not null, the note already exists and is updated. 
		  }else if(mRowId != null){
		  	//if user has not given a title, update it with the new title.
		  	if(!isEditMode && isReminderSet && !isUserTitle) mTitle = getTitle(text);
		      isSuccessful = mNoteProvider.updateNote(mRowId, mTitle, text, date, pmTime, localColorChoice);
		  }
		 return isSuccessful;
	}
	/**
	 * 
	 * @param text input by user
	 * @return first 32 characters or all the characters until the first new line.
	 */
	private String getTitle(String text){
		 int len = text.length();
		 // Worked example: "The quick brown fox jumps over the lazy dog" (43 chars) is cut to "The
		 // quick brown fox jumps over t". The last space is at index 30, so the title becomes "The
		 // quick brown fox jumps over".
		 int separate_at = Math.min(len, 32);//32 is just a constant for now...
		 String title =  text.substring(0, separate_at);
		 //If the length of user input is larger than 30, cut the title at its last whitespace
		 if(len > (32 - 2)){
			 separate_at  = title.lastIndexOf(' ');
			 // If the only space is at index 0, or there is none, the 32-char cut is kept as it
			 // is.
			 title =separate_at > 0 ? title.substring(0, separate_at) :title;
	 }
		//if user input a new line( the users are unable to see), it should end at the new line.
		 if(title.contains("\n")){
			 separate_at  = title.indexOf('\n');
			 title = title.substring(0, separate_at);
		 }
		return title;
	}
	/**
	 * check the current mode and inflates the right menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(isEditMode)getMenuInflater().inflate(R.menu.memu_edit, menu);
		 else
		getMenuInflater().inflate(R.menu.menu_create_mode, menu);
		  return true;
	}
	/**
	 * this method will defines what functions will be used if user makes his or her selection.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()){
	  
	    case R.id.itemDiscard:
	    	cancelNote();
	    	break;
	    case R.id.menu_create_mode_discard:
	    	cancelNoteInCreateMode();
	    	break;
		case R.id.itemReminder:
			//set up the alarmManager.
			setupReminder(mRowId);
			break;
		case R.id.menu_create_mode_reminder:
			//save the note first so that the reminder has a row to belong to.
			isReminderSet = true;
			saveState();
			setupReminder(mRowId);
			break;
		case R.id.itemShare: case R.id.menu_create_mode_share:
			share();
			break;
		case R.id.itemColor: case R.id.menu_create_mode_color:
			showDialog(DIALOG_ID);
			break;
		case R.id.itemEditTitle: case R.id.menu_create_mode_edit_title:
			editTitle();
			break;
		case R.id.itemSave:
			Toast.makeText(this, R.string.file_save, Toast.LENGTH_SHORT).show();
			hideSoftKeyBoard();
			// Finishing triggers onPause, which performs the actual save.
			this.finish();
	   	}
	  return true;
	}
	/**
	 *setup reminder.
	 */
	private void setupReminder(long rowId){
		// A stored reminder of 0 means none is set, so a new one is created. Otherwise the dialog
		// resets or clears the existing one.
		boolean hasNoReminder = mNoteProvider.getReminder(rowId) == 0;
		 if(hasNoReminder){
			ReminderDialog rd = new ReminderDialog(this);
			rd.setupReminder(rowId);
		 }else{
			 ReminderDialog rd = new ReminderDialog(this, false);
			 rd.resetOrClearReminder(rowId);
		 }
	}
	/**
	 * This is the factory method for creating a dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		 switch(id){
		    //show a dialog that contains 12 color images.
		    case DIALOG_ID:
		    	 LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		    	 View option = inflater.inflate(R.layout.color_choice ,
		    	                               (ViewGroup) findViewById(R.id.gridview));

		    	 GridView gridview = (GridView) option.findViewById(R.id.gridview);
		    	 gridview.setAdapter(new ColorChoicesAdapter(this));
		    	 gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
								//only apply the color if it differs from this note's color.
							if(localColorChoice != position){
								 colorChoice = position;
								 localColorChoice = position;
								 color = BackgroundColor.getColorPack(position);
								 mScrollView.setBackgroundColor(color.getBackgroundColor());
								 editMemo.invalidate();
							}
								 // The listener dismisses through the dialog field. That field
								 // holds the instance built below, because showDialog creates the
								 // dialog once per id and reuses it.
								 dialog.dismiss();  
						}   
		    	 	});
		    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	 builder.setView(option);
		    	 //create is important here if we want a the newly created dialog
		    	 dialog = builder.create(); 
		    	 break;
		     default: 
		    	 dialog = null;
		     } 
		 return dialog;
	}
	/**
	 * A method that is used to cancel user's note. 
	 */
	private void cancelNote(){
		AlertDialog.Builder  builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.discard_confirm);
		builder.setMessage(R.string.discard_message);
	   builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
	    		  // Only the session is dropped here. The stored row of an edited note is left
	    		  // untouched.
	    		  isCancel = true;
	    		 hideSoftKeyBoard();
	    		 Toast.makeText(getApplicationContext(), R.string.file_discard, Toast.LENGTH_SHORT).show();
	    		 NoteEditorActivity.this.finish();
	   	         }
	   });		
	   builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
	   	       public void onClick(DialogInterface dialog, int id) {
	   	            dialog.cancel();
	   	          }
	    });
	   builder.show();
	}
	/**
	 * A method that is used to cancel user's note when it is in create mode.
	 */
	private void cancelNoteInCreateMode(){
		AlertDialog.Builder  builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.discard_confirm);
		builder.setMessage(R.string.discard_message);
		builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
			    		  public void onClick(DialogInterface dialog, int which) {
			    		  isCancel = true;
			    		  hideSoftKeyBoard();
			    		  Toast.makeText(getApplicationContext(), R.string.file_discard, Toast.LENGTH_SHORT).show();
			    		  // A note already saved is deleted. Its alarm is cancelled first, while its
			    		  // reminder value can still be read.
			    		  if(mRowId != null){
			    			  if(mNoteProvider.getReminder(mRowId) > 0l){
			    					 ReminderDialog r = new ReminderDialog(NoteEditorActivity.this, false);
			    					 r.cancelAlarmManager(mRowId);
			    				  }
			    		  		mNoteProvider.deleteNote(mRowId);
			    		  }
			    		  NoteEditorActivity.this.finish();
			    	         }
			    });		
			   builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
			   	       public void onClick(DialogInterface dialog, int id) {
			   	            dialog.cancel();
			   	          }
			    });
			   builder.show();
	}
	/**
	 *hides the on screen keyboards.
	 */
	private void hideSoftKeyBoard(){
		 try{
			 InputMethodManager imm = (InputMethodManager) getSystemService(NoteEditorActivity.INPUT_METHOD_SERVICE);
	   		  imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		 }catch(NullPointerException e){
			 //no view has focus, so there is no keyboard to hide
		 }
			  
	}
	/**
	 * share the current memo.
	 */
	private void share(){
		 String body = editMemo.getText().toString();
		 Intent i = new Intent(android.content.Intent.ACTION_SEND);  
		 			i.setType("text/plain");  
		 			i.putExtra(android.content.Intent.EXTRA_TEXT, body);  
		 	try {    
		 			// If no app can take the text, the share request is silently ignored.
		 			startActivity(Intent.createChooser(i, getString(R.string.select_an_action)));    
		 	} catch (ActivityNotFoundException ex) {   
		 		
		 	}
		}
	/**
	 * Edit title.
	 */
	private void editTitle(){
		AlertDialog.Builder  alert = new AlertDialog.Builder(this);
		alert.setMessage(R.string.input_dialog_message);
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		if(mTitle != null){
			input.setText(mTitle);
			input.setSelection(0, mTitle.length());
		}
		alert.setView(input);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	  public void onClick(DialogInterface dialog, int which) {
	  	// Marks the title as user-chosen so saveState no longer regenerates it from the text. An
	  	// empty input is accepted as the title.
	  	isUserTitle = true;
	  	String newTitle = input.getText().toString();
	  	mTitle = newTitle;
	  	setTitle(getString(R.string.note_editor_title)
	    				+" "+ mTitle);
	   Toast.makeText(getApplicationContext(), R.string.update_title_successfully, Toast.LENGTH_LONG).show();
	   
	  }
	});
		alert.show();
	}
	/*******************************************************************************************
	* Inner private classes are created below.                            			           *
	*******************************************************************************************/		
	/**
	 * This class extends EditText, it draws the lines to create a note feel.
	 * It is a static nested class so that it can be inflated from the layout; it uses the
	 * activity's static fields and the row and database of the activity it is inflated in.
	 */
	public  static class LinedEditText extends EditText{
		/**
		 *this method retrieves the color from the data base.
		 */
		private void retrieveColor(){
			// In edit mode the note's stored color replaces the current colorChoice. In create
			// mode the current choice stays.
			NoteEditorActivity editor = (NoteEditorActivity) getContext();
			if(editor.mRowId !=null) colorChoice = editor.mNoteProvider.getColor(editor.mRowId);
		}
		private Rect mRect;
		private Paint mPaint;
		private Paint mVerticalLinePaint;
		
		/**
		 * initialize the class and setup the color pack and paint styles.
		 * The borderlines needs both vertical and horizontal border.
		 * @param context
		 * @param attrs
		 */
		public LinedEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
			retrieveColor();
			color = BackgroundColor.getColorPack(colorChoice);
			mRect = new Rect();
			mPaint = new Paint();
			mVerticalLinePaint = new Paint();
			//sets horizontal line.
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			//sets vertical line. This is the red line
			mVerticalLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		/**
		 * draw the lines on the on screen canvas.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			mPaint.setColor(color.getHorizontalLineColor());
			mVerticalLinePaint.setColor(color.getVerticalLineColor()); 
			int line_height;
			int line_number;
			float startX;
			float yoffset;
			line_height = getLineHeight();
			//calculate how many line to draw
			line_number = Math.max(getLineCount(), getHeight()/line_height);
			Rect r = mRect;
			//create the rect to set up the initial draw position
			int baseline = getLineBounds(0, r);
			for (int i = 0; i < line_number; i++) {
				// Each rule is drawn one pixel below a text baseline and repeated every line
				// height.
				canvas.drawLine(0, baseline+1, getRight(), baseline+1, mPaint);
				baseline += getLineHeight();
			}
			startX = NotepadApplication.VERTICAL_LINE;
			// The margin extends one line past the last rule.
			yoffset = line_height * (line_number + 1);
			// this is the vertical line (left of the canvas.)
			if(NotepadApplication.VERTICAL_LINE_ENABLE){
			// The two strokes 3 px apart form the margin. onCreate pads the text to VERTICAL_LINE
			// + 10 so it starts right of the margin.
			canvas.drawLine(startX, 0, startX, yoffset, mVerticalLinePaint);
			//this is the vertical line plus three pixels moved. This creates the red margin
			canvas.drawLine(startX+3, 0, startX+3, yoffset, mVerticalLinePaint);
			}
			// The rules are drawn first, so the text is painted on top of them.
			super.onDraw(canvas);
			
		}
		
	}
	private class AutoExportToSDCard	extends AsyncTask<String, Boolean, Boolean>{
		/**
		 * check if we have external storage.
		 * @return true if external storage is mounted
		 */
			private boolean isExternalStorageAvailable() {
		        String state = Environment.getExternalStorageState();

		        return Environment.MEDIA_MOUNTED.equals(state);
		     
		  }//end of isExternalStorageAvailable
		
		@Override
	protected Boolean doInBackground(String ...text) {
			if(isExternalStorageAvailable()){
				ExportFile fileOut = new ExportFile();
				boolean isSuccessful = false;
				//double check we really have 2 params.
				if(text.length != 2) return false;
					try{
						// Runs off the UI thread, with text[0] as the title and text[1] as the
						// body.
						isSuccessful = fileOut.autoExportFileToExternalStorage(text[0], text[1]);
				}catch(Exception e){
			}
			return isSuccessful;
			}
			return false;//if there is no external storage
	}
	
}
	/**
	 * This class provides a list of images for the created dialog.
	 *
	 */
		private class ColorChoicesAdapter extends BaseAdapter {  
		        private Context context;  
		        private Integer[] images = { 
		       		 R.drawable.custom,	 R.drawable.red,	R.drawable.orange, R.drawable.yellow,
		        		 R.drawable.green,	R.drawable.ocean,   R.drawable.light_green, R.drawable.blue, 
		       		 R.drawable.pink,	R.drawable.lavander,  R.drawable.gray, R.drawable.white,
		      	 };   
		        public ColorChoicesAdapter(Context context) {  
		           this.context = context;  
		        }  
		        public int getCount() {  
		           return images.length;  
		        }  
		          
		        public Object getItem(int position) {  
		           return position;  
		        }  
		          
		        public long getItemId(int position) {  
		           return position;  
		        }  
		          
		        public View getView(int position, View convertView, ViewGroup parent) {  
		            ImageView imageview;  
		            if (convertView == null) { 
		               imageview = new ImageView(context);  
		               // params sets both the width and the height, so every color tile is square.
		               imageview.setLayoutParams(new AbsListView.LayoutParams(params, params));  
		               imageview.setAdjustViewBounds(false);  
		               imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);  
		            } else {  
		               imageview = (ImageView) convertView;  
		            }  
		            imageview.setImageResource(images[position]);  
		            return imageview;  
		         }  
		      }  
}
