// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.data.scale;

/**
 * A user profile kept by the scale, in its slot id (1 to 8).
 */
public class ScaleV2ProfileData {
    private final String mac;
    private final long timestamp;
    private final int id;
    private final boolean active;
    private final int height;
    private final int age;
    private final int gender;

    public ScaleV2ProfileData(String mac, long timestamp, int id, boolean active, int height, int age, int gender) {
        this.mac = mac;
        this.timestamp = timestamp;
        this.id = id;
        this.active = active;
        this.height = height;
        this.age = age;
        this.gender = gender;
    }

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public int getHeight() {
        return height;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    @Override
    public String toString() {
        return "ScaleV2ProfileData{mac=" + mac + ", timestamp=" + timestamp + ", id=" + id + ", active=" + active
                + ", height=" + height + ", age=" + age + ", gender=" + gender + '}';
    }
}
