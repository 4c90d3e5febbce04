/*
 * Builds a horizontal bar of five buttons, each centered in its own equal-width cell, and opens a
 * screen when one of the first two is tapped. The two-argument constructor, which the layout
 * inflater calls when the bar is declared in XML, creates every cell and button and makes the bar
 * itself each button's click listener. onClick then picks the target activity by the fixed button
 * id, building and starting the intent on the stored context. The one-argument constructor only
 * sets a vertical orientation and a wrap-content size, and adds no buttons.
 */
package com.seltebex.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seltebex.R;
import com.seltebex.controller.dayplan.DayPlanActivity;
import com.seltebex.controller.recipe.RecipeActivity;

public class BottomBar extends LinearLayout implements View.OnClickListener{

	/**
	 * These fixed view ids let onClick tell the buttons apart. They must be compile-time constants
	 * because they serve as switch case labels, and no two may be equal.
	 */
	public final static int idBtnDayPlan = 9001;
	public final static int idBtnRecipe = 9002;
	public final static int idBtnFinder = 9003;
	public final static int idBtnTools = 9004;
	public final static int idBtnStatistics = 9005;
	
	/**
	 * Kept from construction so onClick can build and start intents.
	 */
	Context context;
	
	/**
	 * Used when the bar is created in code. It adds no children, so a bar built this way shows no
	 * buttons and gets no clicks from them.
	 */
	public BottomBar(Context context) {
		super(context);
		this.context = context;
		LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(paramsLayout);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		// Five cells of weight 1 share the full width, so a 1000-pixel-wide bar gives each cell
		// 200 pixels. Adding or removing a cell means changing this sum too.
		setWeightSum(5);
		
		RelativeLayout relativeDayplan = new RelativeLayout(context);
		// A width of 0 with weight 1 lets the weight alone decide the cell's width, while the cell
		// fills the bar's height.
		LinearLayout.LayoutParams paramsRelativeLayoutDayplan = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		paramsRelativeLayoutDayplan.weight = 1;
		this.addView(relativeDayplan, paramsRelativeLayoutDayplan);
		Button btnDayPlan = new Button(context);
		btnDayPlan.setId(idBtnDayPlan);
		btnDayPlan.setOnClickListener(this);
		// Both rules center the button in its cell, so the button keeps its own size however wide
		// the cell becomes.
		RelativeLayout.LayoutParams paramsbtnDayPlan = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsbtnDayPlan.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsbtnDayPlan.addRule(RelativeLayout.CENTER_VERTICAL);
		btnDayPlan.setBackgroundResource(R.drawable.selected_dayplan_tab_menu);
		relativeDayplan.addView(btnDayPlan, paramsbtnDayPlan);
		
		RelativeLayout relativeLayoutRecipe = new RelativeLayout(context);
		LinearLayout.LayoutParams paramsRelativeLayoutRecipe = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		paramsRelativeLayoutRecipe.weight = 1;
		this.addView(relativeLayoutRecipe, paramsRelativeLayoutRecipe);
		Button btnRecipe = new Button(context);
		btnRecipe.setId(idBtnRecipe);
		btnRecipe.setOnClickListener(this);
		RelativeLayout.LayoutParams paramsRecipe = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsRecipe.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsRecipe.addRule(RelativeLayout.CENTER_VERTICAL);
		btnRecipe.setBackgroundResource(R.drawable.selected_recipe_tab_menu_bar);
		relativeLayoutRecipe.addView(btnRecipe, paramsRecipe);
		
		RelativeLayout relativeLayoutFinder = new RelativeLayout(context);
		LinearLayout.LayoutParams paramsRelativeLayoutFinder = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		paramsRelativeLayoutFinder.weight = 1;
		this.addView(relativeLayoutFinder, paramsRelativeLayoutFinder);
		Button btnFinder = new Button(context);
		btnFinder.setId(idBtnFinder);
		btnFinder.setOnClickListener(this);
		RelativeLayout.LayoutParams paramsBtnFinder = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsBtnFinder.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsBtnFinder.addRule(RelativeLayout.CENTER_VERTICAL);
		btnFinder.setBackgroundResource(R.drawable.selected_finder_tab_menu);
		relativeLayoutFinder.addView(btnFinder, paramsBtnFinder);
		
		RelativeLayout relativeLayoutTools = new RelativeLayout(context);
		LinearLayout.LayoutParams paramsRelativeLayoutTools = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		paramsRelativeLayoutTools.weight = 1;
		this.addView(relativeLayoutTools,paramsRelativeLayoutTools);
		Button btnTools = new Button(context);
		btnTools.setId(idBtnTools);
		btnTools.setOnClickListener(this);
		RelativeLayout.LayoutParams paramsBtnPlayer = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsBtnPlayer.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsBtnPlayer.addRule(RelativeLayout.CENTER_VERTICAL);
		btnTools.setBackgroundResource(R.drawable.selected_tools_tab_menu);
		relativeLayoutTools.addView(btnTools,paramsBtnPlayer);
		
		RelativeLayout relativeLayoutStatic = new RelativeLayout(context);
		LinearLayout.LayoutParams paramsRelativeLayoutStatic = new 
				LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		
		paramsRelativeLayoutStatic.weight = 1;
		this.addView(relativeLayoutStatic, paramsRelativeLayoutStatic);
		Button btnStatic = new Button(context);
		btnStatic.setId(idBtnStatistics);
		btnStatic.setOnClickListener(this);
		RelativeLayout.LayoutParams paramsBtnStatic = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsBtnStatic.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsBtnStatic.addRule(RelativeLayout.CENTER_VERTICAL);
		btnStatic.setBackgroundResource(R.drawable.selected_static_tab_menu);
		relativeLayoutStatic.addView(btnStatic, paramsBtnStatic);
		// Sets the bar's own background after all cells are added; each button draws the drawable
		// set on it above.
		this.setBackgroundResource(R.drawable.top_bar);
	}

	@Override
	public void onClick(View v) {
		// Only the day plan and recipe ids start an activity. Taps on the other three buttons
		// match no case and do nothing.
		switch(v.getId()){
		case idBtnDayPlan:
			Intent intentDayPlan = new Intent(context, DayPlanActivity.class);
			context.startActivity(intentDayPlan);
			break;
		case idBtnRecipe:
			Intent intentRecipe = new Intent(context, RecipeActivity.class);
			context.startActivity(intentRecipe);
			break;
		}
	}

}
