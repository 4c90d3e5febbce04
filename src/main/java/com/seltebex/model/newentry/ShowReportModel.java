/*
 * Parses a glucose report from JSON text into a list of date/value beans and carries it between
 * screens as a Parcelable. objectFromData builds the model from text. writeToParcel and the Parcel
 * constructor must write and read the same sequence: a count, then date and value for each bean.
 * CREATOR hands that constructor to the platform.
 */
package com.seltebex.model.newentry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The glucose report {"data":[{"date":..,"value":..}]}, passed to Analysis as a Parcelable extra.
 */
public class ShowReportModel implements Parcelable {
	List<DataBean> data;

	public ShowReportModel() {
	}

	/**
	 * Returns null when the text is null or not such JSON. Missing date or value give "".
	 */
	public static ShowReportModel objectFromData(String json) {
		if (json == null)
			return null;
		try {
			JSONObject obj = new JSONObject(json);
			ShowReportModel model = new ShowReportModel();
			List<DataBean> list = new ArrayList<DataBean>();
			// optJSONArray gives null when "data" is missing or is not an array, so such a reply
			// yields a model with an empty list rather than null.
			JSONArray arr = obj.optJSONArray("data");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					// getJSONObject throws JSONException when an element is not an object, and
					// that makes the whole parse return null rather than skip the element.
					JSONObject item = arr.getJSONObject(i);
					DataBean bean = new DataBean();
					bean.setDate(item.optString("date"));
					bean.setValue(item.optString("value"));
					list.add(bean);
				}
			}
			model.setData(list);
			return model;
		} catch (JSONException e) {
			return null;
		}
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean {
		String date;
		String value;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the item count (-1 for no list), then date and value of each item.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (data == null) {
			dest.writeInt(-1);
			return;
		}
		dest.writeInt(data.size());
		for (DataBean bean : data) {
			dest.writeString(bean.getDate());
			dest.writeString(bean.getValue());
		}
	}

	protected ShowReportModel(Parcel in) {
		int size = in.readInt();
		// A written -1 leaves data null, so a model sent with no list arrives with none; a count
		// of 0 gives an empty list, and a count of 2 reads four strings in date, value, date,
		// value order.
		if (size >= 0) {
			data = new ArrayList<DataBean>();
			for (int i = 0; i < size; i++) {
				DataBean bean = new DataBean();
				bean.setDate(in.readString());
				bean.setValue(in.readString());
				data.add(bean);
			}
		}
	}

	public static final Parcelable.Creator<ShowReportModel> CREATOR = new Parcelable.Creator<ShowReportModel>() {
		@Override
		public ShowReportModel createFromParcel(Parcel source) {
			return new ShowReportModel(source);
		}

		@Override
		public ShowReportModel[] newArray(int size) {
			return new ShowReportModel[size];
		}
	};
}
