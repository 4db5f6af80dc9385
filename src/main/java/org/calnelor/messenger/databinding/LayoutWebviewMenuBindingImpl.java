/*
 * Supplies the concrete binding for the webview menu layout. mapBindings collects the root and
 * seven ids into an array indexed by the slots in sViewsWithIds. The private constructor passes
 * those slots to the parent in field order and marks the binding dirty. Nothing is bound to data,
 * so rebinding only clears the dirty flag.
 */
package org.calnelor.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.calnelor.messenger.R;

public class LayoutWebviewMenuBindingImpl extends LayoutWebviewMenuBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow this list, from v_link at 1 to tv_refresh at 7, with the root always at
        // slot 0.
        sViewsWithIds.put(R.id.v_link, 1);
        sViewsWithIds.put(R.id.iv_link, 2);
        sViewsWithIds.put(R.id.tv_link, 3);
        sViewsWithIds.put(R.id.v_divider_1, 4);
        sViewsWithIds.put(R.id.v_refresh, 5);
        sViewsWithIds.put(R.id.iv_refresh, 6);
        sViewsWithIds.put(R.id.tv_refresh, 7);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public LayoutWebviewMenuBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the root plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LayoutWebviewMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes views in field order, so the slots are chosen to match the ids. For
        // example, ivLink comes from slot 2 (R.id.iv_link) and vLink from slot 1 (R.id.v_link).
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[7]
            , (View) bindings[4]
            , (View) bindings[1]
            , (View) bindings[5]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag, then records this binding on root so the library can later return
        // it for that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit is enough to keep hasPendingBindings true until the scheduled pass
                // runs.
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
        // Zero local fields were passed to super, so no field change is ever observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so a pass only resets the dirty state.
            mDirtyFlags = 0;
        }
    }
    /**
     * Begins with all bits set. The constructor's invalidateAll then sets it to 1, and
     * executeBindings clears it to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
