package eu.dorrilin.cardioline;

public class ECG12FilteredData {

    private int index;

    private ECG12Data unfilteredData;

    private double[] leads;

    /**
     * The leads array is stored by reference. The handler passes twelve values in I, II, III,
     * aVF, aVL, aVR, V1 to V6 order.
     */
    public ECG12FilteredData(int index, ECG12Data unfilteredData, double... leads) {
        this.index = index;
        this.unfilteredData = unfilteredData;

        this.leads = leads;
    }

    public int getIndex() {
        return index;
    }

    public ECG12Data getUnfilteredData() {
        return unfilteredData;
    }

    public double[] getLeads() {
        return leads;
    }
}
