/*
 * Declares storage for download items: insert, update and delete one item, clear all items, and
 * look items up by status, by id, by search id or as uncompleted.
 */
package ir.elnonor.pishkhan.DataAccess;

import ir.elnonor.pishkhan.model.DownloadItem;

import java.util.List;

public interface DownloadItemDao {
    void insertItem(DownloadItem downloadItem);

    void updateItem(DownloadItem downloadItem);

    void deleteItem(DownloadItem downloadItem);

    void deleteAllItems();

    List<DownloadItem> getItemsByStatus(int status);

    List<DownloadItem> getUncompletedItems();

    DownloadItem getItemById(long id);

    DownloadItem getItemBySearchId(String searchId);
}
