/*
 * Base for contact-picking screens; it only passes its arguments Bundle on to BaseFragment.
 */
package org.calnelor.ui.base;

import android.os.Bundle;

import org.calnelor.ui.ActionBar.BaseFragment;

/**
 * A screen that picks contacts.
 */
public abstract class BaseContactFragment extends BaseFragment {
    public BaseContactFragment(Bundle args) {
        super(args);
    }
}
