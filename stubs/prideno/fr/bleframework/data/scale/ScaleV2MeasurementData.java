// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.data.scale;

public class ScaleV2MeasurementData {
    private final String mac;
    private final long timestamp;
    private final int weight;
    private final int bodyFatPercentage;
    private final int waterPercentage;
    private final boolean bodyCompoFlag;
    private final int musclePercentage;
    private final int boneWeight;
    private final int BMR;
    private final boolean profileFlag;
    private final boolean lockFlag;

    private ScaleV2MeasurementData(Builder builder) {
        mac = builder.mac;
        timestamp = builder.timestamp;
        weight = builder.weight;
        bodyFatPercentage = builder.bodyFatPercentage;
        waterPercentage = builder.waterPercentage;
        bodyCompoFlag = builder.bodyCompoFlag;
        musclePercentage = builder.musclePercentage;
        boneWeight = builder.boneWeight;
        BMR = builder.BMR;
        profileFlag = builder.profileFlag;
        lockFlag = builder.lockFlag;
    }

    public int getWeight() {
        return weight;
    }

    public int getBodyFatPercentage() {
        return bodyFatPercentage;
    }

    public int getWaterPercentage() {
        return waterPercentage;
    }

    public int getMusclePercentage() {
        return musclePercentage;
    }

    public int getBoneWeight() {
        return boneWeight;
    }

    public int getBMR() {
        return BMR;
    }

    public boolean isLockFlag() {
        return lockFlag;
    }

    public static class Builder {
        private final String mac;
        private final long timestamp;
        private int weight;
        private int bodyFatPercentage;
        private int waterPercentage;
        private boolean bodyCompoFlag;
        private int musclePercentage;
        private int boneWeight;
        private int BMR;
        private boolean profileFlag;
        private boolean lockFlag;

        public Builder(String mac, long timestamp) {
            this.mac = mac;
            this.timestamp = timestamp;
        }

        public Builder weight(int weight) {
            this.weight = weight;
            return this;
        }

        public Builder bodyFatPercentage(int bodyFatPercentage) {
            this.bodyFatPercentage = bodyFatPercentage;
            return this;
        }

        public Builder waterPercentage(int waterPercentage) {
            this.waterPercentage = waterPercentage;
            return this;
        }

        public Builder bodyCompoFlag(boolean bodyCompoFlag) {
            this.bodyCompoFlag = bodyCompoFlag;
            return this;
        }

        public Builder musclePercentage(int musclePercentage) {
            this.musclePercentage = musclePercentage;
            return this;
        }

        public Builder boneWeight(int boneWeight) {
            this.boneWeight = boneWeight;
            return this;
        }

        public Builder BMR(int BMR) {
            this.BMR = BMR;
            return this;
        }

        public Builder profileFlag(boolean profileFlag) {
            this.profileFlag = profileFlag;
            return this;
        }

        public Builder lockFlag(boolean lockFlag) {
            this.lockFlag = lockFlag;
            return this;
        }

        public ScaleV2MeasurementData build() {
            return new ScaleV2MeasurementData(this);
        }
    }
}
