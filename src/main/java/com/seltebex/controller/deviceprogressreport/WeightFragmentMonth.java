/*
 * Shows a 30-day weight summary. onCreateView binds three labels and a Pacpie chart, then
 * gotoLast30Day keeps the HealthDTO entries dated after the cutoff 30 days before today, reverses
 * them and writes the start weight, current weight and percent loss. The chart always gets a 360
 * slice, plus a second slice for any loss scaled to 360. gotoLast30Day fills tempList, which
 * generateFakeSlices then reads.
 */
package com.seltebex.controller.deviceprogressreport;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class WeightFragmentMonth extends Fragment{
	/**
	 * Holds the unfiltered entries from getDataList(); tempList holds the filtered, reversed
	 * subset.
	 */
	ArrayList<HealthDTO> array7LastDay;
	Activity mActivity;
	Pacpie pacpie;
	TextView tv1,tv2,tv3;
	/**
	 * Both strings are in yyyy-MM-dd format and are reset on each gotoLast30Day call.
	 */
	String thirtyDayBackDate, currentDate;
	ArrayList<HealthDTO> tempList;
	float[] values;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    View view = inflater.inflate(R.layout.activity_report_weight_month, container, false);	    
	   	    
	    // get UI
	    tv1 = (TextView) view.findViewById(R.id.tv1);
	    tv2 = (TextView) view.findViewById(R.id.tv2);
	    tv3 = (TextView) view.findViewById(R.id.tv3);
	      
	    pacpie = (Pacpie)view.findViewById(R.id.pacpieChart);
		// Runs only after the labels and chart are bound, because it writes to them directly.
		gotoLast30Day();	
	    
	    return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}	
	
	public void gotoLast30Day(){
		double weightLoss=0.0;		
		HealthDTO hlt = new HealthDTO();
		array7LastDay = hlt.getDataList();
		
		// If the source list is empty, the labels and chart stay as they were inflated.
		if(array7LastDay.size() != 0){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = dateFormat.format(new Date());		
		thirtyDayBackDate = goto30DayBack(currentDate, 30);		
		
		tempList = new ArrayList<HealthDTO>();		
		
		// keep only the entries dated after the day 30 days back
		for(int i = 0; i<array7LastDay.size(); i++){			
			      // gotoDateCheck is strict, so an entry dated exactly on the cutoff day is left
			      // out, and so is one whose date fails to parse.
			      if(gotoDateCheck(thirtyDayBackDate, array7LastDay.get(i).getDate())){
			    	  tempList.add(array7LastDay.get(i));
			      }
		}
		
		 // After reversing, index 0 is labelled current and the last index is labelled the weight
		 // 30 days back.
		 Collections.reverse(tempList);
		 // Returns with the views unchanged when no entry falls inside the window; this also keeps
		 // generateFakeSlices from indexing an empty tempList.
		 if(tempList.size() == 0){
			 return;
		 }
		 // Weight 80 at the start and 78 now give 100 * 2 / 80 = 2.5 percent.
		 weightLoss = (100*(Double.parseDouble(tempList.get(tempList.size()-1).getWeight()) 
	     			- Double.parseDouble(tempList.get(0).getWeight())))/Double.parseDouble(tempList.get(tempList.size()-1).getWeight());
			tv1.setText("Weight(30 days back) = "+String.format( "%.1f", Double.parseDouble(tempList.get(tempList.size()-1).getWeight())));
			tv2.setText("Current Weight = "+String.format( "%.1f", Double.parseDouble(tempList.get(0).getWeight())));
			tv3.setText("Weight Loss = "+String.format("%.1f", weightLoss)+"%");			
			
			
			// Built from the whole array7LastDay in its original order; the slices below come from
			// tempList instead.
			values = new float[] { Float.valueOf(array7LastDay.get(array7LastDay.size()-1).getWeight()), Float.valueOf(array7LastDay.get(0).getWeight()) - Float.valueOf(array7LastDay.get(array7LastDay.size()-1).getWeight()) };
	        
	        pacpie.setValues(generateFakeSlices());											    	
		}		
	}
	
	public void toggle(View v) {
        pacpie.toggle();
 } 

	/**
	 * Always starts with a 360-count slice, then adds a second slice only when the start weight is
	 * above the current weight. That slice's count is the loss fraction times 360: 80 to 76 gives
	 * 360 * 4 / 80 = 18, so the chart shows 360 against 18.
	 */
	private List<PacpieSlice> generateFakeSlices() {
    List<PacpieSlice> newSlices = new ArrayList<PacpieSlice>();    
    
    PacpieSlice slice = new PacpieSlice();        
    
    slice.count(Float.valueOf(String.valueOf(360)));
    slice.color(Color.parseColor("#5C5B57"));
    newSlices.add(slice);
	
	if (Double.parseDouble(tempList.get(tempList.size()-1).getWeight()) > Double.parseDouble(tempList.get(0).getWeight()))
	{		    
		double weightLoss = (360*(Double.parseDouble(tempList.get(tempList.size()-1).getWeight()) 
	     			- Double.parseDouble(tempList.get(0).getWeight())))/Double.parseDouble(tempList.get(tempList.size()-1).getWeight());
		if(weightLoss > 0){
		        slice = new PacpieSlice();
		        slice.count(Float.valueOf(String.valueOf(weightLoss)));
		        slice.color(Color.parseColor("#74891A"));
		        newSlices.add(slice);
		}
	}
		
    return newSlices;
	}    
	
	/**
	 * Steps the date back by days using the same roll-and-compensate approach, with one wrap
	 * check; 30 days back from day 10 rolls to day 345, or 346 in a leap year, and since that
	 * exceeds 10 the year is rolled back.
	 */
	public String goto30DayBack(String currentDate, int days){         
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
        //Setting the date to the given date
        GregorianCalendar gc = new GregorianCalendar();
        Date d = null;
		try {
			d = sdf.parse(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        gc.setTime(d);
 
        //Go back the given days; roll the year back by one when the day wrapped past January 1
        int dayBefore  = gc.get(Calendar.DAY_OF_YEAR);
        gc.roll(Calendar.DAY_OF_YEAR, -days);
        int dayAfter  = gc.get(Calendar.DAY_OF_YEAR);
        if (dayAfter> dayBefore)
        gc.roll(Calendar.YEAR, -1);        
        int y = gc.get(Calendar.DAY_OF_MONTH);
 
        Date newDate = gc.getTime();
 
        System.out.println("Yesterdays Date = " + sdf.format(newDate));
        return sdf.format(newDate);
    }
	
	/**
	 * Returns true only when start_Date is strictly before current_Date; equal dates, or either
	 * string failing to parse, give false.
	 */
	public boolean gotoDateCheck(String start_Date, String current_Date)
	{
		boolean check = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = sdf.parse(start_Date);
			Date date2 = sdf.parse(current_Date);
			if(date1.before(date2))
			{
			    System.out.println("Date1 is before Date2");
			    check = true;
			}
			} catch (ParseException ex) {
			ex.printStackTrace();
			}
		
		return check;
	}
}
