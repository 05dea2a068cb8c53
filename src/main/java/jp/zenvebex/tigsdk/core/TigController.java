/*
 * Drives a TigView during playback. prepare loads a content group's detail and metadata page 0 and
 * starts a 100 ms refresh timer; the host then reports the playback position through
 * notifyCurrentTime, which fetches metadata pages as playback nears them and logs play, played and
 * stop tracking events once each. Metadata pages are fetched on new threads and handled on the
 * main thread, which records per-page status, error counts and error times and stores parsed
 * frames, keyed by tenths of a second, in a map shared with the view. setTigView has to come
 * before results arrive, because the result handlers call the view without a null check.
 */
package jp.zenvebex.tigsdk.core;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.zenvebex.tigsdk.internal.model.ContentGroup;
import jp.zenvebex.tigsdk.internal.model.MetaData;
import jp.zenvebex.tigsdk.internal.model.StockItem;
import jp.zenvebex.tigsdk.internal.util.TigException;
import jp.zenvebex.tigsdk.internal.util.Tracker;

import org.json.JSONObject;

/**
 * TigView の制御クラス。コンテンツをプレイヤーに読み込み、プレイヤーイベントを処理する。
 */
public class TigController {
  private TigView view;
  private TigEventListener eventListener;
  private UIEventListener uiEventListener;
  private TigApiClient apiClient;
  /**
   * Holds every in-flight fetch; reset clears it when the content changes, and dispose ends it for
   * good.
   */
  private CompositeDisposable disposables;
  private String contentId;
  /**
   * Null until the group detail arrives; while it is null, notifyCurrentTime skips paging and
   * tracking.
   */
  private ContentGroup contentDetail;
  /**
   * Each of these three flags lets its tracking event be reported at most once per content; reset
   * clears them.
   */
  private boolean startReported;
  private boolean progressReported;
  private boolean endReported;
  private Timer refreshTimer;
  /**
   * Wall-clock time of the last Tracker.flush made by the refresh timer.
   */
  private long lastRefreshAt;
  /**
   * Furthest playback position reached, in ms; seeking backwards never lowers it.
   */
  private long maxPlayTime;

  /**
   * Frames keyed by time in tenths of a second; the same map is passed to the view in setTigView,
   * so it is cleared in place and never replaced.
   */
  private SparseArray<List<MetaData.ScreenMetrics>> metaFrames =
      new SparseArray<>();
  /**
   * Fetch status per page; a missing entry means the page was never requested.
   */
  private SparseArray<TigView.MetaStatus> metaStatuses =
      new SparseArray<>();
  /**
   * Failure count and time of the latest failure per page, used for the retry backoff in
   * fetchMeta.
   */
  private SparseArray<Integer> metaErrorCounts = new SparseArray<>();
  private SparseArray<Long> metaErrorTimes = new SparseArray<>();
  /**
   * Length of one metadata page in seconds; any positive interval from a loaded page replaces it.
   */
  private int metaIntervalSeconds = 30;

  public enum TigPlayerState {
    PLAYING,
    PAUSED,
    ENDED,
  }

  public enum TigMetaState {
    NONE,
    LOADING,
    LOADED,
  }

  public enum TigError {
    NETWORK_ERROR,
    NOT_FOUND,
    AUTH_FAILED,
    ERROR,
  }

  public enum SeekState {
    START,
    SEEKING,
    END,
  }

  public interface TigEventListener {
    void onPrepared(TigController controller);

    void onError(TigController controller, TigError error, String message);

    void onOpenItem(TigController controller, TigItem item);

    void onStockItem(TigController controller, TigItem item);
  }

  public interface UIEventListener {
    void onClickBack(TigController controller);

    void onSeek(TigController controller, SeekState state, long position, boolean isChanging);

    void onClickPlay(TigController controller);
  }

  /**
   * TigController を構成
   *
   * @param context  Android Context
   * @param apiClient TigApiClient
   */
  public TigController(Context context, TigApiClient apiClient) {
    this.apiClient = apiClient;

    Tracker.init(context);
    disposables = new CompositeDisposable();
  }

