/*
 * Holds one pie slice's count, label and color, set through same-named methods; color starts white
 * and label stays null until set.
 */
package com.valmetra.pacpiechart.library;

import android.graphics.Color;

public class PacpieSlice {
	public float count;
	public String label;
	public int color;
	
	public PacpieSlice(){
		color = Color.WHITE;
	}
	
	public void count(float countValue){
		count = countValue;
	}
	public void color(int colorValue){
		color = colorValue;
	}
	public void label(String labelValue){
		label = labelValue;
	}
	
}
