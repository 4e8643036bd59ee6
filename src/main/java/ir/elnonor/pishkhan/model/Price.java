/*
 * Parcelable set of six price strings, the digital group then the print group, each as price,
 * discount and fee. They stay strings here, but IssueViewerFragment parses digital_fee with
 * Integer.parseInt, so that field is expected to hold a decimal integer.
 */
package ir.elnonor.pishkhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Price implements Parcelable {
    public String digital_price;
    public String digital_discount;
    public String digital_fee;
    public String print_price;
    public String print_discount;
    public String print_fee;

    public Price() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.digital_price);
        dest.writeString(this.digital_discount);
        dest.writeString(this.digital_fee);
        dest.writeString(this.print_price);
        dest.writeString(this.print_discount);
        dest.writeString(this.print_fee);
    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them.
     */
    protected Price(Parcel in) {
        this.digital_price = in.readString();
        this.digital_discount = in.readString();
        this.digital_fee = in.readString();
        this.print_price = in.readString();
        this.print_discount = in.readString();
        this.print_fee = in.readString();
    }

    public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel source) {
            return new Price(source);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };
}