  /**
   * Puts the controller back to its initial state and disposes pending fetches so late results for
   * the old content are dropped; metaIntervalSeconds, the view and the listeners are kept.
   */
  private void reset() {
    stopRefreshTimer();
    disposables.clear();
    contentDetail = null;
    metaFrames.clear();
    metaStatuses.clear();
    metaErrorCounts.clear();
    metaErrorTimes.clear();
    startReported = false;
    progressReported = false;
    endReported = false;
    lastRefreshAt = 0;
    maxPlayTime = 0;
  }

  /**
   * fetchMeta waits count squared seconds from this time before it retries the page.
   */
  private void onMetaError(int page, Throwable t) {
    metaStatuses.put(page, TigView.MetaStatus.ERROR);
    metaErrorTimes.put(page, System.currentTimeMillis());
    int errCount = metaErrorCounts.get(page, 0);
    metaErrorCounts.put(page, errCount + 1);

    Log.e("metaApi", "error : " + t.getMessage());
  }

  @SuppressWarnings("ConstantConditions")
  private void onMetaLoaded(int page, MetaData meta) {
    MetaData.MetaDataBody body = meta.getBody();

    // A zero or negative interval keeps the current page length.
    if (body.getInterval() > 0) {
      metaIntervalSeconds = body.getInterval();
    }

    if (body.getNow() != null) {
      try {
        JSONObject now = body.getNow();
        for(Iterator<String> it = now.keys(); it.hasNext();) {
          String key = it.next();
          JSONObject objectsAtTime = now.getJSONObject(key);
          ArrayList<MetaData.ScreenMetrics> frames = new ArrayList<>();
          for(Iterator<String> objectKeys = objectsAtTime.keys(); objectKeys.hasNext();) {
            String objectId = objectKeys.next();
            JSONObject item = objectsAtTime.getJSONObject(objectId);
            MetaData.ScreenMetrics metrics = new MetaData.ScreenMetrics();
            metrics.identifier = objectId;
            metrics.itemId = item.getInt("iid");
            metrics.size = item.getInt("size");
            metrics.zIndex = item.getInt("z");
            metrics.x = (float)item.getDouble("x");
            metrics.y = (float)item.getDouble("y");
            metrics.width = (float)item.getDouble("w");
            metrics.height = (float)item.getDouble("h");
            frames.add(metrics);
          }
          int tenthOfSecond = Integer.parseInt(key.replace(".", ""));
          // append replaces any frames already stored for that time rather than merging.
          metaFrames.append(tenthOfSecond, frames);
        }
        // Set only after every key has parsed; a failure partway keeps the frames of earlier keys
        // in metaFrames and marks the page ERROR.
        metaStatuses.put(page, TigView.MetaStatus.LOADED);
      } catch(Exception e) {
        Log.d("getNow", e.getMessage());
        onMetaError(page, e);
      }
    }
    // Runs after a parse error too, so the view redraws with whatever frames are stored.
    view.refreshMetaFrames();
  }

  /**
   * A network failure and HTTP 401 and 404 get their own codes; any other status or exception type
   * is reported as ERROR with a generic message.
   */
  private void onContentError(Throwable t) {
    TigError error = TigError.ERROR;
    String message = "Internal Error";

    if (t instanceof TigException) {
      TigException e = (TigException) t;
      if (e.getErrorType() == TigException.ErrorType.NETWORK_ERROR) {
        error = TigError.NETWORK_ERROR;
        message = "Network error. failed to call tig api.";
      } else if (e.getErrorType() == TigException.ErrorType.HTTP_STATUS_ERROR) {
        if (e.getCode() == 401) {
          error = TigError.AUTH_FAILED;
          message = "Authorization failed. failed to call tig api";
        } else if (e.getCode() == 404) {
          error = TigError.NOT_FOUND;
          message = "Data is not found. failed to call tig api";
        }
      }
    }
    // Read once into a local so the null check and the call use the same listener.
    TigEventListener listener = eventListener;
    if (listener != null) {
      listener.onError(this, error, message);
    }
  }

  private void applyContentDetail(ContentGroup detail) {
    contentDetail = detail;
    view.setContentsDetail(detail);
  }

