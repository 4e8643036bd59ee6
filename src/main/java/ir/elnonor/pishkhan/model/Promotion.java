/*
 * Parcelable promotion made of a background image, a foreground image and a link string, with both
 * images carried as nested parcelables.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Promotion implements Parcelable {
    public BackgroundImage backgroundImage;
    public ForegroundImage foregroundImage;
    public String link;

    public Promotion() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name along with the object, and a null image is
        // written as a null marker that reads back as null.
        dest.writeParcelable(this.backgroundImage, flags);
        dest.writeParcelable(this.foregroundImage, flags);
        dest.writeString(this.link);
    }

    protected Promotion(Parcel in) {
        // Each read passes its own class's loader so the nested class can be found when
        // unparcelling.
        this.backgroundImage = in.readParcelable(BackgroundImage.class.getClassLoader());
        this.foregroundImage = in.readParcelable(ForegroundImage.class.getClassLoader());
        this.link = in.readString();
    }

    public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
