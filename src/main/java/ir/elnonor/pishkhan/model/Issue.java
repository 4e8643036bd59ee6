/*
 * Parcelable issue belonging to an IssuesSource, carrying its pdf, date and jalali_date strings, a
 * purchasable flag and nested image, meta, download and source objects. The nested objects travel
 * as Parcelables read with their own class loaders, and the Parcel constructor reads fields in
 * exactly the order writeToParcel writes them.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Issue implements Parcelable {
    public int id;
    public String pdf;
    public String date;
    public String jalali_date;
    public boolean purchasable;
    public Image image;

    public Meta meta;

    public UserDownloadsData user_data;

    public IssuesSource source;
    public int source_id;


    public Issue() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.pdf);
        dest.writeString(this.date);
        dest.writeString(this.jalali_date);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.purchasable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.meta, flags);
        dest.writeParcelable(this.user_data, flags);
        dest.writeParcelable(this.source, flags);
        dest.writeInt(this.source_id);
    }

    protected Issue(Parcel in) {
        this.id = in.readInt();
        this.pdf = in.readString();
        this.date = in.readString();
        this.jalali_date = in.readString();
        this.purchasable = in.readByte() != 0;
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.meta = in.readParcelable(Meta.class.getClassLoader());
        this.user_data = in.readParcelable(UserDownloadsData.class.getClassLoader());
        this.source = in.readParcelable(IssuesSource.class.getClassLoader());
        this.source_id = in.readInt();

        // fall back to the embedded source's id when none was stored
        if (this.source_id == 0 && this.source != null) {
            // For a parcel with source_id 0 and a source whose id is 7, the issue ends up with
            // source_id 7; a non-zero stored value is kept as read.
            this.source_id = this.source.id;
        }
    }

    public static final Parcelable.Creator<Issue> CREATOR = new Parcelable.Creator<Issue>() {
        @Override
        public Issue createFromParcel(Parcel source) {
            return new Issue(source);
        }

        @Override
        public Issue[] newArray(int size) {
            return new Issue[size];
        }
    };

    /**
     * Not written to the parcel, so an Issue recreated from one always has displayOrder 0.
     */
    public int displayOrder;
}
