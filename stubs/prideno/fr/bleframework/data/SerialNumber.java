// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.data;

public class SerialNumber {
    private final int year;
    private final int month;
    private final int day;
    private final int deviceNumber;

    private SerialNumber(Builder builder) {
        year = builder.year;
        month = builder.month;
        day = builder.day;
        deviceNumber = builder.deviceNumber;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    @Override
    public String toString() {
        return String.format("%04d%02d%02d%05d", year, month, day, deviceNumber);
    }

    public static class Builder {
        private int year;
        private int month;
        private int day;
        private int deviceNumber;

        public Builder year(int year) {
            this.year = year;
            return this;
        }

        public Builder month(int month) {
            this.month = month;
            return this;
        }

        public Builder day(int day) {
            this.day = day;
            return this;
        }

        public Builder deviceNumber(int deviceNumber) {
            this.deviceNumber = deviceNumber;
            return this;
        }

        public SerialNumber build() {
            return new SerialNumber(this);
        }
    }
}
