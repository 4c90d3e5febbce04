// Stand-in for the Senssun scale SDK's BleSDK (body-fat scale, device type 2): connects to the
// simulated scale of SimulatedScale by address and hands its callbacks to the app's listeners.
package cn.senssun.ble.sdk.fat;

import cn.senssun.ble.sdk.FatMeasure;
import cn.senssun.ble.sdk.SimulatedScale;

/**
 * Forwards each SimulatedScale callback to its listener and drops it when none is set; Connect
 * matches the address and device type 2 against the configured scale.
 */
public class BleSDK extends SimulatedScale {
	public interface OnInitService {
		void OnInitService();
	}

	public interface OnConnectState {
		void OnConnectState(boolean State);
	}

	public interface OnSendFatTestListener {
		void OnListener(boolean isSuc);
	}

	public interface OnMeasure {
		void OnMeasure(FatMeasure fatMeasure);
	}

	private OnInitService onInitService;
	private OnConnectState onConnectState;
	private OnSendFatTestListener onSendFatTestListener;
	private OnMeasure onMeasure;

	public BleSDK() {
		super(2);
	}

	public void Connect(String address) {
		connectTo(address);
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
			onConnectState.OnConnectState(connected);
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
			onMeasure.OnMeasure(measure);
		}
	}
}
