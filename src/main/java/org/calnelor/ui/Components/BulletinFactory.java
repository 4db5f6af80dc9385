package org.calnelor.ui.Components;

import org.calnelor.ui.ActionBar.BaseFragment;

/**
 * Makes the bulletins a screen shows.
 */
public final class BulletinFactory {
    private final BaseFragment fragment;

    public static BulletinFactory of(BaseFragment fragment) {
        return new BulletinFactory(fragment);
    }

    private BulletinFactory(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public Bulletin createErrorBulletin(CharSequence errorMessage) {
        return new Bulletin(fragment != null ? fragment.getParentActivity() : null, errorMessage);
    }
}
