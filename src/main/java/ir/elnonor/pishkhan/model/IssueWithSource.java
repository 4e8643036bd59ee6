/*
 * Plain data holder with the same fields as Issue plus a list of IssuesSource entries; unlike
 * Issue it is not Parcelable.
 */
package ir.elnonor.pishkhan.model;

import java.util.List;

public class IssueWithSource {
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

    public List<IssuesSource> sources;

    public int displayOrder;
}
