/*
 * Holds three lookup tables that share the theme index 0 to 11, where 0 is the user's custom theme
 * and 1 to 11 are fixed presets. They give a note's background and ruling colors, its list-row
 * color and its dialog header color. The tables start empty, so init, initColorForList and
 * initDialogHeaderColor must run before the matching getters. Each table copies color values at
 * the moment it is filled. Later changes to the public custom fields therefore reach the list
 * table only through resetCustomBackgroundColor.
 */
package com.quavanix.notepadpro;

import android.graphics.Color;

import java.util.HashMap;

public class BackgroundColor {
	
	/**
	 * Theme index to the ColorPack used to draw a note: a background plus horizontal and vertical
	 * ruling colors.
	 */
	private static HashMap<Integer, ColorPack> backgroundColor = new HashMap<Integer, ColorPack>();
	
	/**
	 * Theme index to a single background color for note list rows.
	 */
	private static HashMap<Integer, Integer> listColor = new HashMap<Integer, Integer>();
	
	/**
	 * Theme index to a dialog header color, filled by initDialogHeaderColor.
	 */
	private static HashMap<Integer, Integer> headerColor = new HashMap<Integer, Integer>();

	private static int BACKGROUND_COLOR_WHITE = Color.rgb(252, 252, 252);
	private static int BACKGROUND_COLOR_LAVANDER = Color.rgb(208, 192, 229);
	private static int BACKGROUND_COLOR_OCEAN = Color.rgb(178, 199, 222);
	private static int BACKGROUND_COLOR_LIGHT_GREEN = Color.rgb(191, 237, 187);
	private static int BACKGROUND_COLOR_PINK = Color.rgb(235, 193, 232);
	private static int BACKGROUND_COLOR_GREEN = Color.rgb(193, 219, 147);
	private static int BACKGROUND_COLOR_YELLOE = Color.rgb(240, 234, 149);
	private static int BACKGROUND_COLOR_BLUE = Color.rgb(214, 237, 237);
	private static int BACKGROUND_COLOR_RED = Color.rgb(240, 194, 185);
	private static int BACKGROUND_COLOR_ORANGE = Color.rgb(245, 203, 162);
	private static int BACKGROUND_COLOR_GRAY = Color.rgb(235, 235, 235);

	/**
	 * Public and mutable: CustomThemeActivity overwrites this field and the two custom line fields
	 * below when the user saves a custom theme.
	 */
	public static int BACKGROUND_CUSTOM_COLOR = Color.WHITE;

	private static int GRAY_LINE = Color.rgb(148, 148, 148);
	private static int PINK_LINE = Color.rgb(87, 72, 87);
	private static int RED_LINE_FOR_WHITE = Color.rgb(238, 130, 98);
	private static int LIGHT_GREEN_LINE = Color.rgb(71, 88, 69);
	private static int OCEAN_LINE = Color.rgb(66, 74, 83);
	private static int LAVANDER_LINE = Color.rgb(78, 72, 85);
	private static int BLUE_GREEN_LINE = Color.rgb(143, 188, 143);
	private static int YELLOW_LINE = Color.rgb(90, 87, 55);
	private static int GREEN_LINE = Color.rgb(72, 81, 54);
	private static int BLUE_LINE = Color.rgb(80, 88, 88);
	private static int RED_LINE = Color.rgb(90, 72, 69);
	private static int ORANGE_LINE = Color.rgb(91, 75, 60);

	public static int CUSTOM_HORIZONTAL_LINE = Color.BLACK;
	public static int CUSTOM_VERTICAL_LINE = Color.BLACK;
	
	private static int CUSTOM_DIALOG_HEADER_COLOR = Color.rgb(220, 220, 220);
	
	private static int DIALOG_HEADER_WHITE = Color.parseColor("#ececec");
	private static int DIALOG_HEADER_LAVANDER = Color.parseColor("#c0b0d5");
	private static int DIALOG_HEADER_LIGHT_GREEN = Color.parseColor("#afddab");
	private static int DIALOG_HEADER_OCEAN = Color.parseColor("#a2b7ce");
	private static int DIALOG_HEADER_PINK = Color.parseColor("#dbb1d8");
	private static int DIALOG_HEADER_GREEN = Color.parseColor("#b1cb83");
	private static int DIALOG_HEADER_YELLOE = Color.parseColor("#e0da85");
	private static int DIALOG_HEADER_BLUE = Color.parseColor("#c6dddd");
	private static int DIALOG_HEADER_ORANGE = Color.parseColor("#e5bb92");
	private static int DIALOG_HEADER_RED = Color.parseColor("#e0b2a9");
	private static int DIALOG_HEADER_GRAY = Color.parseColor("#d4d4d4");

	private BackgroundColor(){
	}
	
