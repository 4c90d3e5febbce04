/*
 * Hosts the time-period picker. onCreate wires a vertical list to SelectTimeListAdapter, whose row
 * taps call setSelection, and setSelection returns the chosen item to the starting activity and
 * closes this one.
 */
package com.seltebex.controller.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seltebex.R;

public class SelectTimePeriod extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_time_period);
    RecyclerView timePeriodList = (RecyclerView) findViewById(R.id.time_period_list);
    LinearLayoutManager for_recycler = new LinearLayoutManager(this);
    for_recycler.setOrientation(LinearLayoutManager.VERTICAL);
    timePeriodList.setLayoutManager(for_recycler);
    SelectTimeListAdapter selectAdapter = new SelectTimeListAdapter(this);
    timePeriodList.setAdapter(selectAdapter);
    findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Leaving through back sets no result, so the caller gets the default cancelled result
        // with no extras.
        onBackPressed();
      }
    });
  }

  public void setSelection(SelectTimePeriodItem selectTimePeriodItem) {
    Intent intent = new Intent();
    intent.putExtra("time", selectTimePeriodItem.getTime());
    // The image extra is stored as an int resource id, not as a string.
    intent.putExtra("image", selectTimePeriodItem.getImage());
    intent.putExtra("name", selectTimePeriodItem.getName());
    setResult(RESULT_OK, intent);
    finish();
  }
}
