/*
 * Base type for the player layout tigsdk_view_tig, exposing its nine views as public final fields
 * that callers use after inflating or binding. The static inflate and bind methods reach the
 * library's inflateInternal or bind with R.layout.tigsdk_view_tig. When the caller gives no
 * component they pass DataBindingUtil's default one, and they get back the concrete subclass the
 * library builds for that layout. The constructor only stores the views it is handed; finding them
 * in the tree is left to that subclass.
 */
package jp.calsazo.meijin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.calsazo.meijin.R;
import jp.zenvebex.tigsdk.internal.view.HeaderView;
import jp.zenvebex.tigsdk.internal.view.ObjectAreaView;
import jp.zenvebex.tigsdk.internal.view.PlayerControllerView;
import jp.zenvebex.tigsdk.internal.view.StockAreaView;

public abstract class TigsdkViewTigBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout tigsdkPlayerBaseLayer;

  @NonNull
  public final PlayerControllerView tigsdkPlayerController;

  @NonNull
  public final HeaderView tigsdkPlayerHeaderLayer;

  @NonNull
  public final RelativeLayout tigsdkPlayerInteractiveLayer;

  @NonNull
  public final ImageView tigsdkPlayerModeMark;

  @NonNull
  public final ObjectAreaView tigsdkPlayerObjectArea;

  @NonNull
  public final ImageView tigsdkPlayerShareButton;

  @NonNull
  public final StockAreaView tigsdkPlayerStockArea;

  @NonNull
  public final AppCompatImageView tigsdkPlayerStockAreaButton;

  /**
   * The parameter order here fixes the order in which a subclass must pass its views;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected TigsdkViewTigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout tigsdkPlayerBaseLayer, PlayerControllerView tigsdkPlayerController,
      HeaderView tigsdkPlayerHeaderLayer, RelativeLayout tigsdkPlayerInteractiveLayer,
      ImageView tigsdkPlayerModeMark, ObjectAreaView tigsdkPlayerObjectArea,
      ImageView tigsdkPlayerShareButton, StockAreaView tigsdkPlayerStockArea,
      AppCompatImageView tigsdkPlayerStockAreaButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tigsdkPlayerBaseLayer = tigsdkPlayerBaseLayer;
    this.tigsdkPlayerController = tigsdkPlayerController;
    this.tigsdkPlayerHeaderLayer = tigsdkPlayerHeaderLayer;
    this.tigsdkPlayerInteractiveLayer = tigsdkPlayerInteractiveLayer;
    this.tigsdkPlayerModeMark = tigsdkPlayerModeMark;
    this.tigsdkPlayerObjectArea = tigsdkPlayerObjectArea;
    this.tigsdkPlayerShareButton = tigsdkPlayerShareButton;
    this.tigsdkPlayerStockArea = tigsdkPlayerStockArea;
    this.tigsdkPlayerStockAreaButton = tigsdkPlayerStockAreaButton;
  }

  @NonNull
  public static TigsdkViewTigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the new root view is not added to root, though root still supplies
    // its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TigsdkViewTigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Inflates the layout and builds its binding in one step, casting the result to this type.
    return ViewDataBinding.<TigsdkViewTigBinding>inflateInternal(inflater, R.layout.tigsdk_view_tig, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TigsdkViewTigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TigsdkViewTigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and no attachment, so the root view has no parent layout params
    // until it is added somewhere.
    return ViewDataBinding.<TigsdkViewTigBinding>inflateInternal(inflater, R.layout.tigsdk_view_tig, null, false, bindingComponent);
  }

  public static TigsdkViewTigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TigsdkViewTigBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Binds a tree already inflated from tigsdk_view_tig; the layout ID tells the library which
    // binding class to build for view.
    return (TigsdkViewTigBinding)bind(bindingComponent, view, R.layout.tigsdk_view_tig);
  }
}
