/*
 * Supplies the concrete binding for dialog_message_forward. The constructor has mapBindings
 * collect the root and nine id-tagged views into a ten-slot array and passes each slot to the
 * matching field of the parent class. Changes are tracked in a dirty-flag word that invalidateAll
 * sets, hasPendingBindings reads and executeBindings clears. No variables or observable fields
 * exist, so a rebind only resets the flags.
 */
package org.calnelor.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.calnelor.messenger.R;

public class DialogMessageForwardBindingImpl extends DialogMessageForwardBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slot 0 is left for the root, which is
    // why the numbers start at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.clRoot, 1);
    sViewsWithIds.put(R.id.guideLineLeft, 2);
    sViewsWithIds.put(R.id.guideLineRight, 3);
    sViewsWithIds.put(R.id.tvSingleForward, 4);
    sViewsWithIds.put(R.id.vPinGroupNoticeLine, 5);
    sViewsWithIds.put(R.id.tvMergeForward, 6);
    sViewsWithIds.put(R.id.vCancelView, 7);
    sViewsWithIds.put(R.id.tvCancel, 8);
    sViewsWithIds.put(R.id.vSpace, 9);
  }

  public DialogMessageForwardBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Ten slots: the root in slot 0 plus the nine ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private DialogMessageForwardBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in the parent's parameter order, not in slot order. For example, tvCancel
    // is mapped to slot 8 and reaches the tvCancel parameter, which comes fifth. Zero local fields
    // are declared because nothing is observed.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.view.View) bindings[7]
        , (android.view.View) bindings[5]
        , (android.view.View) bindings[9]
        );
    // Clears the tag on the root view before the binding is recorded on it by setRootTag.
    this.llRoot.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so that a first rebind is scheduled once construction is done.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Synchronized, because requestRebind and executeBindings may read the flags from another
        // point in the rebind cycle.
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
    // Accepts any variable id and stores nothing, since this binding has no variable fields.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // No expressions are bound, so executing bindings only clears the dirty flags, and
    // hasPendingBindings then returns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
