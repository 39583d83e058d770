/*
 * Lets the user type color strings for a custom note background and its horizontal and vertical
 * rulings, previews them on a LinedTextView, and saves them into BackgroundColor when OK is
 * pressed. Each Set button parses its field with Color.parseColor and, if the string is valid,
 * updates the preview; an invalid string shows a toast and changes nothing. The background lives
 * in an instance field and is shown through setBackgroundColor. The line colors live in static
 * fields that LinedTextView reads on every draw. Cancel just finishes, so nothing reaches
 * BackgroundColor unless OK runs.
 */
package com.quavanix.notepadpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class CustomThemeActivity extends Activity {

	/**
	 * Static so the static LinedTextView can read them in onDraw. onCreate sets them from the saved
	 * custom theme, so values applied and then cancelled are gone the next time this screen opens.
	 */
	private static int HorizontalLineColor = BackgroundColor.CUSTOM_HORIZONTAL_LINE;
	private static int VerticalLineColor = BackgroundColor.CUSTOM_VERTICAL_LINE;
	
	/**
	 * Starts from the saved custom background, read when the activity instance is created.
	 */
	private int backgroundColor = BackgroundColor.BACKGROUND_CUSTOM_COLOR;
	private Button buttonSetBack;
	private Button buttonSetHori;
	private Button buttonSetVert;
	
	private Button buttonOK;
	private Button buttonCancel;

	private EditText editTextBack;
	private EditText editTextHori;
	private EditText editTextVert;

	private TextView textPreview;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HorizontalLineColor = BackgroundColor.CUSTOM_HORIZONTAL_LINE;
		VerticalLineColor = BackgroundColor.CUSTOM_VERTICAL_LINE;
		setContentView(R.layout.custom_theme);
		
		buttonSetBack = (Button) findViewById(R.id.buttonSet1);
		buttonSetHori = (Button) findViewById(R.id.buttonSet2);
		buttonSetVert = (Button) findViewById(R.id.buttonSet3);
		
		editTextBack = (EditText) findViewById(R.id.editTextBack);
		editTextHori = (EditText) findViewById(R.id.editTextHori);
		editTextVert = (EditText) findViewById(R.id.editTextVert);
		
		editTextBack.setSingleLine();
		editTextHori.setSingleLine();
		editTextVert.setSingleLine();
		
		textPreview = (TextView) findViewById(R.id.textPreview);
		textPreview.setBackgroundColor(backgroundColor);
		
		buttonOK = (Button) findViewById(R.id.button_ok);
		buttonCancel = (Button) findViewById(R.id.button_cancel);
		
		buttonSetBack.setOnClickListener(background);
		buttonSetHori.setOnClickListener(horizontal);
		buttonSetVert.setOnClickListener(vertical);
		
		buttonOK.setOnClickListener(saveCustomColors);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
	}

	private View.OnClickListener background = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String backgroundcolor = editTextBack.getText().toString();

			// An empty field is ignored without a toast.
			if (backgroundcolor.length() != 0) {
				int convert = getColorCode(backgroundcolor);
				if(convert != Integer.MAX_VALUE){
					backgroundColor = convert;
					textPreview.setBackgroundColor(convert);
					hideSoftKeyBoard();
				}else{
					Toast.makeText(CustomThemeActivity.this, R.string.illegal_color_code, Toast.LENGTH_LONG).show();
				}
			}
			
		}
	};

	private View.OnClickListener horizontal = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String horizontalLineColor = editTextHori.getText().toString();

			if (horizontalLineColor.length() != 0) {
				int convert = getColorCode(horizontalLineColor);
				if(convert != Integer.MAX_VALUE){
					HorizontalLineColor = convert;
					// The new color sits in a static field that the view cannot observe, so
					// invalidate forces onDraw to repaint the rules with it.
					textPreview.invalidate();
					hideSoftKeyBoard();
				}else{
					Toast.makeText(CustomThemeActivity.this, R.string.illegal_color_code, Toast.LENGTH_LONG).show();
				}
			}

		}
	};

	private View.OnClickListener vertical = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String verticalLineColor = editTextVert.getText().toString();

			if (verticalLineColor.length() != 0) {
				int convert = getColorCode(verticalLineColor);
				if(convert != Integer.MAX_VALUE){
					VerticalLineColor = convert;
					textPreview.invalidate();
					hideSoftKeyBoard();
				}else{
					Toast.makeText(CustomThemeActivity.this, R.string.illegal_color_code, Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	private View.OnClickListener saveCustomColors = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The three fields are assigned before resetCustomBackgroundColor, which copies
			// BACKGROUND_CUSTOM_COLOR into the list table's key 0.
			BackgroundColor.BACKGROUND_CUSTOM_COLOR = backgroundColor;
			BackgroundColor.CUSTOM_HORIZONTAL_LINE = HorizontalLineColor;
			BackgroundColor.CUSTOM_VERTICAL_LINE = VerticalLineColor;
			BackgroundColor.resetCustomBackgroundColor();
			CustomThemeActivity.this.finish();
			
		}
	};
	
	// returns Integer.MAX_VALUE when the string is not a valid color
	private int getColorCode(String color){
		
		int colorCode = Integer.MAX_VALUE;
		
		try{
			colorCode = Color.parseColor(color);
			Log.i("Color int", Integer.toString(colorCode));
		} catch (IllegalArgumentException e){
			
		}
		
		return colorCode;
		
	}

	/**
	 * getCurrentFocus returns null when no view has focus; the resulting NullPointerException is
	 * caught and the keyboard is left as it is.
	 */
	private void hideSoftKeyBoard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (NullPointerException e) {

		}
	
	}
	
	/**
	 * Draws ruled note paper behind its text using the activity's static line colors, so it shows
	 * the preview choices without holding any reference to the activity.
	 */
	public static class LinedTextView extends TextView {

		private Rect mRect;
		private Paint mPaint;
		private Paint mVerticalLinePaint;
		private int line_height;
		

		public LinedTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
			mRect = new Rect();
			mPaint = new Paint();
			mVerticalLinePaint = new Paint();
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mVerticalLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		}

		@Override
		protected void onDraw(Canvas canvas) {
			
			mPaint.setColor(HorizontalLineColor);
			mVerticalLinePaint.setColor(VerticalLineColor);
			// line_height feeds the rule count below. For example, with a line height of 40, a
			// view 800 tall and 5 text lines, count is max(5, 20) / 2 = 10.
			line_height = this.getLineHeight();
			
			// Number of lines to draw: the text lines or as many as fit in the view,
			// with a rule on every second line.
			int count = Math.max(this.getLineCount(), this.getHeight() / line_height)/2;
	
			// mRect will hold the bounds of each line and the baseline.

			Rect r = mRect;
			int baseline = this.getLineBounds(0, r) * 2;
	
			// draw a line on each line.
			for (int i = 0; i < count; i++) {
				canvas.drawLine(0, baseline + 1, this.getRight(), baseline + 1, mPaint);
				baseline += this.getLineHeight()*2;
			}
			
			// The margin is a pair of vertical lines at x 27 and 30, drawn from the top to
			// line_height * 2 * (count + 1). With the numbers above, that is 40 * 2 * 11 = 880
			// pixels, about one rule spacing past the last rule.
			float posX = 27f;
			
			if(NotepadApplication.VERTICAL_LINE_ENABLE){
			canvas.drawLine(posX, 0, posX, line_height*2 * (count+1), mVerticalLinePaint);
			canvas.drawLine(posX+3, 0, posX+3, line_height*2 * (count+1), mVerticalLinePaint);
			}
			
			
			// Called last so that the text is painted over the rules rather than under them.
			super.onDraw(canvas);
		}
	}
}
