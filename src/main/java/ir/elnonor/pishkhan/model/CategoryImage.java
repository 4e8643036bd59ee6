/*
 * Parcelable holder for a single image URL string, embedded in Category as its image.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryImage implements Parcelable {
    public String url;

    public CategoryImage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    /**
     * Reads back the single string that writeToParcel wrote; any new field must be written and
     * read in the same position on both sides.
     */
    protected CategoryImage(Parcel in) {
        this.url = in.readString();
    }

    public static final Parcelable.Creator<CategoryImage> CREATOR = new Parcelable.Creator<CategoryImage>() {
        @Override
        public CategoryImage createFromParcel(Parcel source) {
            return new CategoryImage(source);
        }

        @Override
        public CategoryImage[] newArray(int size) {
            return new CategoryImage[size];
        }
    };
}
