/*
 * Holds one calculated position result (x/y, BIndex, floor, a six-value direction array and step
 * counters) and carries it through an Android Parcel. Writing and reading use one fixed field
 * order, so a field added to one side must go at the same spot on the other. CREATOR rebuilds an
 * instance by allocating the direction array before reading into it.
 */
package com.zendafen.ihps.service;

import android.os.Parcel;
import android.os.Parcelable;

public class PDRCalcResult implements Parcelable {

    public double x;
    public double y;
    public int BIndex;
    public int floor;
    public double[] direction;
    public int step;
    public int stepLength;
    public int findLinkCount;


    /**
     * Reads fields in the same order writeToParcel wrote them. The direction array must already
     * exist with at least six slots, because values are stored into it rather than into a new
     * array.
     */
    public void readFromParcel(Parcel in) {
        x = in.readDouble();
        y = in.readDouble();
        BIndex = in.readInt();
        floor = in.readInt();

        direction[0] = in.readDouble();
        direction[1] = in.readDouble();
        direction[2] = in.readDouble();
        direction[3] = in.readDouble();
        direction[4] = in.readDouble();
        direction[5] = in.readDouble();

        step = in.readInt();
        stepLength = in.readInt();
        findLinkCount = in.readInt();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(x);
        out.writeDouble(y);
        out.writeInt(BIndex);
        out.writeInt(floor);

        // Six direction entries are always written. The array needs at least six, and any entries
        // past the sixth are not sent.
        out.writeDouble(direction[0]);
        out.writeDouble(direction[1]);
        out.writeDouble(direction[2]);
        out.writeDouble(direction[3]);
        out.writeDouble(direction[4]);
        out.writeDouble(direction[5]);

        out.writeInt(step);
        out.writeInt(stepLength);
        out.writeInt(findLinkCount);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<PDRCalcResult> CREATOR = new Creator<PDRCalcResult>() {
        public PDRCalcResult createFromParcel(Parcel in) {
            return new PDRCalcResult(in);
        }

        public PDRCalcResult[] newArray(int size) {
            return new PDRCalcResult[size];
        }
    };

    public PDRCalcResult(  double x_, double y_,   int BIndex_, int floor_,
                           double[] direction_, int step_, int stepLength_, int findLinkCount_
            ){
        x = x_;
        y = y_;
        BIndex = BIndex_;
        floor = floor_;
        direction = direction_;
        step = step_;
        stepLength = stepLength_;
        findLinkCount = findLinkCount_;
    }

    private PDRCalcResult(Parcel in){
        // readFromParcel fills six direction values
        direction = new double[6];
        readFromParcel(in);
    }
}
