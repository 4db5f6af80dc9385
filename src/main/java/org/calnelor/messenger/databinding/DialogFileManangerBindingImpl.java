/*
 * Concrete binding for dialog_file_mananger, with no variables and no observed fields. The
 * constructor walks the view tree once through mapBindings into a 7-slot array. Slot 0 holds the
 * root and slots 1 to 6 hold the ids registered in sViewsWithIds; the typed slots are then handed
 * to the superclass. The dirty-flag methods only track whether a rebind is pending, and
 * executeBindings has nothing to evaluate, so it just clears the flag.
 */
package org.calnelor.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DialogFileManangerBindingImpl extends DialogFileManangerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings fills; slots must stay below the
   * count of 7 passed in the constructor, and slot 0 is kept for the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(org.calnelor.messenger.R.id.clRoot, 1);
    sViewsWithIds.put(org.calnelor.messenger.R.id.guideLineLeft, 2);
    sViewsWithIds.put(org.calnelor.messenger.R.id.guideLineRight, 3);
    sViewsWithIds.put(org.calnelor.messenger.R.id.tvDialogTitle, 4);
    sViewsWithIds.put(org.calnelor.messenger.R.id.listView, 5);
    sViewsWithIds.put(org.calnelor.messenger.R.id.vSpace, 6);
  }

  public DialogFileManangerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private DialogFileManangerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed in the superclass parameter order, not slot order, and slot 0, the root,
    // becomes llRoot.
    super(bindingComponent, root, 0
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
      , (androidx.constraintlayout.widget.Guideline) bindings[2]
      , (androidx.constraintlayout.widget.Guideline) bindings[3]
      , (androidx.recyclerview.widget.RecyclerView) bindings[5]
      , (android.widget.LinearLayout) bindings[0]
      , (android.widget.TextView) bindings[4]
      , (android.view.View) bindings[6]
      );
    // Clears the tag on the root before setRootTag records this binding on it.
    this.llRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value marks pending work, and 0x1L is the only flag this binding uses.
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
    // Returns true for every id without storing anything.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked (the field count is 0), so no change ever triggers a
    // rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There is nothing to bind, so executing only clears the flags, after which
      // hasPendingBindings reports false.
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts with all bits set, and the constructor's invalidateAll then narrows it to 0x1L; every
   * read and write shown holds this instance's monitor.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
