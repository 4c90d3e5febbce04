/*
 * Shows a day-by-day meal plan: a strip of five numbered day buttons picks a day, and seven
 * collapsible rows show that day's meals and herbs. On start it chains three background requests
 * through MyAsyncTask, keyed by the which value: 1 reads the user's current day, 2 checks pending
 * activation items, and 3 loads the meals for the selected day. The results fill the shared fields
 * current_day, selected_day, meal, herbList and quotation, and the click handlers read those
 * fields. The progress dialog pd is shared by the day buttons and the tasks, and the request-3
 * handler closes it.
 */
package com.seltebex.controller.dayplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.controller.login.LoginActivity;
import com.seltebex.model.dayplan.DayPlanOperation;
import com.seltebex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DayPlanActivity extends Activity implements OnClickListener{
	private ImageButton btnLogout = null;
	private ImageButton btnRotate = null;
	private TextView txtQuotation = null;
	/**
	 * Indexes 0..6 of layoutDayPlan, imgArrow, linearDay and isClick all refer to the same meal
	 * row, from the early row to the after row, and each row's index is also its slot in meal and
	 * herbList.
	 */
	private RelativeLayout layoutDayPlan[] = null;
	ProgressDialog pd;
	private ImageView imgArrow[] = null;
	private LinearLayout linearDay[] = null;
	private LinearLayout layoutPageNumber = null;
	/**
	 * Public and static, so it outlives this instance; the rotate button sets it to current_day
	 * minus selected_day just before starting the flip screen.
	 */
	public static int difference=0;
	private boolean isClick[] = null;
	private Button imgDays[] = null;
	private Button btnLeftArrow = null;
	private Button btnRightArrow = null;
	private final int FIVE = 5;	
	private final int SIZE = 7;
	/**
	 * Length of the plan in days; the day strip pages through 1..DAY in steps of FIVE.
	 */
	private final int DAY = 30;
	List<List<String>> meal = null;
	ArrayList<String> herbList = null;
	private boolean isParse = false;
	private String quotation = null;
	/**
	 * current_day comes from the server's current_day value; selected_day starts equal to it and
	 * changes when a day button is tapped.
	 */
	private int current_day	= 0;
	private int selected_day = 0;
	@Override
  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.activity_main);
	    getWidgetId();
	    setDayButtonLayout();
	    setLayoutClickEvent();
	    // Begins the request chain with which 1; without a connection nothing loads and only the
	    // connection dialog appears.
	    if(Utils.isInternetConnectionAvailable(this))
	    	new MyAsyncTask(this,"customer/dashboard/getUserDetails",1).execute(null,null,null);
	    else
	    	Utils.showInternetDailog(this);
  }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Each day button marks itself selected, unmarks the other four, reads its own label as
	 * selected_day, collapses all seven rows and fetches that day's meals with which 3.
	 */
	private void setDayButtonLayout() {
		for(int i=0;i<FIVE;i++)
		{
			final int j = i;
			imgDays[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int k=0;k<FIVE;k++){
						if(j==k){
							imgDays[k].setBackgroundResource(R.drawable.selected_slide_button);
							selected_day = Integer.parseInt(imgDays[k].getText().toString());
							if(Utils.isInternetConnectionAvailable(DayPlanActivity.this)){
								for(int t=0;t<SIZE;t++){
									isClick[t]=false;
									imgArrow[t].setBackgroundResource(R.drawable.side_arrow);
									linearDay[t].setVisibility(View.GONE);
								}
								// The progress dialog is created here, not in the task
								// constructor, because the constructor only shows one for which 1;
								// the request-3 handler later cancels it.
								pd=new ProgressDialog(DayPlanActivity.this);
								pd.setMessage("Please Wait");
								pd.setCancelable(false);
								pd.show();
								new MyAsyncTask(DayPlanActivity.this,"customer/dashboard/getMealForDay/"+selected_day,3).execute(null,null,null);
							}else
								Utils.showInternetDailog(DayPlanActivity.this);
						}else{
							imgDays[k].setBackgroundResource(R.drawable.unselected_slide_button);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Must run before setDayButtonLayout and setLayoutClickEvent, since both index into the arrays
	 * filled here.
	 */
	private void getWidgetId() {
			btnLogout = (ImageButton)findViewById(R.id.btnLogout);
	    btnRotate = (ImageButton)findViewById(R.id.btnRotate);
	    btnLeftArrow = (Button)findViewById(R.id.btnLeftArrow);
	    btnRightArrow = (Button)findViewById(R.id.btnRightArrow);
	    txtQuotation = (TextView)findViewById(R.id.txtQuotation);
	    layoutDayPlan = new RelativeLayout[SIZE];
	    layoutDayPlan[0] = (RelativeLayout)findViewById(R.id.layoutEarly);
	    layoutDayPlan[1] = (RelativeLayout)findViewById(R.id.layoutBreakfast);
	    layoutDayPlan[2] = (RelativeLayout)findViewById(R.id.layoutMid);
		layoutDayPlan[3] = (RelativeLayout)findViewById(R.id.layoutLunch);
		layoutDayPlan[4] = (RelativeLayout)findViewById(R.id.layoutEvng);
		layoutDayPlan[5] = (RelativeLayout)findViewById(R.id.layoutDinner);
		layoutDayPlan[6] = (RelativeLayout)findViewById(R.id.layoutAfter);
		imgArrow = new ImageView[SIZE];
	    imgArrow[0] = (ImageView)findViewById(R.id.img1);
	    imgArrow[1] = (ImageView)findViewById(R.id.img2);
	    imgArrow[2] = (ImageView)findViewById(R.id.img3);
	    imgArrow[3] = (ImageView)findViewById(R.id.img4);
	    imgArrow[4] = (ImageView)findViewById(R.id.img5);
	    imgArrow[5] = (ImageView)findViewById(R.id.img6);
	    imgArrow[6] = (ImageView)findViewById(R.id.img7);
	    linearDay = new LinearLayout[SIZE];
	    linearDay[0] = (LinearLayout)findViewById(R.id.linear1);
	    linearDay[1] = (LinearLayout)findViewById(R.id.linear2);
	    linearDay[2] = (LinearLayout)findViewById(R.id.linear3);
	    linearDay[3] = (LinearLayout)findViewById(R.id.linear4);
	    linearDay[4] = (LinearLayout)findViewById(R.id.linear5);
	    linearDay[5] = (LinearLayout)findViewById(R.id.linear6);
	    linearDay[6] = (LinearLayout)findViewById(R.id.linear7);
	    layoutPageNumber = (LinearLayout)findViewById(R.id.layoutPageNumber);
	    imgDays = new Button[FIVE];
	    imgDays[0] = (Button)findViewById(R.id.btn1);
	    imgDays[1] = (Button)findViewById(R.id.btn2);
	    imgDays[2] = (Button)findViewById(R.id.btn3);
	    imgDays[3] = (Button)findViewById(R.id.btn4);
	    imgDays[4] = (Button)findViewById(R.id.btn5);
	    isClick = new boolean[SIZE];
	    // Starts empty, so until request 3 succeeds, opening a row reports that there is no plan.
	    meal = new ArrayList<List<String>>(SIZE);
	    
	    btnRotate.setOnClickListener(this);
	    btnLogout.setOnClickListener(this);
	    btnLeftArrow.setOnClickListener(this);
	    btnRightArrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both labels are parsed on every click, logout included, because they are only needed by
		// the arrow case.
		int last_day = Integer.parseInt(imgDays[FIVE-1].getText().toString());
		int first_day = Integer.parseInt(imgDays[0].getText().toString());
		switch(v.getId())
		{
			case R.id.btnLogout:
				if(Utils.isInternetConnectionAvailable(this))
					new Utils.MyAsyncTask(DayPlanActivity.this,"login/logout/data", true, true).execute(null,null,null);
				else
					Utils.showInternetDailog(this);
				break;			
			case R.id.btnRotate:
				// Example: current_day 12 with day 9 tapped gives 3.
				difference = current_day-selected_day;
				startActivity(new Intent(DayPlanActivity.this,DayPlanFlipActivity.class));
				break;
			case R.id.btnLeftArrow:
			case R.id.btnRightArrow:
				setDayButton(first_day, last_day, v);
				break;
		}
	}
	
	/**
	 * Pages the five labels by one full block. Right with last_day 10 gives 11..15; left with
	 * first 11 gives 6..10. Arrows are hidden from the pre-shift labels: right goes away when
	 * last_day is at least 25, so the new page is 26..30, and left goes away when first is at most
	 * 6, so the new page is 1..5.
	 */
	private void setDayButton(int first,int last_day,View v){
		if(v==btnLeftArrow)
			btnRightArrow.setVisibility(View.VISIBLE);
		else if(v==btnRightArrow)
			btnLeftArrow.setVisibility(View.VISIBLE);
		if((last_day>=DAY-FIVE) && v == btnRightArrow)
			btnRightArrow.setVisibility(View.GONE);
		if(first<=FIVE+1 && v == btnLeftArrow)
			btnLeftArrow.setVisibility(View.GONE);
		
		for(int i=0;i<FIVE;i++){
			int value =0;
			if(v.getId()==R.id.btnLeftArrow)
				value=first-FIVE+i;
			else
				value=last_day+i+1;
			imgDays[i].setText(value+"");
			// Keeps the selected highlight on the day that is selected, not on a fixed position,
			// as pages change.
			if(value==selected_day)
				imgDays[i].setBackgroundResource(R.drawable.selected_slide_button);
			else
				imgDays[i].setBackgroundResource(R.drawable.unselected_slide_button);
		}
		Animation aniLeft_ = new TranslateAnimation(-100, 0, 0, 0);
		aniLeft_.setDuration(2000);
		aniLeft_.setFillAfter(true);
		
		Animation aniRight_ = new TranslateAnimation(100, 0, 0, 0);
		aniRight_.setDuration(2000);
		aniRight_.setFillAfter(true);
	}
	
	/**
	 * Makes the rows an accordion: tapping a closed row opens it and closes every other row.
	 * Tapping an open row fails the !isClick test, so that row closes too and all rows end up
	 * closed.
	 */
	private void setLayoutClickEvent() {
		for(int i=0;i<SIZE;i++)
		{
			final int j = i;
			layoutDayPlan[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int k=0;k<SIZE;k++){
						if(j==k && !isClick[k]){
							isClick[k]=true;
							imgArrow[k].setBackgroundResource(R.drawable.down_arrow);
							// Clears the old entries first, so reopening a row or opening it after
							// a new day loads does not duplicate them.
							linearDay[k].removeAllViews();
							setMealLayout(k);
							linearDay[k].setVisibility(View.VISIBLE);
						}else{
							isClick[k]=false;
							imgArrow[k].setBackgroundResource(R.drawable.side_arrow);
							linearDay[k].setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Fills row i with a Meal header, one line per item in meal.get(i) and, if herbList has an
	 * entry at i, a Herb header and that entry. It shows the no-plan dialog when i is past the end
	 * of meal or the list is empty.
	 */
	private void setMealLayout(int i){
		List<String> data = new ArrayList<String>();
		if(i<meal.size()){
			data = meal.get(i);
			if(data.size()!=0){
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				TextView txtMeal = new TextView(this);
				txtMeal.setPadding(10, 0, 10, 5);
			    txtMeal.setText("Meal");
			    txtMeal.setTextColor(Color.WHITE);
			    txtMeal.setGravity(Gravity.CENTER_VERTICAL);
			    txtMeal.setBackgroundResource(R.drawable.breakfast_bar);
			    linearDay[i].addView(txtMeal,lp);
			    for (int j = 0; j < data.size(); j++) {
			    	TextView txt = new TextView(DayPlanActivity.this);
			    	txt.setPadding(10, 0, 10, 5);
			    	txt.setText(data.get(j));
			        txt.setGravity(Gravity.CENTER_VERTICAL);
			        txt.setBackgroundResource(R.drawable.breakfast_menu_drop_down_bar);
			        linearDay[i].addView(txt,lp);
			    }
			    if(i<herbList.size()){
			    	TextView txtherb = new TextView(this);
			    	txtherb.setPadding(10, 0, 10, 5);
			    	txtherb.setText("Herb");
			    	txtherb.setTextColor(Color.WHITE);
			    	txtherb.setGravity(Gravity.CENTER_VERTICAL);
			    	txtherb.setBackgroundResource(R.drawable.breakfast_bar);
				    TextView herb = new TextView(this);
		    		herb.setPadding(10, 0, 10, 5);
			    	herb.setText(herbList.get(i));
			    	herb.setGravity(Gravity.CENTER_VERTICAL);
			    	herb.setBackgroundResource(R.drawable.breakfast_menu_drop_down_bar);
				    linearDay[i].addView(txtherb,lp);
			    	linearDay[i].addView(herb,lp);
			    }
			}
			else
				Utils.showDailog(this,"You don't have any Plan");
		}
		else
			Utils.showDailog(this,"You don't have any Plan");
	}
	
	/**
	 * Highlights the button for a day and pages the strip so the day is in view; this runs once
	 * after the activation check. Example for day 12: position (12-5-1)%5 = 1, start 12-2 = 10,
	 * labels 11..15, so 12 sits at index 1. For day 27: position (27-10-1)%5 = 1, labels 26..30,
	 * and the right arrow is hidden.
	 */
	private void buttonSelected(int day){
		if(day<=FIVE){
			int position = (day-1)%5;
			imgDays[position].setBackgroundResource(R.drawable.selected_slide_button);
		}else if(day>FIVE && day<=DAY-FIVE){
			int position = (day-FIVE-1)%5;
			imgDays[position].setBackgroundResource(R.drawable.selected_slide_button);
			btnLeftArrow.setVisibility(View.VISIBLE);
			btnRightArrow.setVisibility(View.VISIBLE);
			int i=0;
			// A multiple of five, such as 10, would give a start of 10 and labels 11..15;
			// subtracting FIVE instead gives 6..10, so the day stays on the page.
			if(day%FIVE!=0)
				i=day-(day%FIVE);
			else
				i=day-FIVE;
			for(int j = 0;j<FIVE;j++, i++){
				int value = i+1;
				imgDays[j].setText(value+"");
			}
		}else if(day>DAY-FIVE && day<=DAY){
			int position = (day-(DAY/3)-1)%5;
			imgDays[position].setBackgroundResource(R.drawable.selected_slide_button);
			btnLeftArrow.setVisibility(View.VISIBLE);
			btnRightArrow.setVisibility(View.GONE);
			int i=0;
			if(day%FIVE!=0)
				i=day-(day%FIVE);
			else
				i=day-FIVE;
			for(int j = 0;j<FIVE;j++, i++){
				int value = i+1;
				imgDays[j].setText(value+"");
			}
		}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back cancels any open progress dialog, then returns false without calling the
			// superclass handler.
			if(pd!=null) pd.cancel();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * One request to the portal per instance; which picks both how the JSON is parsed and which
	 * request follows.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, String>{
		String action;
		Context context;
		JSONObject json;
		int which;
		public MyAsyncTask(Context context,String action,int which) {
			this.action = action;
			this.context = context;
			if(which==1){
				pd = new ProgressDialog(context);
				pd.setMessage("Please Wait");
				pd.show();
			}
			
			this.which = which;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// The action path plus the string from Utils.getJsonData forms the URL; a null result
			// is handled in onPostExecute as a lost session.
			String result = Utils.readFromJson(null,"https://portal.mealplanner.example/index.php/"+action+Utils.getJsonData(context), context);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				parseJson(result,which);
				// Any selected_day above DAY, including a server current_day past 30, skips the
				// chain and shows the plan-expired dialog instead.
				if(selected_day<=DAY){
					if(which==2){
						// isParse is only set after a parse that throws nothing, so a failed parse
						// stops the chain before the meal request.
						if(isParse){
							// A selected_day of 0 skips highlighting but still requests meals for
							// day 0.
							if(selected_day!=0)
								buttonSelected(selected_day);
							new MyAsyncTask(context,"customer/dashboard/getMealForDay/"+selected_day,3).execute(null,null,null);
						}
					}else if(which==1)
						new MyAsyncTask(context,"customer/signup/itemsPendingForUserActivation",2).execute(null,null,null);
					else if(which==3){
						if(pd.isShowing()) pd.cancel();
						// The text "null" is checked as well as a Java null, because getString can
						// return that text for a JSON null.
						if(quotation!=null && !quotation.equals("null"))
							txtQuotation.setText(quotation);
					}
				}else{
					if(pd!=null) pd.cancel();
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("Info").setMessage("Your Plan has been expired.");
					dialog.setPositiveButton("Ok",null).show();
				}
			}else{
				// A null result clears the saved login flag, opens the login screen and closes
				// this activity.
				SharedPreferences sp = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.putBoolean("islogin", false);
				edit.commit();
				if(pd!=null) pd.cancel();
				Intent i = new Intent(context,LoginActivity.class);
				context.startActivity(i);
				((Activity)context).finish();
			}
			super.onPostExecute(result);
		}
		
		/**
		 * Writes straight into the activity's fields. Any exception only cancels the progress
		 * dialog and leaves isParse and the fields unchanged.
		 */
		private void parseJson(String result, int which){
			try {
				JSONObject json = new JSONObject(result);
				switch (which) {
					case 1:
						current_day = json.getInt("current_day");
						selected_day = current_day;
						break;
					case 2:
						if(!json.getString("status_code").equals("0")){
							AlertDialog.Builder dialog = new AlertDialog.Builder(context);
							// Inserts line breaks around anchor tags and after each comma and
							// space, so a long status message wraps in the dialog.
							String msg = json.getString("status_message").replace("<a", "\n<a").replace("</a>", "</a>\n").replace(", ", ",\n");
							dialog.setTitle("Info").setMessage(msg);
							dialog.setPositiveButton("Ok",null).show();
						}
						break;
						
					case 3:
						DayPlanOperation parse = new DayPlanOperation();
						quotation =json.getString("quotation");
						// Replaces the whole meal list, so rows opened later show the new day;
						// rows already open keep their old views until reopened.
						meal = parse.getMealList(result);
						herbList=parse.herbList;
						break;
				}
				isParse = true;
			} catch (Exception e) {
				if(pd!=null) pd.cancel();
			}
		}
	}
}
