/*
 * Wraps the ContentList and ContentGroup fetches as RxJava Observables and converts each model
 * entry into the public TigContent or TigItem type. A single shared instance holds one access
 * token, and getInstance overwrites it on every call, so every holder of the client sees the most
 * recently passed token. The loaders run only when something subscribes, on whatever scheduler the
 * caller applies.
 */
package jp.zenvebex.tigsdk.core;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import jp.zenvebex.tigsdk.internal.model.ContentGroup;
import jp.zenvebex.tigsdk.internal.model.ContentList;

public class TigApiClient {
  /**
   * Created on the first getInstance call and shared by all later callers.
   */
  private static TigApiClient instance;
  /**
   * Both loaders read this at subscription time rather than when the Observable is built, so a
   * getInstance call in between changes the token a pending Observable will use.
   */
  private String accessToken = "";

  private TigApiClient() {
  }

  /**
   * Runs once per subscription: it fetches the list synchronously, copies each summary field by
   * field into a TigContent in list order, and emits the whole list as a single onNext.
   */
  private void loadContents(ObservableEmitter<List<TigContent>> emitter) {
    try {
      ContentList list = ContentList.fetchContents(accessToken);
      List<TigContent> result = new ArrayList<>();
      for (ContentList.ContentSummary i : list.getContents()) {
        TigContent content = new TigContent(
                i.getIdentifier(),
                i.getTitle(),
                i.getDescription(),
                i.getThumbnailUrl(),
                i.getVideoUrl(),
                i.getVideoDuration(),
                i.getVideoWidth(),
                i.getVideoHeight(),
                i.getSeekThumbnailUrl(),
                i.getCreatedAt(),
                i.getUpdatedAt());
        result.add(content);
      }
      emitter.onNext(result);
    } catch (Throwable t) {
      // tryOnError does not rethrow a failure that arrives after the subscriber has disposed.
      emitter.tryOnError(t);
    }
    emitter.onComplete();
  }

  private void setAppAccessToken(String token) {
    this.accessToken = token;
  }

  /**
   * Follows the same flow as loadContents for the group named by contentsId; only id, title, URL,
   * thumbnail and the two dates go into each TigItem.
   */
  private void loadItems(String contentsId, ObservableEmitter<List<TigItem>> emitter) {
    try {
      ContentGroup group = ContentGroup.fetchGroup(accessToken, contentsId);
      List<TigItem> result = new ArrayList<>();
      for (ContentGroup.VideoItem i : group.getItems()) {
        TigItem item = new TigItem(i.getId(), i.getTitle(), i.getUrl(), i.getThumbnailUrl(), i.getCreatedAt(), i.getUpdatedAt());
        result.add(item);
      }
      emitter.onNext(result);
    } catch(Throwable t) {
      emitter.tryOnError(t);
    }
    emitter.onComplete();
  }

  /**
   * インスタンスを取得する。
   * @return インスタンス
   */
  public static TigApiClient getInstance(String appAccessToken) {
    if (instance == null) {
      instance = new TigApiClient();
    }
    // The token is replaced even when the instance already exists.
    instance.setAppAccessToken(appAccessToken);
    return instance;
  }

  /**
   * アプリアクセストークンを取得する
   * @return App Access Token
   */
  public String getAppAccessToken() {
    return accessToken;
  }

  /**
   * コンテンツの一覧を取得する
   * @return コンテンツ情報の配列を返す非同期オブジェクト
   */
  public Observable<List<TigContent>> getContentsList() {
    return Observable.create(this::loadContents);
  }

  /**
   * グループ内のアイテム一覧を取得する
   * @param groupId グループID
   * @return アイテム情報の配列を返す非同期オブジェクト
   */
  public Observable<List<TigItem>> getItemList(String groupId) {
    // groupId is captured by the lambda, so each subscription fetches that same group again.
    return Observable.create((emitter) -> loadItems(groupId, emitter));
  }
}
