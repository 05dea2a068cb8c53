/*
 * Holds the views of the player controller layout once the Android data binding library has walked
 * the inflated tree. A static table maps seventeen view IDs to slots 1 to 17. mapBindings fills an
 * 18-slot array from the root, and the private constructor hands those slots to the superclass in
 * its parameter order. The layout declares no variables, so the dirty-flag methods only track
 * whether a rebind was requested, and executeBindings has nothing to write.
 */
package jp.calsazo.meijin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.calsazo.meijin.R;

public class TigsdkViewPlayerControllBindingImpl extends TigsdkViewPlayerControllBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each number is the array index the private constructor reads back, and slot 0 is kept
        // for the root view. A new ID therefore needs a fresh slot, and the 18 passed to
        // mapBindings must grow with it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tigsdkControllerSeekThumbLayer, 1);
        sViewsWithIds.put(R.id.tigsdkControllerThumbClipLayer, 2);
        sViewsWithIds.put(R.id.tigsdkControllerSeekThumb, 3);
        sViewsWithIds.put(R.id.tigsdkControllerSeekTime, 4);
        sViewsWithIds.put(R.id.tigsdkPortraitLayout, 5);
        sViewsWithIds.put(R.id.tigsdkControllerSeekLayer, 6);
        sViewsWithIds.put(R.id.tigsdkControllerSeekBase, 7);
        sViewsWithIds.put(R.id.tigsdkControllerSeekProgress, 8);
        sViewsWithIds.put(R.id.tigsdkControllerSeekButton, 9);
        sViewsWithIds.put(R.id.tigsdkControllerCtrlLayer, 10);
        sViewsWithIds.put(R.id.tigsdkControllerPlay, 11);
        sViewsWithIds.put(R.id.tigsdkLandscapeLayout, 12);
        sViewsWithIds.put(R.id.tigsdkControllerSeekLayerLand, 13);
        sViewsWithIds.put(R.id.tigsdkControllerSeekBaseLand, 14);
        sViewsWithIds.put(R.id.tigsdkControllerSeekProgressLand, 15);
        sViewsWithIds.put(R.id.tigsdkControllerSeekButtonLand, 16);
        sViewsWithIds.put(R.id.tigsdkControllerPlayTime, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public TigsdkViewPlayerControllBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the 17 ID slots plus slot 0 for the root; mapBindings sizes the returned array by
        // this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private TigsdkViewPlayerControllBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, and there are none here. Each cast must
        // match the view type the layout has at that ID, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[16]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[15]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[5]
            );
        // Clears the tag on the root LinearLayout, after which setRootTag ties this binding to
        // root so the library can find it from that view later.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with the single bit 0x1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the same lock invalidateAll uses, so a concurrent
        // invalidate is either seen here or left for the next pass. The value read is not used
        // further because there is nothing to bind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
