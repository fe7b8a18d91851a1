/*
 * Holds a four-entry range array, an int function value and a 4×4 int table, all public, and moves
 * them across a Parcel. The Parcel constructor delegates to readFromParcel, so the same method can
 * also refill an existing instance.
 */
package cn.talvizo.cioosdk.program.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SensorTable implements Parcelable {
    public int function;

    protected SensorTable(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SensorTable> CREATOR = new Creator<SensorTable>() {
        @Override
        public SensorTable createFromParcel(Parcel in) {
            return new SensorTable(in);
        }

        @Override
        public SensorTable[] newArray(int size) {
            return new SensorTable[size];
        }
    };

    public SensorTable() {
    }

    public int[] sensorRange = new int[4];
    /**
     * The outer array always has four rows. Each row is replaced wholesale when read, so a row's
     * length follows whatever was written.
     */
    public int[][] sensorTable = new int[4][4];

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order on the wire: sensorRange, function, then rows 0 to 3. readFromParcel must read
        // them in this same order.
        dest.writeIntArray(sensorRange);
        dest.writeInt(function);
        dest.writeIntArray(sensorTable[0]);
        dest.writeIntArray(sensorTable[1]);
        dest.writeIntArray(sensorTable[2]);
        dest.writeIntArray(sensorTable[3]);
    }
    /**
     * Expects exactly the layout from writeToParcel, four rows included. It overwrites sensorRange
     * and every row with new arrays rather than copying into the existing ones.
     */
    public void readFromParcel(Parcel in){
        sensorRange = in.createIntArray();
        function = in.readInt();
        sensorTable[0] = in.createIntArray();
        sensorTable[1] = in.createIntArray();
        sensorTable[2] = in.createIntArray();
        sensorTable[3] = in.createIntArray();

    }
}
