/*
 * Keeps the fragments in fragmentsStack and shows only the top one. Each time a fragment becomes
 * the top, showFragment clears the layout and rebuilds a vertical column of its action bar and
 * view. presentFragment and closeFragment keep the lifecycle in order: the new top is shown and
 * resumed around the pause of the old one, and a fragment leaving the stack is paused if it was
 * showing, then destroyed and detached. The activity's resume and pause reach only the top
 * fragment.
 */
package org.calnelor.ui.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.calnelor.ui.Components.LayoutHelper;

import java.util.ArrayList;

/**
 * Hosts the stack of screens: the last fragment's view (under its action bar) fills the layout;
 * presenting one pauses the one below, finishing one resumes it, and closing the last one
 * finishes the activity (or, for a stack shown over another screen, runs its onEmpty).
 */
public class ActionBarLayout extends FrameLayout {
    public final ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();
    private final Activity parentActivity;
    private Runnable onEmpty;

    public ActionBarLayout(Context context) {
        super(context);
        parentActivity = (Activity) context;
    }

    /** What closing the last screen does instead of finishing the activity. */
    public void setOnEmpty(Runnable onEmpty) {
        this.onEmpty = onEmpty;
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    public BaseFragment getLastFragment() {
        return fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
    }

    public boolean presentFragment(BaseFragment fragment) {
        return presentFragment(fragment, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        // A fragment whose onFragmentCreate returns false is never added, and the caller gets
        // false.
        if (fragment == null || !fragment.onFragmentCreate()) {
            return false;
        }
        BaseFragment previous = getLastFragment();
        fragment.setParentLayout(this);
        fragmentsStack.add(fragment);
        // The new view is shown before the previous fragment pauses, and the new fragment is
        // resumed last.
        showFragment(fragment);
        if (previous != null) {
            previous.onPause();
            // With removeLast the previous fragment is replaced: it is removed, destroyed and
            // detached, so closing the new one returns to the fragment below.
            if (removeLast) {
                fragmentsStack.remove(previous);
                previous.onFragmentDestroy();
                previous.setParentLayout(null);
            }
        }
        fragment.onResume();
        return true;
    }

    private void showFragment(BaseFragment fragment) {
        // Only the top fragment's views are attached; a fragment that returns to the top has
        // createFragmentView called again.
        removeAllViews();
        View view = fragment.createFragmentView(parentActivity);
        LinearLayout container = new LinearLayout(parentActivity);
        container.setOrientation(LinearLayout.VERTICAL);
        ActionBar actionBar = fragment.getActionBar();
        if (actionBar != null && actionBar.shouldAddToContainer()) {
            // The same ActionBar object returns each time its fragment is shown, so it is taken
            // out of its old container first, because a view can have only one parent.
            if (actionBar.getParent() != null) {
                ((android.view.ViewGroup) actionBar.getParent()).removeView(actionBar);
            }
            container.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        if (view != null) {
            // A height of 0 with weight 1 gives the view all the height left under the bar.
            container.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));
        }
        addView(container, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
    }

    public void closeFragment(BaseFragment fragment) {
        int index = fragmentsStack.indexOf(fragment);
        if (index < 0) {
            return;
        }
        // Closing a fragment that is not on top only removes it; nothing is shown again or
        // resumed.
        boolean wasLast = index == fragmentsStack.size() - 1;
        fragmentsStack.remove(index);
        if (wasLast) {
            fragment.onPause();
        }
        fragment.onFragmentDestroy();
        fragment.setParentLayout(null);
        if (!wasLast) {
            return;
        }
        BaseFragment last = getLastFragment();
        // Once the stack is empty, onEmpty runs instead of finishing the activity, if it was set.
        if (last == null) {
            removeAllViews();
            if (onEmpty != null) {
                onEmpty.run();
            } else {
                parentActivity.finish();
            }
            return;
        }
        showFragment(last);
        last.onResume();
    }

    public void closeLastFragment() {
        BaseFragment last = getLastFragment();
        if (last != null) {
            closeFragment(last);
        }
    }

    public void onBackPressed() {
        BaseFragment last = getLastFragment();
        // Closes only when the fragment's onBackPressed returns true; false leaves the stack
        // unchanged.
        if (last != null && last.onBackPressed()) {
            closeFragment(last);
        }
    }

    public void onResume() {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onResume();
        }
    }

    public void onPause() {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onPause();
        }
    }
}
