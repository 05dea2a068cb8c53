/*
 * Concrete binding for tigsdk_view_tig: it locates the nine named views under a FrameLayout root
 * and passes them to TigsdkViewTigBinding in that class's field order. mapBindings fills a 10-slot
 * array, with slot 0 for the root and slots 1 to 9 for the IDs in the static table. The layout
 * declares no variables, so the dirty flag only records that a rebind was asked for.
 * executeBindings clears it without writing anything to the views.
 */
package jp.calsazo.meijin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.calsazo.meijin.R;

public class TigsdkViewTigBindingImpl extends TigsdkViewTigBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each number is the array index the private constructor casts back; for example, the
        // PlayerControllerView comes from slot 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tigsdkPlayerBaseLayer, 1);
        sViewsWithIds.put(R.id.tigsdkPlayerInteractiveLayer, 2);
        sViewsWithIds.put(R.id.tigsdkPlayerObjectArea, 3);
        sViewsWithIds.put(R.id.tigsdkPlayerHeaderLayer, 4);
        sViewsWithIds.put(R.id.tigsdkPlayerStockArea, 5);
        sViewsWithIds.put(R.id.tigsdkPlayerController, 6);
        sViewsWithIds.put(R.id.tigsdkPlayerStockAreaButton, 7);
        sViewsWithIds.put(R.id.tigsdkPlayerShareButton, 8);
        sViewsWithIds.put(R.id.tigsdkPlayerModeMark, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public TigsdkViewTigBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the nine ID slots plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private TigsdkViewTigBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass field order, not slot order. Slot 1 becomes
        // tigsdkPlayerBaseLayer, slot 6 tigsdkPlayerController and slot 9 tigsdkPlayerModeMark.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (jp.zenvebex.tigsdk.internal.view.PlayerControllerView) bindings[6]
            , (jp.zenvebex.tigsdk.internal.view.HeaderView) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (jp.zenvebex.tigsdk.internal.view.ObjectAreaView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (jp.zenvebex.tigsdk.internal.view.StockAreaView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every call, including the one in the constructor, leaves exactly bit 0x1 set
                // before asking for a rebind.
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
        // The layout has no variables, so every id is reported as set and the value is dropped.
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
        // The snapshot and clear happen under the lock invalidateAll uses, so hasPendingBindings
        // returns false once this has run.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
