/*
 * Mutable holder for one item's id, title, video URL, thumbnail URL and description, plus a
 * selection flag that starts false. The constructor fills the first four fields from its arguments
 * and sets description to an empty string.
 */
package jp.zenvebex.tigsdk.internal.model;

import androidx.annotation.Nullable;

public class StockItem {
    public StockItem(String id, String title, String url, String thumbnailUrl) {
        this.identifier = id;
        this.title = title;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.description = "";
    }

    /** コンテンツID. */
    @Nullable
    public String identifier;

    /** コンテンツタイトル. */
    @Nullable
    public String title;

    /** ビデオURL. */
    @Nullable
    public String url;

    /** サムネイルURL. */
    @Nullable
    public String thumbnailUrl;

    /** 概要. */
    @Nullable
    public String description;

    /** 選択 */
    public boolean selected;
}
