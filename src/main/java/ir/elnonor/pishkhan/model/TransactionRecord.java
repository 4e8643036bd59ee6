package ir.elnonor.pishkhan.model;

import com.google.a.a.c_2;

public class TransactionRecord {
    @c_2(a = "transaction_type")
    public String mType;

    @c_2(a = "amount")
    public int mAmount;

    @c_2(a = "balance")
    public int mBalance;

    @c_2(a = "comment")
    public String mComment;

    @c_2(a = "jalali_date")
    public String mDate;

    @c_2(a = "date")
    public String mGeorgianDate;
}
