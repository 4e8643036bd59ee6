/*
 * Parcelable holder of an image's three strings, thumb, full and mobile, so it can travel inside
 * other parcelled models.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
    public String thumb;
    public String full;
    public String mobile;

    public Image() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumb);
        dest.writeString(this.full);
        dest.writeString(this.mobile);
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them; changing only one side mixes
     * up the fields.
     */
    protected Image(Parcel in) {
        this.thumb = in.readString();
        this.full = in.readString();
        this.mobile = in.readString();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
