/*
 * Hosts a three-button weight report in which each button swaps a different child fragment into
 * deviationContainer. The pressed button gets colorOnClick and the other two are reset to
 * colorPrimary. onCreateView highlights the seven-day button and loads WeightFragmentWeek first.
 * The class also has display routines that read HealthDTO lists, reverse them, and fill labels, a
 * list or a Pacpie chart; these write straight to the tv, lv_Weight and pacpie fields, so those
 * fields must be set before the routines run.
 */
package com.seltebex.controller.deviceprogressreport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetra.pacpiechart.library.Pacpie;
import com.valmetra.pacpiechart.library.PacpieSlice;
import com.seltebex.R;
import com.seltebex.model.dayplan.HealthDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

public class WeightFragment extends Fragment{
	/**
	 * Filled from HealthDTO.getDataList() by the 30-day and overall routines, then reversed in
	 * place; generateFakeSlices indexes it afterwards, so one of those routines must run first.
	 */
	ArrayList<HealthDTO> array7LastDay;
	Activity mActivity;
	LinearLayout lv1;
	Pacpie pacpie;
	TextView tv1,tv2,tv3;	
	ListView lv_Weight;
	TextView tv_days_text,tv_weight_text;
	Button btn_Last7Day,btn_Last30Day, btn_OverAll;
	/**
	 * In the 30-day path it holds the start weight and the change since then; in the overall path
	 * it holds the start and current weights.
	 */
	float[] values;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    View view = inflater.inflate(R.layout.activity_report_weight, container, false);
	    
	    btn_Last7Day = (Button)view.findViewById(R.id.btn_Last7Day);
	    btn_Last30Day = (Button)view.findViewById(R.id.btn_Last30Day);
	    btn_OverAll = (Button)view.findViewById(R.id.btn_OverAll);
	    
	    
	    // The highlight must match the first child, so the week button is marked before
	    // WeightFragmentWeek is placed.
	    gotoChangeBackgroundColorWeek();
	    FragmentManager fm = getChildFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
		WeightFragmentWeek searchFragment = new WeightFragmentWeek();
		// This initial transaction is the only one in this class added to the back stack; the
		// button transactions below replace without one.
		ft.replace(R.id.deviationContainer, searchFragment).addToBackStack(null).commit();
	    
	    
	    
	    // Each click recolors the buttons first, then replaces whatever child currently sits in
	    // deviationContainer.
	    btn_Last7Day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoChangeBackgroundColorWeek();
				FragmentManager fm = getChildFragmentManager();
			    FragmentTransaction ft = fm.beginTransaction();
			    
				WeightFragmentWeek searchFragment = new WeightFragmentWeek();
				ft.replace(R.id.deviationContainer, searchFragment).commit();
			}
		});
		
		btn_Last30Day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoChangeBackgroundColorMonth();
				
				FragmentManager fm = getChildFragmentManager();
			    FragmentTransaction ft = fm.beginTransaction();
			    
				WeightFragmentMonth searchFragment = new WeightFragmentMonth();
				ft.replace(R.id.deviationContainer, searchFragment).commit();
			}
		});
		
		btn_OverAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoChangeBackgroundColorOverAll();
				
				FragmentManager fm = getChildFragmentManager();
			    FragmentTransaction ft = fm.beginTransaction();
			    
				WeightFragmentOverAll searchFragment = new WeightFragmentOverAll();
				ft.replace(R.id.deviationContainer, searchFragment).commit();
			}
		});
		
	    return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Kept so that gotoLast7Day can hand a Context to WeightAdapter.
		mActivity = activity;
		super.onAttach(activity);
	}	
	
	/**
	 * Switches to list mode by hiding the summary labels and chart, then loads every entry,
	 * reverses it and walks at most the first seven indexes.
	 */
	public void gotoLast7Day(){
		tv1.setVisibility(View.GONE);
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv_days_text.setVisibility(View.VISIBLE);
		tv_weight_text.setVisibility(View.VISIBLE);
		lv_Weight.setVisibility(View.VISIBLE);
		pacpie.setVisibility(View.GONE);
		ArrayList<HealthDTO> tempList;
		tempList = new ArrayList<HealthDTO>();
		HealthDTO hlt = new HealthDTO();
		array7LastDay = hlt.getDataList();
		
		ArrayList<HealthDTO> allDataList;
		allDataList = hlt.getDataListAll();		
		
		// With an empty list no adapter is set, and the list view keeps whatever it showed before.
		if(allDataList.size() != 0){
		Collections.reverse(allDataList);
		for(int i = 0; i < 7; i++){
			 // Guards the index when fewer than seven entries exist; with 3 entries only i = 0, 1
			 // and 2 are examined.
			 if (i<=allDataList.size()-1) {
			            if (i==0){
			                // Only index 0 is added; later indexes are compared against the day
			                // before the previous entry's date, but a match adds nothing, so the
			                // adapter gets at most one entry.
			                tempList.add(allDataList.get(i));
			            }else{			               
						if(allDataList.get(i).getDate().equalsIgnoreCase(gotoYesterDayDate(allDataList.get(i-1).getDate()))){
						}							
			        }			 
			    }			
		   }			
		   lv_Weight.setAdapter(new WeightAdapter(mActivity, tempList));
		}
	}
	
	/**
	 * Switches to chart mode, then reverses getDataList() so that index 0 is labelled current and
	 * the last index is labelled the weight 30 days back.
	 */
	public void gotoLast30Day(){
		tv1.setVisibility(View.VISIBLE);
		tv2.setVisibility(View.VISIBLE);
		tv3.setVisibility(View.VISIBLE);
		tv_days_text.setVisibility(View.GONE);
		tv_weight_text.setVisibility(View.GONE);
		lv_Weight.setVisibility(View.GONE);
		pacpie.setVisibility(View.VISIBLE);
		double weightLoss=0.0;		
		HealthDTO hlt = new HealthDTO();
		array7LastDay = hlt.getDataList();
		
		if(array7LastDay.size() != 0){
		Collections.reverse(array7LastDay);	
		// Percent loss is (start - current) * 100 / start; start 80 and current 76 give 4 * 100 /
		// 80 = 5.0, and a gain from 80 to 84 gives -5.0.
		weightLoss = (Double.parseDouble(array7LastDay.get(array7LastDay.size()-1).getWeight()) 
    			- Double.parseDouble(array7LastDay.get(0).getWeight()))*100/Double.parseDouble(array7LastDay.get(array7LastDay.size()-1).getWeight());
		tv1.setText("Weight(30 days back) = "+array7LastDay.get(array7LastDay.size()-1).getWeight());
		tv2.setText("Current Weight = "+array7LastDay.get(0).getWeight());
		tv3.setText("Weight Loss = "+String.format("%.1f", weightLoss)+"%");
		
		
		// Holds the start weight and current minus start; 80 and 76 give {80, -4}.
		values = new float[] { Float.valueOf(array7LastDay.get(array7LastDay.size()-1).getWeight()), Float.valueOf(array7LastDay.get(0).getWeight()) - Float.valueOf(array7LastDay.get(array7LastDay.size()-1).getWeight()) };
        
        // generateFakeSlices reads array7LastDay, which must already be reversed for its first and
        // last indexes to mean current and start.
        pacpie.setValues(generateFakeSlices());
		}		
	}
	
