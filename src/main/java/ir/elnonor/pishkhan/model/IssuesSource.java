/*
 * Parcelable source of issues, holding its id and category_id, its slug, website, title and logo
 * strings, and a nested Price and UserFavoriteData. Both nested objects are written with
 * writeParcelable, so null values survive the round trip, and the reader must follow the exact
 * write order.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IssuesSource implements Parcelable {
    public int id;
    public int category_id;
    public String slug;
    public String website;
    public String title;
    public String logo;
    public Price price;
    public UserFavoriteData user_data;

    public IssuesSource() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.category_id);
        dest.writeString(this.slug);
        dest.writeString(this.website);
        dest.writeString(this.title);
        dest.writeString(this.logo);
        dest.writeParcelable(this.price, flags);
        dest.writeParcelable(this.user_data, flags);
    }

    protected IssuesSource(Parcel in) {
        this.id = in.readInt();
        this.category_id = in.readInt();
        this.slug = in.readString();
        this.website = in.readString();
        this.title = in.readString();
        this.logo = in.readString();
        // Each nested read passes its own class's loader so that the Creator of Price and of
        // UserFavoriteData can be found when unparcelling.
        this.price = in.readParcelable(Price.class.getClassLoader());
        this.user_data = in.readParcelable(UserFavoriteData.class.getClassLoader());
    }

    public static final Parcelable.Creator<IssuesSource> CREATOR = new Parcelable.Creator<IssuesSource>() {
        @Override
        public IssuesSource createFromParcel(Parcel source) {
            return new IssuesSource(source);
        }

        @Override
        public IssuesSource[] newArray(int size) {
            return new IssuesSource[size];
        }
    };
}
