/*
 * Shows a titled pick-list dialog and reports choices to the signup screen. newInstance fills the
 * fields through init and also stores the list and title as arguments. Item taps and the ok button
 * both call okClicked on the host, which must be a SignupActivity or the cast throws.
 */
package com.seltebex.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.seltebex.controller.login.SignupActivity;

import java.util.ArrayList;

	public class MyDialogFragment extends DialogFragment{
		 String[] list;
		 /**
		  * Title and source list are static, so every instance shares them and the last init call
		  * wins.
		  */
		 static String title;
		 static ArrayList<String> valueList;
		 String value;
		public void init(ArrayList<String> valueList2, String title2){
			
			title =title2;
			valueList = valueList2;
			list = new String[valueList2.size()];
			for(int i=0;i<valueList2.size();i++){
				list[i] = valueList2.get(i);
			}
		}
		
		public static DialogFragment newInstance(ArrayList<String> valueList2, String title2){
			
			MyDialogFragment frag = new MyDialogFragment();
			frag.init(valueList2, title2);
			// Kept as arguments, so a fragment rebuilt after rotation can init itself again.
			Bundle args = new Bundle();
			args.putStringArrayList("list", valueList2);
			args.putString("title", title2);
			frag.setArguments(args);
			return frag;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// list is per instance and stays null on a fragment built without init, so it is
			// refilled from the stored arguments.
			if (list == null)
				init(getArguments().getStringArrayList("list"), getArguments().getString("title"));
			AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
			myDialog.setTitle(title)
					.setItems(list, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							value=list[which];
							((SignupActivity)getActivity()).okClicked(value,which);
						}
					}).setPositiveButton("ok", new DialogInterface.OnClickListener() {
						
						// Here which is a button constant rather than an item index, and value is
						// still null if no item was tapped before ok.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((SignupActivity)getActivity()).okClicked(value,which);
						}
					});
			return myDialog.show();
		}
	}
