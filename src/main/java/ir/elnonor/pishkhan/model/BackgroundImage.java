/*
 * Parcelable model of a background given as a type plus a string value; writeToParcel and the
 * Parcel constructor must keep the same field order, the type first as an int, then the value.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BackgroundImage implements Parcelable {
    public Type type;
    public String value;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a missing type
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.value);
    }

    public static final Creator<BackgroundImage> CREATOR = new Creator<BackgroundImage>() {
        @Override
        public BackgroundImage createFromParcel(Parcel in) {
            return new BackgroundImage(in);
        }

        @Override
        public BackgroundImage[] newArray(int size) {
            return new BackgroundImage[size];
        }
    };

    public BackgroundImage() {

    }

    protected BackgroundImage(Parcel in) {
        int tmpType = in.readInt();
        // Indexes Type.values() with the written ordinal, so sender and receiver need the same
        // enum order; for example, Pattern is written as 1 and read back as values()[1], while -1
        // turns back into null.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.value = in.readString();
    }

    public enum Type {
        Solid,
        Pattern
    }
}
