/*
 * Parcelable wrapper for a source's favorite value, nested in IssuesSource as user_data and sent
 * as a single int.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserFavoriteData implements Parcelable {
    /**
     * A named favorite value; since favorite is parcelled as a plain int, this value passes
     * through a parcel round trip unchanged.
     */
    public static final int IN_PROGRESS_FAVORITE = -13;
    public int favorite;

    public UserFavoriteData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.favorite);
    }

    protected UserFavoriteData(Parcel in) {
        this.favorite = in.readInt();
    }

    public static final Parcelable.Creator<UserFavoriteData> CREATOR = new Parcelable.Creator<UserFavoriteData>() {
        @Override
        public UserFavoriteData createFromParcel(Parcel source) {
            return new UserFavoriteData(source);
        }

        @Override
        public UserFavoriteData[] newArray(int size) {
            return new UserFavoriteData[size];
        }
    };
}
