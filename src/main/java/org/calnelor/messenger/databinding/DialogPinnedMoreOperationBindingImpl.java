/*
 * Supplies the concrete binding for dialog_pinned_more_operation. mapBindings gathers the root and
 * thirteen id-tagged views into a fourteen-slot array, and the private constructor passes each
 * slot to the matching parent field. A single dirty-flag word records pending work: invalidateAll
 * sets it, hasPendingBindings tests it and executeBindings resets it. The binding has no variables
 * or observable fields, so executing bindings changes no views.
 */
package org.calnelor.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.calnelor.messenger.R;

public class DialogPinnedMoreOperationBindingImpl extends DialogPinnedMoreOperationBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Assigns every tagged view a slot number. Slot 0 is reserved for the root LinearLayout, so
    // the numbering starts at 1.
    sViewsWithIds.put(R.id.clRoot, 1);
    sViewsWithIds.put(R.id.guideLineLeft, 2);
    sViewsWithIds.put(R.id.guideLineRight, 3);
    sViewsWithIds.put(R.id.tvDialogTitle, 4);
    sViewsWithIds.put(R.id.vUpdateGroupNotice, 5);
    sViewsWithIds.put(R.id.tvUpdateGroupNotice, 6);
    sViewsWithIds.put(R.id.gUpdateGroupNotice, 7);
    sViewsWithIds.put(R.id.vPinGroupNoticeLine, 8);
    sViewsWithIds.put(R.id.tvPinGroupNotice, 9);
    sViewsWithIds.put(R.id.gPinGroupNotice, 10);
    sViewsWithIds.put(R.id.vCancelView, 11);
    sViewsWithIds.put(R.id.tvCancel, 12);
    sViewsWithIds.put(R.id.vSpace, 13);
  }

  public DialogPinnedMoreOperationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Fourteen slots hold the root plus the thirteen ids registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private DialogPinnedMoreOperationBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's parameter order rather than slot order. For example,
    // gPinGroupNotice takes slot 10 and gUpdateGroupNotice takes slot 7, even though they are
    // adjacent parameters.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.Group) bindings[10]
        , (androidx.constraintlayout.widget.Group) bindings[7]
        , (androidx.constraintlayout.widget.Guideline) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[6]
        , (android.view.View) bindings[11]
        , (android.view.View) bindings[8]
        , (android.view.View) bindings[13]
        , (android.view.View) bindings[5]
        );
    // Clears the root view's tag, then setRootTag records this binding on the root.
    this.llRoot.setTag(null);
    setRootTag(root);
    // Sets the dirty flag and requests the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Guarded by the instance lock, the same lock hasPendingBindings and executeBindings hold
        // while they touch the flags.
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
    // Any variable id is accepted and nothing is stored, since this class declares no variable
    // fields.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false for every field change, because zero local fields are registered.
    return false;
  }

  @Override
  protected void executeBindings() {
    // With nothing to bind, this only clears the flags, which ends the pending state.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
