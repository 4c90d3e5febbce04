// Stand-in for the Senssun scale SDK's BleEQISDK (EQI scale, device type 9): connects to the
// simulated scale of SimulatedScale and hands its callbacks to the app's listeners.
package cn.senssun.ble.sdk.eqi;

import cn.senssun.ble.sdk.BleDevice;
import cn.senssun.ble.sdk.FatMeasure;
import cn.senssun.ble.sdk.SimulatedScale;

/**
 * Forwards each SimulatedScale callback to its listener and drops it when none is set; Connect
 * passes the device's address, and a null device gives a failed connection.
 */
public class BleEQISDK extends SimulatedScale {
	public interface OnInitService {
		void OnInitService();
	}

	public interface OnConnectState {
		void OnState(boolean issuc);
	}

	public interface OnSendFatTestListener {
		void OnListener(boolean issuc);
	}

	public interface OnMeasure {
		void OnData(FatMeasure measure);
	}

	private OnInitService onInitService;
	private OnConnectState onConnectState;
	private OnSendFatTestListener onSendFatTestListener;
	private OnMeasure onMeasure;

	public BleEQISDK() {
		super(9);
	}

	public void Connect(BleDevice device) {
		connectTo(device == null ? null : device.getBluetoothDevice().getAddress());
	}

	public void setOnInitService(OnInitService listener) {
		onInitService = listener;
	}

	public void setOnConnectState(OnConnectState listener) {
		onConnectState = listener;
	}

	public void setOnSendFatTestListener(OnSendFatTestListener listener) {
		onSendFatTestListener = listener;
	}

	public void setOnMeasure(OnMeasure listener) {
		onMeasure = listener;
	}

	@Override
	protected void serviceReady() {
		if (onInitService != null) {
			onInitService.OnInitService();
		}
	}

	@Override
	protected void connectState(boolean connected) {
		if (onConnectState != null) {
			onConnectState.OnState(connected);
		}
	}

	@Override
	protected void fatInfoSent(boolean ok) {
		if (onSendFatTestListener != null) {
			onSendFatTestListener.OnListener(ok);
		}
	}

	@Override
	protected void measured(FatMeasure measure) {
		if (onMeasure != null) {
			onMeasure.OnData(measure);
		}
	}
}
