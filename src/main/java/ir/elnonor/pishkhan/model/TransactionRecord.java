/*
 * Gson-mapped transaction row with a type string, int amount and balance, and a comment, with
 * mDate taken from jalali_date and mGeorgianDate from date.
 */
package ir.elnonor.pishkhan.model;

import com.google.gson.annotations.SerializedName;

public class TransactionRecord {
    @SerializedName("transaction_type")
    public String mType;

    @SerializedName("amount")
    public int mAmount;

    @SerializedName("balance")
    public int mBalance;

    @SerializedName("comment")
    public String mComment;

    @SerializedName("jalali_date")
    public String mDate;

    @SerializedName("date")
    public String mGeorgianDate;
}
