/*
 * Record of one issue download, tracked through an int status that starts pending and is moved to
 * successful or failed by the setters, together with the local file path.
 */
package ir.elnonor.pishkhan.model;

import ir.elnonor.pishkhan.widget.FormatHelper;

public class DownloadItem {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_SUCCESSFUL = 3;
    public static final int STATUS_DELETED = 4;
    public long id;
    public String searchId;
    public String name;
    public String patch;
    public int status;
    public String localPath;
    public Issue issue;

    public DownloadItem(long id, String searchId, String name, String patch, Issue issue) {
        this.id = id;
        this.searchId = searchId;
        this.name = name;
        this.patch = patch;
        // New items always start pending with a null local path; setSuccessful or setFail moves
        // them on.
        this.status = STATUS_PENDING;
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }

    /**
     * Builds the key as the source id, a pipe and the date after FormatHelper.formatDate, so
     * source 12 gives "12|" followed by the formatted date.
     */
    public static String makeSearchId(int sourceId, String issueDate) {
        issueDate = FormatHelper.formatDate(issueDate);
        return String.valueOf(sourceId) + "|" + issueDate;
    }

    public void setSuccessful(String localPath) {
        this.status = STATUS_SUCCESSFUL;
        this.localPath = localPath;
    }

    public void setFail() {
        this.status = STATUS_FAILED;
        this.localPath = "";
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
