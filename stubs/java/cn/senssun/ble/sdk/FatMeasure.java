// Stand-in for the Senssun scale SDK's FatMeasure: one reading from the scale, either a weight
// (data type 0) or the body values (data type 1); all values in tenths.
package cn.senssun.ble.sdk;

public class FatMeasure {
	public enum DataType {
		WEIGHT(0), BODY(1);

		private final int value;

		DataType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private final DataType dataType;
	private final int weightKg, fat, hydration, bone, muscle;
	private final boolean stable;

	public FatMeasure(DataType dataType, int weightKg, int fat, int hydration, int bone, int muscle, boolean stable) {
		this.dataType = dataType;
		this.weightKg = weightKg;
		this.fat = fat;
		this.hydration = hydration;
		this.bone = bone;
		this.muscle = muscle;
		this.stable = stable;
	}

	public DataType getDataType() {
		return dataType;
	}

	public int getWeightKg() {
		return weightKg;
	}

	public int getFat() {
		return fat;
	}

	public int getHydration() {
		return hydration;
	}

	public int getBone() {
		return bone;
	}

	public int getMuscle() {
		return muscle;
	}

	public boolean isIfStable() {
		return stable;
	}
}
