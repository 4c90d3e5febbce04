// Part of the Senssun scale SDK stand-in (not a class of the real SDK): the simulated connection
// and readings shared by fat.BleSDK and eqi.BleEQISDK. The scale is set by system properties
// (listed at the top of BleScan). Every callback is posted to the main thread.
package cn.senssun.ble.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class SimulatedScale {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int deviceType;
	private boolean started;
	private boolean connected;

	protected SimulatedScale(int deviceType) {
		this.deviceType = deviceType;
	}

	protected abstract void serviceReady();

	protected abstract void connectState(boolean connected);

	protected abstract void fatInfoSent(boolean ok);

	protected abstract void measured(FatMeasure measure);

	public void InitSDK(Context context) {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					serviceReady();
				}
			}
		});
	}

	/** Connected when the SDK runs and the address and type are those of the configured scale. */
	protected void connectTo(final String address) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Integer type = Integer.getInteger("scale.type");
				connected = started && address != null && address.equalsIgnoreCase(address())
						&& type != null && type == deviceType;
				connectState(connected);
			}
		});
	}

	/**
	 * The scale takes the user's profile, kept as scale.profile ("height,age,sex"), then the person
	 * on it is measured.
	 */
	public void SendTestFatInfo(final int height, final int age, final int sex, int unit) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				fatInfoSent(connected);
				if (connected) {
					System.setProperty("scale.profile", height + "," + age + "," + sex);
					for (FatMeasure m : readings()) {
						measured(m);
					}
				}
			}
		});
	}

	public void stopSDK(Context context) {
		started = false;
		connected = false;
		handler.removeCallbacksAndMessages(null);
	}

	/** scale.address in upper case, or null when unset or not a Bluetooth address. */
	static String address() {
		String a = System.getProperty("scale.address");
		a = a == null ? null : a.trim().toUpperCase();
		return a != null && BluetoothAdapter.checkBluetoothAddress(a) ? a : null;
	}

	private static List<FatMeasure> readings() {
		List<FatMeasure> out = new ArrayList<>();
		Integer weight = Integer.getInteger("scale.weight");
		Integer fat = Integer.getInteger("scale.fat"), hydration = Integer.getInteger("scale.hydration");
		Integer bone = Integer.getInteger("scale.bone"), muscle = Integer.getInteger("scale.muscle");
		if (weight != null) {
			out.add(new FatMeasure(FatMeasure.DataType.WEIGHT, weight, 0, 0, 0, 0, true));
		}
		if (fat != null || hydration != null || bone != null || muscle != null) {
			out.add(new FatMeasure(FatMeasure.DataType.BODY, orZero(weight), orZero(fat), orZero(hydration),
					orZero(bone), orZero(muscle), true));
		}
		return out;
	}

	private static int orZero(Integer value) {
		return value == null ? 0 : value;
	}
}
