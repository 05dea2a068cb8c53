package jp.zenvebex.tigsdk.core;

import java.io.Serializable;
import java.util.Date;

/**
 * コンテンツ内の商品情報
 */
public class TigItem implements Serializable {
  /**
   * 商品ID
   */
  private int id;

  /**
   * タイトル
   */
  private String title;

  /**
   * 詳細URL
   */
  private String url;

  /**
   * サムネイルURL
   */
  private String thumbnailUrl;

  /**
   * 登録日時
   */
  private Date createdAt;

  /**
   * 更新日時
   */
  private Date updatedAt;

  /**
   * コンストラクタ
   */
  public TigItem() {

  }

  /**
   * Used by TigApiClient for group items. TigController.getStockItems uses the empty constructor
   * instead, so those items keep null dates.
   */
  public TigItem(int id, String title, String url, String thumbnailUrl, Date createdAt, Date updatedAt) {
    this.id = id;
    this.title = title;
    this.url = url;
    this.thumbnailUrl = thumbnailUrl;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  /**
   * 登録日時を取得する
   * @return 登録日時
   */
  public Date getCreatedAt() {
    return createdAt;
  }

  /**
   * 商品IDを取得する
   * @return 商品ID
   */
  public int getId() {
    // TigController converts this to StockItem's String identifier with String.valueOf and back
    // with Integer.parseInt.
    return id;
  }

  /**
   * サムネイルURLを取得する
   * @return サムネイルURL
   */
  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  /**
   * タイトルを取得する
   * @return タイトル
   */
  public String getTitle() {
    return title;
  }

  /**
   * 更新日時を取得する
   * @return 更新日時
   */
  public Date getUpdatedAt() {
    return updatedAt;
  }

  /**
   * 詳細URLを取得する
   * @return 詳細URL
   */
  public String getUrl() {
    return url;
  }

  /**
   * 登録日時を設定する
   * @param createdAt 登録日時
   */
  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  /**
   * 商品IDを設定する
   * @param id 商品ID
   */
  public void setId(int id) {
    this.id = id;
  }

  /**
   * サムネイルURLを設定する
   * @param thumbnailUrl サムネイルURL
   */
  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  /**
   * タイトルを設定する
   * @param title タイトル
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * 更新日時を設定する
   * @param updatedAt 更新日時
   */
  public void setUpdatedAt(Date updatedAt) {
    this.updatedAt = updatedAt;
  }

  /**
   * 詳細URLを設定する
   * @param url 詳細URL
   */
  public void setUrl(String url) {
    this.url = url;
  }
}
