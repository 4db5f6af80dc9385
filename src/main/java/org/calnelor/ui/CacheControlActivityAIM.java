/*
 * A settings screen that shows how much the app's cache directory holds and deletes its contents
 * on request. The size is measured when the view is built. Clearing runs on a background queue
 * that measures, deletes and measures again, then switches the view to its cleared state on the UI
 * thread. The binding is nulled on destroy, so a late reply finds it gone and does nothing.
 */
package org.calnelor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ApplicationLoader;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.Utilities;
import org.calnelor.messenger.databinding.LayoutCacheClearBinding;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;

import java.io.File;

/**
 * Shows how much the cache holds and empties it.
 */
public class CacheControlActivityAIM extends BaseFragment {
    /**
     * Null after onFragmentDestroy, which the background reply checks before it touches any view.
     */
    private LayoutCacheClearBinding binding;

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("SettingsClearCache", R.string.SettingsClearCache));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        binding = LayoutCacheClearBinding.inflate(LayoutInflater.from(context));
        binding.tvTitle.setText(LocaleController.getString("CacheSize", R.string.CacheSize));
        binding.tvTip.setText(LocaleController.getString("CacheClearTip", R.string.CacheClearTip));
        binding.btnClear.setText(LocaleController.getString("CacheClear", R.string.CacheClear));
        binding.tvTitleCleared.setText(LocaleController.getString("CacheCleared", R.string.CacheCleared));
        // The screen opens in its "clearing" state. The cleared panel stays hidden until a clear
        // has finished.
        binding.llClearing.setVisibility(View.VISIBLE);
        binding.llCleared.setVisibility(View.GONE);
        // Measured synchronously on the UI thread while the view is built.
        binding.tvCacheSize.setText(AndroidUtilities.formatFileSize(getDirectorySize(getCacheDir())));
        binding.btnClear.setOnClickListener(v -> clearCache());
        // Assigned here, so createFragmentView keeps this view.
        fragmentView = binding.getRoot();
        return fragmentView;
    }

    private static File getCacheDir() {
        return ApplicationLoader.applicationContext.getCacheDir();
    }

    private static long getDirectorySize(File dir) {
        long size = 0;
        // listFiles gives null for something that is not a directory or cannot be read, and such
        // an entry counts as 0 bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recurses into subdirectories. For example, a directory holding one 3 KB file and
                // a subdirectory with a 2 KB file counts as 5 KB.
                size += file.isDirectory() ? getDirectorySize(file) : file.length();
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // A directory must be empty before File.delete can remove it, so its contents
                    // are deleted first.
                    deleteContents(file);
                }
                // The result of delete is ignored. Entries that fail to delete stay, and they also
                // stay out of the freed amount.
                file.delete();
            }
        }
    }

    private void clearCache() {
        // Disabled so that a second tap cannot start another clear. Nothing in this screen enables
        // it again.
        binding.btnClear.setEnabled(false);
        Utilities.globalQueue.postRunnable(() -> {
            long before = getDirectorySize(getCacheDir());
            deleteContents(getCacheDir());
            // The freed amount is measured, not assumed. For example, if 10 MB was there before
            // and 2 MB could not be deleted, it reports 8 MB.
            long freed = before - getDirectorySize(getCacheDir());
            AndroidUtilities.runOnUIThread(() -> {
                // The screen was destroyed while clearing, so there is no view left to update.
                if (binding == null) {
                    return;
                }
                binding.llClearing.setVisibility(View.GONE);
                binding.llCleared.setVisibility(View.VISIBLE);
                binding.tvSizeCleared.setText(AndroidUtilities.formatFileSize(freed));
            });
        });
    }

    @Override
    public void onFragmentDestroy() {
        // Cleared before super runs, so a pending background reply sees null and returns.
        binding = null;
        super.onFragmentDestroy();
    }
}
