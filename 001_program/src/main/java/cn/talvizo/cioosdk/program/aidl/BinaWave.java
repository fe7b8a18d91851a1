/*
 * Carries three frequency and three amplitude ints across a Parcel and exposes them only through
 * getters. The no-arg constructor leaves all six at zero, so real values arrive only by
 * unparcelling.
 */
package cn.talvizo.cioosdk.program.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class BinaWave implements Parcelable {
    private int freq1;
    private int freq2;
    private int freq3;
    private int amp1;
    private int amp2;
    private int amp3;

    public BinaWave() {
    }

    /**
     * Reading is positional and must follow writeToParcel exactly: freq1 to freq3, then amp1 to
     * amp3. Swapping two reads would silently exchange their values.
     */
    protected BinaWave(Parcel in) {
        freq1 = in.readInt();
        freq2 = in.readInt();
        freq3 = in.readInt();
        amp1 = in.readInt();
        amp2 = in.readInt();
        amp3 = in.readInt();
    }

    public static final Creator<BinaWave> CREATOR = new Creator<BinaWave>() {
        @Override
        public BinaWave createFromParcel(Parcel in) {
            return new BinaWave(in);
        }

        @Override
        public BinaWave[] newArray(int size) {
            return new BinaWave[size];
        }
    };

    public int getFreq1() {
        return freq1;
    }

    public int getFreq2() {
        return freq2;
    }

    public int getFreq3() {
        return freq3;
    }

    public int getAmp1() {
        return amp1;
    }

    public int getAmp2() {
        return amp2;
    }

    public int getAmp3() {
        return amp3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(freq1);
        parcel.writeInt(freq2);
        parcel.writeInt(freq3);
        parcel.writeInt(amp1);
        parcel.writeInt(amp2);
        parcel.writeInt(amp3);
    }
}