  private void fetchContentDetail() {
    // Fetches on a new thread and delivers on the main thread, where the view is touched; the
    // token is read from the API client at call time.
    Disposable disposable = ContentGroup.observeGroup(apiClient.getAppAccessToken(), contentId)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            this::applyContentDetail,
            this::onDetailError
        );
    disposables.add(disposable);
  }

  private void onDetailError(Throwable t) {
    onContentError(t);
    // With contentId cleared, the next prepare call skips reset whatever id it is given.
    contentId = null;
  }

  /**
   * A second call while the timer runs does nothing. The daemon timer fires every 100 ms on its
   * own thread, asks the view to refresh object areas, and flushes the tracker once more than 5
   * seconds have passed since the last flush.
   */
  private synchronized void startRefreshTimer() {
    if (refreshTimer != null) {
      return;
    }
    lastRefreshAt = System.currentTimeMillis();
    refreshTimer = new Timer(true);
    refreshTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        if (view != null) {
          view.requestRefreshObjectArea(false);
        }
        if (System.currentTimeMillis() - lastRefreshAt > 5 * 1000) {
          Tracker.flush();
          lastRefreshAt = System.currentTimeMillis();
        }
      }
    }, 0, 100);
  }

  /**
   * Does nothing when no timer is running, so onPause, reset and dispose can each call it.
   */
  private synchronized void stopRefreshTimer() {
    if (refreshTimer != null) {
      refreshTimer.cancel();
      refreshTimer = null;
    }
  }

  private void clearViewState() {
    if (view == null) {
      return;
    }
  }

  /**
   * Controllerの破棄を行う。
   */
  public void dispose() {
    // If playback started but no stop was logged, a stop at the view's current position is logged
    // and flushed before teardown; once disposed, the composite disposes any fetch added later
    // right away.
    if (startReported && endReported == false) {
      Tracker.logStop(contentDetail.getGroupIdentifier(), contentDetail.getIdentifier(), view.getCurrentPosition(), maxPlayTime);
      endReported = true;
      Tracker.flush();
    }
    stopRefreshTimer();
    disposables.dispose();
  }

  /**
   * メタデータの読込みを依頼する。
   * 読込み済み・読込み中のページは処理しない。
   *
   * @param page メタデータのページ番号
   */
  public void fetchMeta(int page) {
    Log.d("TigController", "fetchMeta() : page=" + page);
    if (metaStatuses.get(page) == TigView.MetaStatus.LOADED) {
      Log.d("TigController", "fetchMeta() : page " + page + " is already loaded. skipped.");
      return;
    }
    if (metaStatuses.get(page) == TigView.MetaStatus.IN_REQUEST) {
      Log.d("TigController", "fetchMeta() : page " + page + " is loading. skipped.");
      return;
    }
    if (metaStatuses.get(page) == TigView.MetaStatus.ERROR) {
      int errCount = metaErrorCounts.get(page, 0);
      long lastErrorAt = metaErrorTimes.get(page, 0L);
      // Backoff grows with the square of the failure count: after 1 failure the wait is 1 s, after
      // 3 failures 9 s.
      long wait = errCount * errCount * 1000;
      if (System.currentTimeMillis() - lastErrorAt < wait) {
        Log.d("TigController", "fetchMeta() : page " + page + " is error, skipped. count=" + errCount
                + ", wait=" + wait + ", elapsed=" + (System.currentTimeMillis() - lastErrorAt));
        return;
      }
      Log.d("TigController", "fetchMeta() : page " + page + " is error. retry...");
    }

    // Marked before subscribing, so a second call made before the result arrives is skipped.
    metaStatuses.put(page, TigView.MetaStatus.IN_REQUEST);
    Disposable disposable = MetaData.observe(contentId, page)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            (MetaData meta) -> {
              onMetaLoaded(page, meta);
            },
            (Throwable t) -> {
              onMetaError(page, t);
            }
        );
    disposables.add(disposable);
  }

  /**
   * メタデータのキャッシュ状態を取得する
   *
   * @param page メタデータのページ番号
   */
  public TigMetaState getMetaState(int page) {
    TigView.MetaStatus status = metaStatuses.get(page);
    // 未要求のページは状態が登録されていない
    if (status == null) {
      return TigMetaState.NONE;
    }
    switch (status) {
      case LOADED:
        return TigMetaState.LOADED;
      case IN_REQUEST:
        return TigMetaState.LOADING;
      // ERROR pages land here, so callers see a failed page as NONE.
      default:
        return TigMetaState.NONE;
    }
  }

  /**
   * 「あとで購入」に登録された商品一覧を取得する。View がnullの場合はnullを返す
   *
   * @return 「あとで購入」に登録された商品一覧。View がnullの場合はnull
   */
  public List<TigItem> getStockItems() {
    if (view != null) {
      List<StockItem> items = view.getStockItems();
      List<TigItem> ret = new ArrayList<>();
      for (StockItem i : items) {
        TigItem item = new TigItem();
        // The stored identifier has to be a decimal integer, or parseInt throws; the dates are not
        // carried over and stay null.
        item.setId(Integer.parseInt(i.identifier));
        item.setTitle(i.title);
        item.setUrl(i.url);
        item.setThumbnailUrl(i.thumbnailUrl);
        ret.add(item);
      }
      return ret;
    }
    return null;
  }

  /**
   * 再生時刻に合わせてView/Metaデータの制御などを行う。
   * 再生中は定期的に呼び出す事。
   * 再生状況のトラッキングも行う。
   *
   * @param millis    現在の再生位置 (millisec)
   * @param duration 動画の長さ (millisec)
   */
  public void notifyCurrentTime(long millis, long duration) {
    if (millis >= 0 && duration >= 0) {
      if (view != null) {
        view.setPlaybackTimes(millis, duration);
      }

      // Until detail arrives only the view's times are updated.
      if (contentDetail == null) {
        return;
      }

      if (maxPlayTime < millis) {
        maxPlayTime = millis;
        view.setMaxPlayTime(maxPlayTime);
      }

      // With the default 30 s interval, a 95000 ms video gives lastPage 4; at 47000 ms the current
      // page is 1 with 17000 ms progress, past the 15000 ms halfway point, so page 2 is
      // prefetched.
      long secPerPage = metaIntervalSeconds * 1000;
      int lastPage = (int) (duration / secPerPage) + 1;
      int curPage = (int) (millis / secPerPage);
      int nextPage = curPage + 1;
      long progress = millis % secPerPage;

      // For ERROR pages fetchMeta still applies its backoff, so calling this on every tick does
      // not retry a failing page early.
      if (metaStatuses.get(curPage) != TigView.MetaStatus.IN_REQUEST &&
              metaStatuses.get(curPage) != TigView.MetaStatus.LOADED) {
        fetchMeta(curPage);
      }
      if (nextPage < lastPage) {
        if (progress > secPerPage / 2) {
          if (metaStatuses.get(nextPage) != TigView.MetaStatus.IN_REQUEST &&
                  metaStatuses.get(nextPage) != TigView.MetaStatus.LOADED) {
            fetchMeta(nextPage);
          }
        }
      }

      // A position of exactly 0 does not count as started.
      if (startReported == false && millis > 0) {
        if (contentDetail != null) {
          // Start
          Tracker.logPlay(contentDetail.getGroupIdentifier(), contentDetail.getIdentifier(), maxPlayTime);
          Tracker.flush();
          startReported = true;
        }
      }

      // Played is logged once playback reaches 5 seconds.
      if (progressReported == false && millis >= 5 * 1000) {
        if (contentDetail != null) {
          Tracker.logPlayed(contentDetail.getGroupIdentifier(), contentDetail.getIdentifier(), maxPlayTime);
          progressReported = true;
        }
      }

      // Stop is logged once the position is within 500 ms of the end; for a 60000 ms video, that
      // is any position from 59500 on.
      if (endReported == false && millis >= duration - 500) {
        Tracker.logStop(contentDetail.getGroupIdentifier(), contentDetail.getIdentifier(), millis, maxPlayTime);
        endReported = true;
      }
    }
  }

  /**
   * Playerの状態を設定する。
   *
   * @param state プレイヤーの状態
   */
  public void notifyPlayerState(TigPlayerState state) {
    if (view != null) {
      view.setPlayerState(state);
    }
  }

  /**
   * 表示更新タイマーを停止する。
   */
  public void onPause() {
    stopRefreshTimer();
  }

  /**
   * 表示更新タイマーを開始する。
   */
  public void onResume() {
    startRefreshTimer();
  }

  /**
   * 動画の再生準備を開始する。
   *
   * @param identifier コンテンツID
   * @throws NullPointerException identifierがnull
   */
  public void prepare(String identifier) {
    if (identifier == null) {
      throw new NullPointerException();
    }

    // 別の動画を表示する場合、状態をリセットする
    if (contentId != null && !contentId.equals(identifier)) {
      reset();
      Tracker.resetSessionStart();
    }
    // Preparing the same id again fetches the detail again without a reset, and fetchMeta skips
    // page 0 if it is already loaded or loading.
    contentId = identifier;
    clearViewState();
    fetchContentDetail();
    fetchMeta(0);
    startRefreshTimer();
  }

  /**
   * 動画の再生準備を開始する。
   *
   * @param content コンテンツデータ
   */
  public void prepare(TigContent content) {
    prepare(content.getIdentifier());
  }

  /**
   * 「あとで購入」に登録された商品一覧を設定する。View がnullの場合は何もしない
   *
   * @param items 「あとで購入」に登録された商品一覧
   */
  public void setStockItems(List<TigItem> items) {
    if (view != null) {
      List<StockItem> outItems = new ArrayList<>();
      for (TigItem item : items) {
        // The int id becomes StockItem's String identifier; getStockItems parses it back.
        outItems.add(new StockItem(String.valueOf(item.getId()), item.getTitle(), item.getUrl(), item.getThumbnailUrl()));
      }
      view.setStockItems(outItems);
    }
  }

  /**
   * TigControllerからイベント通知を受け取るリスナーを設定する。
   * 商品を開いた場合、あとで購入した場合、エラーが発生した場合等のイベントを通知される。
   *
   * @param listener イベントを受け取るリスナー
   */
  public void setTigEventListner(TigEventListener listener) {
    eventListener = listener;
  }

  /**
   * 処理対象のTigViewを設定する。
   *
   * @param view 制御対象のTigView
   * @throws NullPointerException view がnull
   */
  public void setTigView(TigView view) {
    if (view == null) {
      throw new NullPointerException();
    }
    this.view = view;
    view.setEventListener(viewListener);
    // The metaFrames map is handed over once; onMetaLoaded later only calls refreshMetaFrames
    // without passing frames again.
    view.setTigMetaFrames(metaFrames);
    clearViewState();
  }

  /**
   * TigViewのUI操作イベントをTigController側で処理するよう設定する。
   *
   * @param listener UI操作イベントを受け取るリスナー
   */
  public void setUIEventListener(UIEventListener listener) {
    uiEventListener = listener;
  }

  /**
   * Routes view callbacks to the two public listeners and drops them when none is set; seek times
   * come in seconds and are passed on in ms, truncated, so 12.3456 becomes 12345.
   */
  private TigView.EventListener viewListener = new TigView.EventListener() {
    @Override
    public void appendStockItem(TigView view, TigItem item) {
      if (eventListener != null) {
        eventListener.onStockItem(TigController.this, item);
      }
    }

    @Override
    public void linkOutStockItem(TigView view, TigItem item) {
      if (eventListener != null) {
        eventListener.onOpenItem(TigController.this, item);
      }
    }

    @Override
    public void prepared(TigView view) {
      if (eventListener != null) {
        eventListener.onPrepared(TigController.this);
      }
    }

    @Override
    public void seekBegin(TigView view, double time, boolean isChanging) {
      if (uiEventListener != null) {
        uiEventListener.onSeek(TigController.this, SeekState.START, (long) (time * 1000), isChanging);
      }
    }

    @Override
    public void seekEnd(TigView view, double time, boolean isChanging) {
      if (uiEventListener != null) {
        uiEventListener.onSeek(TigController.this, SeekState.END, (long) (time * 1000), isChanging);
      }
    }

    @Override
    public void seeking(TigView view, double time, boolean isChanging) {
      if (uiEventListener != null) {
        uiEventListener.onSeek(TigController.this, SeekState.SEEKING, (long) (time * 1000), isChanging);
      }
    }

    @Override
    public void tapMenuButton(TigView view) {
      if (uiEventListener != null) {
        uiEventListener.onClickBack(TigController.this);
      }
    }

    @Override
    public void tapPlayPauseButton(TigView view) {
      if (uiEventListener != null) {
        uiEventListener.onClickPlay(TigController.this);
      }
    }
  };
}
