/*
 * Shows an all-time weight summary using the month layout's three labels and chart. gotoOverAll
 * reverses the full HealthDTO list so that index 0 is labelled current and the last index initial,
 * then writes both weights and the percent loss. generateFakeSlices reads the same reversed list
 * to build a fixed 360 slice plus a slice for any loss.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeightFragmentOverAll extends Fragment{
	ArrayList<HealthDTO> array7LastDay;
	Activity mActivity;
	Pacpie pacpie;
	TextView tv1,tv2,tv3;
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
		// Called after binding because it writes to the labels and chart directly.
		gotoOverAll();
	    
	    return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}	
	
	public void gotoOverAll(){
		double weightLoss=0.0;		
		HealthDTO hlt = new HealthDTO();
		array7LastDay = hlt.getDataList();
		
		// An empty list leaves the inflated views untouched; generateFakeSlices depends on this
		// guard because it indexes the list.
		if(array7LastDay.size() != 0){
		Collections.reverse(array7LastDay);	
		// Initial 90 and current 81 give 100 * 9 / 90 = 10.0 percent, and a gain gives a negative
		// percent.
		weightLoss = (100*(Double.parseDouble(array7LastDay.get(array7LastDay.size()-1).getWeight()) 
	    			- Double.parseDouble(array7LastDay.get(0).getWeight())))/Double.parseDouble(array7LastDay.get(array7LastDay.size()-1).getWeight());
		tv1.setText("Initial Weight = "+String.format("%.1f", Double.parseDouble(array7LastDay.get(array7LastDay.size()-1).getWeight())));
		tv2.setText("Current Weight = "+String.format("%.1f", Double.parseDouble(array7LastDay.get(0).getWeight())));
		tv3.setText("Weight Loss = "+String.format("%.1f", weightLoss)+"%");
		
		// Holds the raw initial and current weights, in that order.
		values = new float[] { Float.valueOf(array7LastDay.get(array7LastDay.size()-1).getWeight()), Float.valueOf(array7LastDay.get(0).getWeight())};
		
        pacpie.setValues(generateFakeSlices());
												    	
		}		
	}
	public void toggle(View v) {
        pacpie.toggle();
 } 

	/**
	 * Uses the reversed array7LastDay the same way the month version uses tempList: initial 90 and
	 * current 81 give a second slice of 360 * 9 / 90 = 36, while a gain or no change leaves only
	 * the 360 slice.
	 */
	private List<PacpieSlice> generateFakeSlices() {
    List<PacpieSlice> newSlices = new ArrayList<PacpieSlice>();    
    
    PacpieSlice slice = new PacpieSlice();        
    
    slice.count(Float.valueOf(String.valueOf(360)));
    slice.color(Color.parseColor("#5C5B57"));
    newSlices.add(slice);
	
	if (Double.parseDouble(array7LastDay.get(array7LastDay.size()-1).getWeight()) > Double.parseDouble(array7LastDay.get(0).getWeight()))
	{		    
		double weightLoss = (360*(Double.parseDouble(array7LastDay.get(array7LastDay.size()-1).getWeight()) 
	     			- Double.parseDouble(array7LastDay.get(0).getWeight())))/Double.parseDouble(array7LastDay.get(array7LastDay.size()-1).getWeight());
		if(weightLoss > 0){
		        slice = new PacpieSlice();
		        slice.count(Float.valueOf(String.valueOf(weightLoss)));
		        slice.color(Color.parseColor("#74891A"));
		        newSlices.add(slice);
		}
	}
		
    return newSlices;
   }    
	

}
