/*
 * Declares four callbacks that a player implementation provides to its callers.
 */
package jp.zenvebex.tigsdk.internal.model;

public interface PlayerCallbacks {

    void requestRefreshObjectArea(boolean open);
    String getSeekThumbnailBaseUrl();
    StockItem getTigItem(String contentId);
    boolean isPlayerPaused();

}