	public static void init(){
		
		// Key 0 captures the custom colors as they stand when init runs; later assignments to the
		// custom fields do not change this ColorPack.
		backgroundColor.put(0, new ColorPack(BACKGROUND_CUSTOM_COLOR, CUSTOM_HORIZONTAL_LINE, CUSTOM_VERTICAL_LINE));
		backgroundColor.put(1, new ColorPack(BACKGROUND_COLOR_RED, RED_LINE, RED_LINE));
		backgroundColor.put(2, new ColorPack(BACKGROUND_COLOR_ORANGE, ORANGE_LINE, ORANGE_LINE));
		backgroundColor.put(3, new ColorPack(BACKGROUND_COLOR_YELLOE, YELLOW_LINE, YELLOW_LINE));
		backgroundColor.put(4, new ColorPack(BACKGROUND_COLOR_GREEN, GREEN_LINE, GREEN_LINE));
		backgroundColor.put(5, new ColorPack(BACKGROUND_COLOR_OCEAN, OCEAN_LINE, OCEAN_LINE));
		backgroundColor.put(6, new ColorPack(BACKGROUND_COLOR_LIGHT_GREEN, LIGHT_GREEN_LINE, LIGHT_GREEN_LINE));
		backgroundColor.put(7, new ColorPack(BACKGROUND_COLOR_BLUE, BLUE_LINE, BLUE_LINE));
		backgroundColor.put(8, new ColorPack(BACKGROUND_COLOR_PINK, PINK_LINE, PINK_LINE));
		backgroundColor.put(9, new ColorPack(BACKGROUND_COLOR_LAVANDER, LAVANDER_LINE, LAVANDER_LINE));
		backgroundColor.put(10, new ColorPack(BACKGROUND_COLOR_GRAY, GRAY_LINE, GRAY_LINE));
		// White is the only preset whose horizontal and vertical line colors differ.
		backgroundColor.put(11, new ColorPack(BACKGROUND_COLOR_WHITE, BLUE_GREEN_LINE, RED_LINE_FOR_WHITE));
		
	}
	
	public static void initColorForList(){
		listColor.put(0, BACKGROUND_CUSTOM_COLOR);
		listColor.put(1, BACKGROUND_COLOR_RED);
		listColor.put(2, BACKGROUND_COLOR_ORANGE);
		listColor.put(3, BACKGROUND_COLOR_YELLOE);
		listColor.put(4, BACKGROUND_COLOR_GREEN);
		listColor.put(5, BACKGROUND_COLOR_OCEAN);
		listColor.put(6, BACKGROUND_COLOR_LIGHT_GREEN);
		listColor.put(7, BACKGROUND_COLOR_BLUE);
		listColor.put(8, BACKGROUND_COLOR_PINK);
		listColor.put(9, BACKGROUND_COLOR_LAVANDER);
		listColor.put(10, BACKGROUND_COLOR_GRAY);
		listColor.put(11, BACKGROUND_COLOR_WHITE);
	}
	
	public static void initDialogHeaderColor(){
		headerColor.put(0, CUSTOM_DIALOG_HEADER_COLOR);
		headerColor.put(1, DIALOG_HEADER_RED);
		headerColor.put(2, DIALOG_HEADER_ORANGE);
		headerColor.put(3, DIALOG_HEADER_YELLOE);
		headerColor.put(4, DIALOG_HEADER_GREEN);
		headerColor.put(5, DIALOG_HEADER_OCEAN);
		headerColor.put(6, DIALOG_HEADER_LIGHT_GREEN);
		headerColor.put(7, DIALOG_HEADER_BLUE);
		headerColor.put(8, DIALOG_HEADER_PINK);
		headerColor.put(9, DIALOG_HEADER_LAVANDER);
		headerColor.put(10, DIALOG_HEADER_GRAY);
		headerColor.put(11, DIALOG_HEADER_WHITE);
	}
	
	/**
	 * Refreshes only the list table's key 0 from the current BACKGROUND_CUSTOM_COLOR.
	 * CustomThemeActivity assigns that field first, so this call must come after the assignment.
	 */
	public static void resetCustomBackgroundColor(){
		
		listColor.remove(0);
		listColor.put(0, BACKGROUND_CUSTOM_COLOR);
		
	}

	public static ColorPack getColorPack(int key) {
		
		// Returns null for a key outside 0 to 11, or before init has run.
		return backgroundColor.get(key);
	}
	
	public static int getListColor(int key) {
		
		// The map holds boxed Integers, so a missing key yields null and unboxing it throws
		// NullPointerException; getDialogHeaderColor behaves the same way.
		return listColor.get(key);
	}
	
	public static int getDialogHeaderColor(int key) {
		
		return headerColor.get(key);
	}
}
