/*
 * Holds the views of the tigsdk_view_player_controll layout and offers three ways to get a
 * binding: inflate under an optional parent, inflate detached, or bind a view already inflated
 * from that layout. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to its deprecated twin, which does the work. The class is
 * abstract, so the objects that inflateInternal and bind return are instances of a subclass that
 * calls the protected constructor.
 */
package jp.calsazo.meijin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.calsazo.meijin.R;

/**
 * Base binding for R.layout.tigsdk_view_player_controll. It exposes the seventeen id'd views as
 * final non-null fields, so callers reach them without findViewById.
 */
public abstract class TigsdkViewPlayerControllBinding extends ViewDataBinding {
  /**
   * All seventeen fields are final and set only in the constructor. They keep pointing at the same
   * views for the whole life of the binding.
   */
  @NonNull
  public final LinearLayout tigsdkControllerCtrlLayer;

  @NonNull
  public final ImageView tigsdkControllerPlay;

  @NonNull
  public final TextView tigsdkControllerPlayTime;

  /**
   * The seek views exist twice, once without and once with the Land suffix, and each has its own
   * base, button, layer and progress view. Each member of a pair is a separate view, so changing
   * one leaves the other as it was.
   */
  @NonNull
  public final View tigsdkControllerSeekBase;

  @NonNull
  public final View tigsdkControllerSeekBaseLand;

  @NonNull
  public final View tigsdkControllerSeekButton;

  @NonNull
  public final View tigsdkControllerSeekButtonLand;

  @NonNull
  public final RelativeLayout tigsdkControllerSeekLayer;

  @NonNull
  public final RelativeLayout tigsdkControllerSeekLayerLand;

  @NonNull
  public final View tigsdkControllerSeekProgress;

  @NonNull
  public final View tigsdkControllerSeekProgressLand;

  @NonNull
  public final ImageView tigsdkControllerSeekThumb;

  @NonNull
  public final LinearLayout tigsdkControllerSeekThumbLayer;

  @NonNull
  public final TextView tigsdkControllerSeekTime;

  @NonNull
  public final FrameLayout tigsdkControllerThumbClipLayer;

  @NonNull
  public final LinearLayout tigsdkLandscapeLayout;

  @NonNull
  public final LinearLayout tigsdkPortraitLayout;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the view arguments must arrive in this
   * order because each is assigned to the field of the same name.
   */
  protected TigsdkViewPlayerControllBinding(Object _bindingComponent, View _root, int
        _localFieldCount, LinearLayout tigsdkControllerCtrlLayer, ImageView tigsdkControllerPlay,
        TextView tigsdkControllerPlayTime, View tigsdkControllerSeekBase, View
        tigsdkControllerSeekBaseLand, View tigsdkControllerSeekButton, View
        tigsdkControllerSeekButtonLand, RelativeLayout tigsdkControllerSeekLayer, RelativeLayout
        tigsdkControllerSeekLayerLand, View tigsdkControllerSeekProgress, View
        tigsdkControllerSeekProgressLand, ImageView tigsdkControllerSeekThumb, LinearLayout
        tigsdkControllerSeekThumbLayer, TextView tigsdkControllerSeekTime, FrameLayout
        tigsdkControllerThumbClipLayer, LinearLayout tigsdkLandscapeLayout, LinearLayout
        tigsdkPortraitLayout) {
    // The superclass keeps the root and the count of observable local fields. The view fields are
    // assigned only after it returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.tigsdkControllerCtrlLayer = tigsdkControllerCtrlLayer;
    this.tigsdkControllerPlay = tigsdkControllerPlay;
    this.tigsdkControllerPlayTime = tigsdkControllerPlayTime;
    this.tigsdkControllerSeekBase = tigsdkControllerSeekBase;
    this.tigsdkControllerSeekBaseLand = tigsdkControllerSeekBaseLand;
    this.tigsdkControllerSeekButton = tigsdkControllerSeekButton;
    this.tigsdkControllerSeekButtonLand = tigsdkControllerSeekButtonLand;
    this.tigsdkControllerSeekLayer = tigsdkControllerSeekLayer;
    this.tigsdkControllerSeekLayerLand = tigsdkControllerSeekLayerLand;
    this.tigsdkControllerSeekProgress = tigsdkControllerSeekProgress;
    this.tigsdkControllerSeekProgressLand = tigsdkControllerSeekProgressLand;
    this.tigsdkControllerSeekThumb = tigsdkControllerSeekThumb;
    this.tigsdkControllerSeekThumbLayer = tigsdkControllerSeekThumbLayer;
    this.tigsdkControllerSeekTime = tigsdkControllerSeekTime;
    this.tigsdkControllerThumbClipLayer = tigsdkControllerThumbClipLayer;
    this.tigsdkLandscapeLayout = tigsdkLandscapeLayout;
    this.tigsdkPortraitLayout = tigsdkPortraitLayout;
  }

  @NonNull
  public static TigsdkViewPlayerControllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. attachToRoot decides whether the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TigsdkViewPlayerControllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates this layout id and returns its binding. The type argument gives the
    // result this class's type.
    return ViewDataBinding.<TigsdkViewPlayerControllBinding>inflateInternal(inflater, R.layout.tigsdk_view_player_controll, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TigsdkViewPlayerControllBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached. This is the same as a null root with attachToRoot false, which the
    // overload below passes directly.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TigsdkViewPlayerControllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<TigsdkViewPlayerControllBinding>inflateInternal(inflater, R.layout.tigsdk_view_player_controll, null, false, bindingComponent);
  }

  /**
   * Meant for a view already inflated from tigsdk_view_player_controll. The layout id passed below
   * tells the data binding lookup which binding to build.
   */
  public static TigsdkViewPlayerControllBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TigsdkViewPlayerControllBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast assumes the lookup for this layout id returns this binding type.
    return (TigsdkViewPlayerControllBinding)bind(bindingComponent, view, R.layout.tigsdk_view_player_controll);
  }
}
