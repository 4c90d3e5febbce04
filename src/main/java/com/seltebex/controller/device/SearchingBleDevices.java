/*
 * Scans for nearby scale devices from the moment the screen opens and restarts each scan period
 * when it ends. The scan callback records every device it reports in mbleDevice and routes it by
 * device type. The Connect button reads that same field afterwards, so it acts on whichever device
 * was reported last.
 */
package com.seltebex.controller.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.senssun.ble.sdk.BleDevice;
import cn.senssun.ble.sdk.BleScan;

import com.seltebex.R;
import com.seltebex.controller.main.MainActivity;

/**
 * Scans without stopping until the screen is destroyed, and opens the weight screen for the first
 * device of type 2 or 9.
 */
public class SearchingBleDevices extends Activity {
	BleScan mbleScan = new BleScan();
	/**
	 * Set for each device reported, whatever its type.
	 */
	BleDevice mbleDevice;
	TextView viewDevice;
	Button scanButton, connectButton;
	boolean mscan = true;
	/**
	 * The period passed to every ScanLeStartDevice call in this class.
	 */
	static final int Scan_Period = 10000;
	/**
	 * Lets the anonymous listeners use this activity as a context.
	 */
	Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_one);

		setBluetooth(true);
		scanButton = (Button) findViewById(R.id.buttonScan);
		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts another scan period on demand.
				mbleScan.ScanLeStartDevice(Scan_Period);
				mscan = true;
			}
		});
		
		connectButton = (Button) findViewById(R.id.buttonConnect);
		viewDevice = (TextView) findViewById(R.id.textView2);
		// Create runs before the listeners are set and before the first scan starts.
		mbleScan.Create(this);
		mbleScan.setOnScanListening(new BleScan.OnScanListening() {

			@Override
			public void OnListening(BleDevice Device) {
				mbleDevice = Device;
				if (mbleDevice.getDeviceType() == 2) 
				{
					viewDevice.setText("Device Connected");
					Intent newActivity = new Intent(mActivity, BLEWeight.class);
					newActivity.putExtra("DEVICE_ADDRESS", mbleDevice);
					// The scan is stopped before the weight screen opens.
					mbleScan.scanLeStopDevice();
					startActivity(newActivity);
				}
				else if (mbleDevice.getDeviceType() == 9) 
				{
					viewDevice.setText("Device Connected");
					Intent newActivity = new Intent(mActivity, EQIWeight.class);
					newActivity.putExtra("DEVICE_ADDRESS", mbleDevice);
					mbleScan.scanLeStopDevice();
					startActivity(newActivity);
				}
				else
				{
					// Unsupported types only show their type number, and scanning goes on.
					Toast.makeText(mActivity, "This device has type "+mbleDevice.getDeviceType(), Toast.LENGTH_LONG).show();
				}

			}
		});
		// Restart scanning whenever a scan period ends
		mbleScan.setOnScanFinish(new BleScan.OnScanFinish() {

			@Override
			public void OnListening() {
				mscan = false;
				mbleScan.ScanLeStartDevice(Scan_Period);
				mscan = true;

			}
		});
		mbleScan.ScanLeStartDevice(Scan_Period);
		mscan = true;
		connectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mbleDevice == null) {
					return;
				}
				// Only type 2 is handled here; a type 9 device is opened only from the scan
				// listener.
				switch (mbleDevice.getDeviceType()) {
				
				case 2:
					Intent newActivity = new Intent(
							SearchingBleDevices.this.getApplicationContext(),
							BLEWeight.class);
					newActivity.putExtra("DEVICE_ADDRESS", mbleDevice);
					mbleScan.scanLeStopDevice();
					startActivity(newActivity);
					break;

				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan, so no scan period ends after the screen is gone and starts another.
		mbleScan.scanLeStopDevice();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Goes back to the main screen explicitly and then finishes this one.
		startActivity(new Intent(SearchingBleDevices.this, MainActivity.class));
		finish();
	}

	/**
	 * Returns the result of the enable or disable request, or true when no change is needed.
	 */
	public boolean setBluetooth(boolean enable) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		boolean enabled = bluetoothAdapter.isEnabled();
		if (enable && !enabled) {
			return bluetoothAdapter.enable();
		} else if (!enable && enabled) {
			return bluetoothAdapter.disable();
		}
		return true;

	}


}
