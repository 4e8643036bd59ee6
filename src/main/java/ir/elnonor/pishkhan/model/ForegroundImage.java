/*
 * Parcelable description of a foreground image: its path, size, type, width and height, all held
 * as strings.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ForegroundImage implements Parcelable {
    public String path;
    public String size;
    public String type;
    public String width;
    public String height;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings are written in a fixed order that the Parcel constructor reads back one
        // for one; swapping two writes on one side only, such as width and height, puts each value
        // into the other field.
        dest.writeString(this.path);
        dest.writeString(this.size);
        dest.writeString(this.type);
        dest.writeString(this.width);
        dest.writeString(this.height);
    }

    public static final Creator<ForegroundImage> CREATOR = new Creator<ForegroundImage>() {
        @Override
        public ForegroundImage createFromParcel(Parcel in) {
            return new ForegroundImage(in);
        }

        @Override
        public ForegroundImage[] newArray(int size) {
            return new ForegroundImage[size];
        }
    };

    public ForegroundImage() {

    }

    protected ForegroundImage(Parcel in) {
        this.path = in.readString();
        this.size = in.readString();
        this.type = in.readString();
        this.width = in.readString();
        this.height = in.readString();
    }
}
