package jp.zenvebex.tigsdk.core;

import java.io.Serializable;
import java.util.Date;

/**
 * コンテンツの情報
 */

public class TigContent implements Serializable {
  /**
   * コンテンツID
   */
  private String identifier;

  /**
   * タイトル
   */
  private String title;

  /**
   * 説明
   */
  private String description;

  /**
   * サムネイル画像のURL
   */
  private String thumbnailUrl;

  /**
   * 動画のURL
   */
  private String videoUrl;

  /**
   * 動画の長さ
   */
  private double videoDuration;

  /**
   * 動画の横幅
   */
  private int videoWidth;

  /**
   * 動画の高さ
   */
  private int videoHeight;

  /**
   * シーク時サムネイルのURL
   */
  private String seekThumbnailUrl;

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
  public TigContent() {
  }

  /**
   * コンストラクタ
   *
   * @param identifier       コンテンツID
   * @param title            タイトル
   * @param description      説明
   * @param thumbnailUrl     サムネイル画像のURL
   * @param videoUrl         動画のURL
   * @param videoDuration    動画の長さ
   * @param videoWidth       動画の横幅
   * @param videoHeight      動画の高さ
   * @param seekThumbnailUrl シーク時サムネイルのURL
   * @param createdAt        登録日時
   * @param updatedAt        更新日時
   */
  public TigContent(
          String identifier,
          String title, String description, String thumbnailUrl,
          String videoUrl, double videoDuration, int videoWidth,
          int videoHeight, String seekThumbnailUrl, Date createdAt, Date updatedAt) {
    // Values are stored as given, with no null or range checks. The class is Serializable with no
    // declared serialVersionUID, so adding, removing or retyping a field changes the serialized
    // form and instances stored earlier may not read back.
    this.identifier = identifier;
    this.title = title;
    this.description = description;
    this.thumbnailUrl = thumbnailUrl;
    this.videoUrl = videoUrl;
    // TigApiClient copies duration, width and height from the server summary unchanged.
    this.videoDuration = videoDuration;
    this.videoWidth = videoWidth;
    this.videoHeight = videoHeight;
    this.seekThumbnailUrl = seekThumbnailUrl;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  /**
   * 登録日時を取得します
   * @return 登録日時
   */
  public Date getCreatedAt() {
    // Returns the stored Date itself, not a copy, so changing it changes this object.
    return createdAt;
  }

  /**
   * 説明を取得します
   * @return 説明
   */
  public String getDescription() {
    return description;
  }

  /**
   * コンテンツIDを取得します
   * @return コンテンツID
   */
  public String getIdentifier() {
    // TigController.prepare(TigContent) loads by this ID; a null ID makes prepare throw
    // NullPointerException.
    return identifier;
  }

  /**
   * シーク時サムネイルのURLを取得します
   * @return シーク時サムネイルのURL
   */
  public String getSeekThumbnailUrl() {
    return seekThumbnailUrl;
  }

  /**
   * サムネイル画像のURLを取得します
   * @return サムネイル画像のURL
   */
  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  /**
   * タイトルを取得します
   * @return タイトル
   */
  public String getTitle() {
    return title;
  }

  /**
   * 更新日時を取得します
   * @return 更新日時
   */
  public Date getUpdatedAt() {
    return updatedAt;
  }

  /**
   * 動画の長さを取得します
   * @return 動画の長さ
   */
  public double getVideoDuration() {
    return videoDuration;
  }

  /**
   * 動画の高さを取得します
   * @return 動画の高さ
   */
  public int getVideoHeight() {
    return videoHeight;
  }

  /**
   * 動画のURLを取得します
   * @return 動画のURL
   */
  public String getVideoUrl() {
    return videoUrl;
  }

  /**
   * 動画の横幅を取得します
   * @return 動画の横幅
   */
  public int getVideoWidth() {
    return videoWidth;
  }

  /**
   * 登録日時を設定します
   * @param createdAt 登録日時
   */
  public void setCreatedAt(Date createdAt) {
    // Keeps the caller's Date reference, so later changes to that Date show here. setUpdatedAt
    // behaves the same way.
    this.createdAt = createdAt;
  }

  /**
   * 説明を設定します
   * @param description 説明
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * コンテンツIDを設定します
   * @param identifier コンテンツID
   */
  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  /**
   * シーク時サムネイルのURLを設定します
   * @param seekThumbnailUrl シーク時サムネイルのURL
   */
  public void setSeekThumbnailUrl(String seekThumbnailUrl) {
    this.seekThumbnailUrl = seekThumbnailUrl;
  }

  /**
   * サムネイル画像のURLを設定します
   * @param thumbnailUrl サムネイル画像のURL
   */
  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  /**
   * タイトルを設定します
   * @param title タイトル
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * 更新日時を設定します
   * @param updatedAt 更新日時
   */
  public void setUpdatedAt(Date updatedAt) {
    this.updatedAt = updatedAt;
  }

  /**
   * 動画の長さを設定します
   * @param videoDuration 動画の長さ
   */
  public void setVideoDuration(double videoDuration) {
    this.videoDuration = videoDuration;
  }

  /**
   * 動画の高さを設定します
   * @param videoHeight 動画の高さ
   */
  public void setVideoHeight(int videoHeight) {
    this.videoHeight = videoHeight;
  }

  /**
   * 動画のURLを設定します
   * @param videoUrl 動画のURL
   */
  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  /**
   * 動画の横幅を設定します
   * @param videoWidth 動画の横幅
   */
  public void setVideoWidth(int videoWidth) {
    this.videoWidth = videoWidth;
  }
}
