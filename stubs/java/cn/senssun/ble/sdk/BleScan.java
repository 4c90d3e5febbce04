// Stand-in for the Senssun scale SDK's BleScan: a simulated scan that "finds" the one scale set up
// through system properties given at run time (nothing is fixed in code):
//   scale.type      device type the scale reports (2 = body-fat scale, 9 = EQI scale); unset: no scale
//   scale.address   its Bluetooth address, e.g. AA:BB:CC:DD:EE:FF; unset or invalid: no scale
//   scale.weight    weight reading in tenths of kg (e.g. 725 = 72.5 kg); unset: no weight reading
//   scale.fat, scale.hydration, scale.bone, scale.muscle
//                   body readings in tenths; when none is set no body reading is sent, unset ones read 0
//   scale.profile   set by the scale: the last profile sent to it, "height,age,sex"
// A scan reports the scale (if set) through OnScanListening, then ends after the scan period with
// OnScanFinish. Callbacks run on the main thread.
package cn.senssun.ble.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BleScan {
	public interface OnScanListening {
		void OnListening(BleDevice device);
	}

	public interface OnScanFinish {
		void OnListening();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnScanListening onScanListening;
	private OnScanFinish onScanFinish;

	/** Nothing to set up: the simulated scan needs no Bluetooth service. */
	public void Create(Context context) {
	}

	public void setOnScanListening(OnScanListening listener) {
		onScanListening = listener;
	}

	public void setOnScanFinish(OnScanFinish listener) {
		onScanFinish = listener;
	}

	/** Starts (or restarts) a scan that lasts period milliseconds. */
	public void ScanLeStartDevice(int period) {
		handler.removeCallbacksAndMessages(null);
		final BleDevice device = configuredDevice();
		if (device != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (onScanListening != null) {
						onScanListening.OnListening(device);
					}
				}
			});
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (onScanFinish != null) {
					onScanFinish.OnListening();
				}
			}
		}, period);
	}

	public void scanLeStopDevice() {
		handler.removeCallbacksAndMessages(null);
	}

	/** The scale given by scale.type and scale.address, or null when either is missing. */
	private static BleDevice configuredDevice() {
		Integer type = Integer.getInteger("scale.type");
		String address = SimulatedScale.address();
		return type == null || address == null ? null : new BleDevice(address, type);
	}
}
