/*
 * Carries five power ints (tp, vlf, lf, hf, vhf) plus a time value across a Parcel. Only time has
 * a setter, so the other five stay zero unless the object was rebuilt from a Parcel.
 */
package cn.talvizo.cioosdk.program.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class HrvPower implements Parcelable {
    private  int tp;
    private int vlf;
    private int lf;
    private int hf;
    private int vhf;

    public HrvPower() {
    }

    public int getTp() {
        return tp;
    }

    public int getVlf() {
        return vlf;
    }

    public int getLf() {
        return lf;
    }

    public int getHf() {
        return hf;
    }

    public int getVhf() {
        return vhf;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Reads six ints in the order writeToParcel writes them, with time last. A mismatch would
     * shift values into the wrong fields.
     */
    protected HrvPower(Parcel in) {
        tp = in.readInt();
        vlf = in.readInt();
        lf = in.readInt();
        hf = in.readInt();
        vhf = in.readInt();
        time = in.readInt();
    }

    public static final Creator<HrvPower> CREATOR = new Creator<HrvPower>() {
        @Override
        public HrvPower createFromParcel(Parcel in) {
            return new HrvPower(in);
        }

        @Override
        public HrvPower[] newArray(int size) {
            return new HrvPower[size];
        }
    };

    /**
     * Declared below the constructor, which Java allows. It defaults to 0 until setTime or
     * unparcelling sets it.
     */
    private int time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(tp);
        parcel.writeInt(vlf);
        parcel.writeInt(lf);
        parcel.writeInt(hf);
        parcel.writeInt(vhf);
        parcel.writeInt(time);
    }
}