/**
 * Follows the same steps as gotoLast30Day, but the labels name the start as the initial weight and
 * values keeps both raw weights.
 */
public void gotoOverAll(){
	tv1.setVisibility(View.VISIBLE);
	tv2.setVisibility(View.VISIBLE);
	tv3.setVisibility(View.VISIBLE);
	tv_days_text.setVisibility(View.GONE);
	tv_weight_text.setVisibility(View.GONE);
	lv_Weight.setVisibility(View.GONE);
	pacpie.setVisibility(View.VISIBLE);
	double weightLoss=0.0;		
	HealthDTO hlt = new HealthDTO();
	array7LastDay = hlt.getDataList();
	
	if(array7LastDay.size() != 0){
	Collections.reverse(array7LastDay);	
	weightLoss = (Double.parseDouble(array7LastDay.get(array7LastDay.size()-1).getWeight()) 
			- Double.parseDouble(array7LastDay.get(0).getWeight()))*100/Double.parseDouble(array7LastDay.get(array7LastDay.size()-1).getWeight());
	tv1.setText("Initial Weight = "+array7LastDay.get(array7LastDay.size()-1).getWeight());
	tv2.setText("Current Weight = "+array7LastDay.get(0).getWeight());
	tv3.setText("Weight Loss = "+String.format("%.1f", weightLoss)+"%");
	
	
	// Unlike the 30-day path, this holds the two weights themselves rather than their difference.
	values = new float[] { Float.valueOf(array7LastDay.get(array7LastDay.size()-1).getWeight()), Float.valueOf(array7LastDay.get(0).getWeight())};
	
    pacpie.setValues(generateFakeSlices());
	}		
}

	/**
	 * Draws pie wedges from sweep angles in degrees; the constructor copies the caller's array
	 * element by element, so later changes to that array don't reach the drawing.
	 */
	public class MyGraphview extends View {
	    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    float temp=0;    
	    private float[] value_degree;
	    
	    /**
	     * The rectangle is fixed in pixels, 260 by 260 starting at 120, whatever size the view is.
	     */
	    RectF rectf = new RectF(120, 120, 380, 380);
	    
	    public MyGraphview(Context context, float[] values) {
	        super(context);
	        
	        value_degree = new float[values.length];
	        for(int i=0;i<values.length;i++){
	        	value_degree[i] = values[i];
	        }   
	    }
	 
	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	 
	        // The first arc starts at 0 degrees; each later arc starts after the previous sweep is
	        // added to temp. On every draw, {90, 270} covers 0 to 90, then 90 to 360.
	        temp=0;
	        for(int i=0;i<value_degree.length;i++){
	            // The first wedge uses one fixed color and every later wedge uses a second fixed
	            // color.
	            if(i==0){
	            	Random rnd = new Random();
	                int color = Color.parseColor("#5C5B57");
	                paint.setColor(color);
	                canvas.drawArc(rectf, 0, value_degree[i], true, paint);
	            }else{
	            	temp += value_degree[i-1];
	            	Random rnd = new Random();
	                int color = Color.parseColor("#74891A");
	                paint.setColor(color);
	                canvas.drawArc(rectf, temp, value_degree[i], true, paint);
	            }
	        }       
	    }	 
	}
	
	
	/**
	 * Rescales the array in place to degrees proportional to each share of the total and returns
	 * that same array; {30, 10} has a total of 40 and becomes {270, 90}. A total of zero gives NaN
	 * for zero entries and infinity for the others.
	 */
	private float[] calculateData(float[] values) {
	    float total = 0;
	    for (int i = 0; i < values.length; i++) {
	        total += values[i];
	    }
	    for (int i = 0; i < values.length; i++) {
	        values[i] = (values[i] / total) * 360;
	    }
	    return values;
	}
	
	/**
	 * Parses a yyyy-MM-dd string, steps back one day and formats the result in the same pattern.
	 */
	public String gotoYesterDayDate(String currentDate){         
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
        //Setting the date to the given date
        GregorianCalendar gc = new GregorianCalendar();
        Date d = null;
		try {
			// On a parse failure the stack trace is printed and d stays null when it reaches
			// setTime.
			d = sdf.parse(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        gc.setTime(d);
 
        //Go back one day; roll the year too when the day wrapped past January 1
        int dayBefore  = gc.get(Calendar.DAY_OF_YEAR);
        // roll moves DAY_OF_YEAR without carrying into the year, so stepping back from day 1 wraps
        // to day 365 or 366 of the same year; because that result is larger than 1, the year is
        // then rolled back by one.
        gc.roll(Calendar.DAY_OF_YEAR, -1);
        int dayAfter  = gc.get(Calendar.DAY_OF_YEAR);
        if (dayAfter> dayBefore)
        gc.roll(Calendar.YEAR, -1);        
        int y = gc.get(Calendar.DAY_OF_MONTH);
 
        Date newDate = gc.getTime();
 
        System.out.println("Yesterdays Date = " + sdf.format(newDate));
        return sdf.format(newDate);
    }
	
	 /**
	  * Forwards to the chart's own toggle; the View argument is not read.
	  */
	 public void toggle(View v) {
	        pacpie.toggle();
	 } 
	
	/**
	 * Builds up to two slices from the reversed array7LastDay: the start weight (last index) when
	 * it is positive, then current minus start when that is positive. Start 80 and current 84 give
	 * slices 80 and 4, while 80 and 76 give only 80. The list must be non-empty.
	 */
	private List<PacpieSlice> generateFakeSlices() {
        List<PacpieSlice> newSlices = new ArrayList<PacpieSlice>();
            
            if(Double.parseDouble(array7LastDay.get(array7LastDay.size()-1).getWeight()) > 0){
            PacpieSlice slice = new PacpieSlice();
            slice.count(Float.valueOf(array7LastDay.get(array7LastDay.size()-1).getWeight()));
            slice.color(Color.parseColor("#5C5B57"));
            newSlices.add(slice);
            }
            
            if(Double.parseDouble(array7LastDay.get(0).getWeight()) - Float.valueOf(array7LastDay.get(array7LastDay.size()-1).getWeight()) > 0){
            	PacpieSlice slice = new PacpieSlice();
            slice.count(Float.valueOf(array7LastDay.get(0).getWeight()) - Float.valueOf(array7LastDay.get(array7LastDay.size()-1).getWeight()));
            slice.color(Color.parseColor("#74891A"));
            newSlices.add(slice);
            }
 
        return newSlices;
    }	
	 
	      /**
	       * After any one of these three methods runs, exactly one button carries colorOnClick.
	       */
	      public void gotoChangeBackgroundColorWeek(){
		 btn_Last7Day.setBackgroundResource(R.color.colorOnClick);
		 btn_Last30Day.setBackgroundResource(R.color.colorPrimary);
		 btn_OverAll.setBackgroundResource(R.color.colorPrimary);
	      }
	      
	      public void gotoChangeBackgroundColorMonth(){
	     		 btn_Last7Day.setBackgroundResource(R.color.colorPrimary);
	     		 btn_Last30Day.setBackgroundResource(R.color.colorOnClick);
	     		 btn_OverAll.setBackgroundResource(R.color.colorPrimary);
	      }
	      
	      
	      public void gotoChangeBackgroundColorOverAll(){
		 		 btn_Last7Day.setBackgroundResource(R.color.colorPrimary);
		 		btn_Last30Day.setBackgroundResource(R.color.colorPrimary);
		 		 btn_OverAll.setBackgroundResource(R.color.colorOnClick);
		      }
}
