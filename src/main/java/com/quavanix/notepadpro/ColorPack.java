/*
 * Bundles the three colors of one note theme (background, horizontal ruling and vertical ruling),
 * which BackgroundColor.init fills in and callers read through getters.
 */
package com.quavanix.notepadpro;

class ColorPack {
	
	private int bg;
	private int hl;
	private int vl;
	
	public ColorPack(int bg, int hl, int vl){
		this.bg = bg;
		this.hl = hl;
		this.vl = vl;		
	}
	
	public int getBackgroundColor(){
		return this.bg;
	}
	
	public int getHorizontalLineColor(){
		return this.hl;
	}
	
	public int getVerticalLineColor(){
		return this.vl;
	}

}
