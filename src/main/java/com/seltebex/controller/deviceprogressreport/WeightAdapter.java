/*
 * A list adapter that shows one row per HealthDTO, with a short date label and a progress bar for
 * the weight. getView reuses rows through a ViewHolder, builds the label with gotoChangeDateFormat
 * and fills the bar with gotoProgressBar.
 */
package com.seltebex.controller.deviceprogressreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.dayplan.HealthDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WeightAdapter extends BaseAdapter {

	public LayoutInflater inflater = null;
	Context context;
	ArrayList<HealthDTO> helthTrackList;

	public WeightAdapter(Context context, ArrayList<HealthDTO> helthTrackList) {
		this.context = context;
		this.helthTrackList = helthTrackList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return helthTrackList.size();
	}

	@Override
	public Object getItem(int position) {
		return helthTrackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		// Rows are inflated only when no recycled view is offered; otherwise the stored holder
		// saves the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();

			vi = inflater.inflate(R.layout.row_weight, null);

			holder.tv_Date = (TextView) vi.findViewById(R.id.tv_Date);
			holder.progressBar = (ProgressBar) vi
					.findViewById(R.id.progressBar);
			holder.tv_Progress = (TextView) vi.findViewById(R.id.tv_progress);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// The range is 0 to 1000, which matches the scaling in gotoProgressBar.
		holder.progressBar.setMax(1000);

		// The label keeps the first three letters of the weekday and the day number, so "Monday 5
		// ..." becomes "Mon 5".
		String[] date = gotoChangeDateFormat(position).split(" ");
		holder.tv_Date.setText(date[0].substring(0, 3) + " " + date[1]);

		gotoProgressBar(holder.progressBar, holder.tv_Progress, helthTrackList
				.get(position).getWeight());

		return vi;
	}

	/**
	 * Turns the entry's yyyy-MM-dd string into dd/MM/yyyy, parses it, and formats it as "EEEE d
	 * MMM yyyy" in the default locale; on a parse failure it returns null.
	 */
	private String gotoChangeDateFormat(int position) {
		SimpleDateFormat newDateFormat = new SimpleDateFormat("dd/MM/yyyy");

		String myDay = null;
		try {
			String[] splitArray = helthTrackList.get(position).getDate()
					.split("-");

			Date myDate = newDateFormat.parse(splitArray[2] + "/"
					+ splitArray[1] + "/" + splitArray[0]);

			newDateFormat.applyPattern("EEEE d MMM yyyy");
			myDay = newDateFormat.format(myDate);

			return myDay;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	class ViewHolder {
		TextView tv_Date, tv_Progress;
		ProgressBar progressBar;
	}

	public void gotoProgressBar(ProgressBar progressBar, TextView textView,
			String value) {

		if (value != null && !value.equalsIgnoreCase("")
				&& !value.equalsIgnoreCase("null")) {

			// scale the weight to the 0..1000 range of the bar, 150 being the maximum
			String[] valueProgress1 = String.format(Locale.US, "%.2f",
					(Double.parseDouble(value) * 1000) / 150)
					.split("\\.");

			// Locale.US makes the decimal separator a dot, which the split depends on. For
			// example, "75" gives 500.00, and the bar is set to 500.
			progressBar.setProgress(Integer.valueOf(valueProgress1[0]));
			textView.setText(String.format("%.1f", Double.parseDouble(value)));

		} else {
			// For null, empty or "null" values, only the bar is reset; the text view is not
			// written.
			progressBar.setProgress(Integer.valueOf(0));
		}
	}

}
