/*
 * Generic, Gson-mapped collection of items with an id, title, type and has_more flag, which can
 * also be sent as a Parcelable. Its type decides which class loader reads the item list back:
 * issue items load with Issue's loader, promotion items with Promotion's.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KCollection<T> implements Parcelable {
    @SerializedName("id")
    public String mId;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("type")
    public Type mType;
    @SerializedName("items")
    public ArrayList<T> items;
    @SerializedName("has_more")
    public boolean hasMore;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mTitle);
        // The type is stored as its ordinal, or -1 when it is null; the reader turns -1 back into
        // null and any other value n into Type.values()[n].
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        // Items go last because the reader picks their class loader from the type it read before
        // them.
        dest.writeList(this.items);
    }

    public KCollection() {
    }

    /**
     * Takes a raw ArrayList, so its element types are not checked against T.
     */
    public KCollection(String id, String title, Type type, boolean hasMore, ArrayList items) {
        this.mId = id;
        this.mTitle = title;
        this.mType = type;
        this.hasMore = hasMore;
        this.items = items;
    }

    protected KCollection(Parcel in) {
        this.mId = in.readString();
        this.mTitle = in.readString();
        int tmpMType = in.readInt();
        this.mType = tmpMType == -1 ? null : Type.values()[tmpMType];
        this.hasMore = in.readByte() != 0;
        // The list starts empty and stays empty when the type read back is null, since no readList
        // call runs then.
        this.items = new ArrayList<>();

        // the item class loader depends on the collection type
        if (mType != null) {
            switch (mType) {
                case issue:
                    in.readList(this.items, Issue.class.getClassLoader());
                    break;
                case promotion:
                    in.readList(this.items, Promotion.class.getClassLoader());
                    break;
            }
        }
    }

    public static final Parcelable.Creator<KCollection> CREATOR = new Parcelable.Creator<KCollection>() {
        @Override
        public KCollection createFromParcel(Parcel source) {
            return new KCollection(source);
        }

        @Override
        public KCollection[] newArray(int size) {
            return new KCollection[size];
        }
    };

    public enum Type {
        promotion, issue
    }
}
