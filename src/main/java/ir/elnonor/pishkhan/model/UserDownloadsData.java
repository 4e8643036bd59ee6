/*
 * Parcelable wrapper for an issue's download count, nested in Issue as user_data.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDownloadsData implements Parcelable {
    public int download_count;

    public UserDownloadsData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only one int is written, and the Parcel constructor reads exactly one int back; any
        // added field needs a matching read in the same position.
        dest.writeInt(this.download_count);

    }

    protected UserDownloadsData(Parcel in) {
        this.download_count = in.readInt();
    }

    public static final Parcelable.Creator<UserDownloadsData> CREATOR = new Parcelable.Creator<UserDownloadsData>() {
        @Override
        public UserDownloadsData createFromParcel(Parcel source) {
            return new UserDownloadsData(source);
        }

        @Override
        public UserDownloadsData[] newArray(int size) {
            return new UserDownloadsData[size];
        }
    };
}
