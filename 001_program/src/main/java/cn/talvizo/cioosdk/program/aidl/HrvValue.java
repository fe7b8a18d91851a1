/*
 * Holds interval and heart-rate statistics as ints, plus an int array, and moves them across a
 * Parcel. Nine scalar fields and the array have getters but no setters. A default-constructed
 * object therefore carries zeros and a five-element zero array, and real values come only from
 * unparcelling.
 */
package cn.talvizo.cioosdk.program.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class HrvValue implements Parcelable{
    public HrvValue() {
        // Preallocating the array means getIarsData never returns null on a default-constructed
        // instance.
        iarsData = new int[5];
    }

    protected HrvValue(Parcel in) {
        rrSum = in.readInt();
        sdnn = in.readInt();
        rmssd = in.readInt();
        heartRate = in.readInt();
        nn50 = in.readInt();
        nn100 = in.readInt();
        rrMax = in.readInt();
        rrMin = in.readInt();
        rrRange = in.readInt();
        // The array is read last, after the nine ints, with its length taken from the stream. Its
        // size therefore matches the sender's array, not necessarily five.
        iarsData = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rrSum);
        dest.writeInt(sdnn);
        dest.writeInt(rmssd);
        dest.writeInt(heartRate);
        dest.writeInt(nn50);
        dest.writeInt(nn100);
        dest.writeInt(rrMax);
        dest.writeInt(rrMin);
        dest.writeInt(rrRange);
        // writeIntArray writes the length before the elements, which is what lets createIntArray
        // rebuild it.
        dest.writeIntArray(iarsData);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HrvValue> CREATOR = new Creator<HrvValue>() {
        @Override
        public HrvValue createFromParcel(Parcel in) {
            return new HrvValue(in);
        }

        @Override
        public HrvValue[] newArray(int size) {
            return new HrvValue[size];
        }
    };

    /**
     * Returns the stored array itself, so a caller's edits change this object's data.
     */
    public int[] getIarsData() {
        return iarsData;
    }

    public int getRrSum() {
        return rrSum;
    }

    public int getSdnn() {
        return sdnn;
    }

    public int getRmssd() {
        return rmssd;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getNn50() {
        return nn50;
    }

    public int getNn100() {
        return nn100;
    }

    public int getRrMax() {
        return rrMax;
    }

    public int getRrMin() {
        return rrMin;
    }

    public int getRrRange() {
        return rrRange;
    }

    private int rrSum;
    private int sdnn;
    private int rmssd;
    private int heartRate;
    private int nn50;
    private int nn100;
    private int rrMax;
    private int rrMin;
    private int rrRange;
    private int[] iarsData;
}
