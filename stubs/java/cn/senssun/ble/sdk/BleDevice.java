// Stand-in for the Senssun scale SDK's BleDevice: a scale found by BleScan (address and device
// type), passed between screens as a Parcelable.
package cn.senssun.ble.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {
	private final String address;
	private final int deviceType;

	BleDevice(String address, int deviceType) {
		this.address = address;
		this.deviceType = deviceType;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public BluetoothDevice getBluetoothDevice() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(address);
		out.writeInt(deviceType);
	}

	public static final Parcelable.Creator<BleDevice> CREATOR = new Parcelable.Creator<BleDevice>() {
		@Override
		public BleDevice createFromParcel(Parcel in) {
			return new BleDevice(in.readString(), in.readInt());
		}

		@Override
		public BleDevice[] newArray(int size) {
			return new BleDevice[size];
		}
	};
}
