/*
 * Parcelable pair of ints, width and height, written to a parcel and read back in that same order.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Meta implements Parcelable {
    public int width;
    public int height;

    public Meta() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Order must match writeToParcel, width first and then height, or the two values swap.
     */
    protected Meta(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<Meta> CREATOR = new Parcelable.Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel source) {
            return new Meta(source);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };
}
