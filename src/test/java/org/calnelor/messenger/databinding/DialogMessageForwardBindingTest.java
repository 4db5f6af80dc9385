/*
 * Inflates dialog_message_forward through DataBindingUtil and checks the generated binding. The
 * root field is the root view, each named field is the view with its id, the single-forward text
 * sits directly in clRoot, and vSpace starts visible. After executePendingBindings no work is
 * left, and binding the same root again returns the existing binding rather than a new one.
 */
package org.calnelor.messenger.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import org.calnelor.messenger.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogMessageForwardBindingTest {

    @Test
    public void inflatedLayoutIsBoundToItsViews() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // A null parent with attachToRoot false returns an unattached tree, so getRoot is the
        // layout's own top view.
        DialogMessageForwardBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.dialog_message_forward, null, false);

        assertSame(binding.llRoot, binding.getRoot());
        assertEquals(R.id.clRoot, binding.clRoot.getId());
        assertSame(binding.clRoot, binding.tvSingleForward.getParent());
        assertEquals(R.id.tvMergeForward, binding.tvMergeForward.getId());
        assertEquals(R.id.tvCancel, binding.tvCancel.getId());
        assertEquals(View.VISIBLE, binding.vSpace.getVisibility());
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
        assertSame(binding, DataBindingUtil.bind(binding.getRoot()));
    }
}
