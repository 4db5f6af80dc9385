/*
 * Shows one image file full screen on a black frame, using a tiled, pinch-zoomable image view
 * under a translucent action bar whose overflow menu saves the file to the gallery or shares it,
 * with a centered spinner on top. createView builds every view and wires all behaviour. The image
 * view's event listener sets the zoom limits and starting zoom once sizes are known, and hides the
 * spinner when loading succeeds or fails. Tapping the image slides the action bar in or out. The
 * file given to the constructor is read without a null check for the title and image source, so it
 * must be set before createView runs.
 */
package org.calnelor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.calnelor.aim.R;

import java.io.File;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MediaController;
import org.calnelor.messenger.MessageObject;
import org.calnelor.messenger.PermissionsSetting;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.ActionBarMenu;
import org.calnelor.ui.ActionBar.ActionBarMenuItem;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.BulletinFactory;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.RadialProgressView;
import org.calnelor.ui.tools.utils.PermissionTipUtils;
import org.calnelor.utils.ClickUtil;
import org.calnelor.utils.ToastUtils;

public class LargeImageActvity extends BaseFragment {
    private final String TAG = "LargeImage：";
    private SubsamplingScaleImageView imageView;
    private MessageObject messageObject;
    private File file;
    private ActionBar actionBar;
    private ActionBarMenuItem menuItem;
    private static final int menu_share = 1;
    private static final int menu_gallery = 2;
    private RadialProgressView progressBar;

    /**
     * Only stores the arguments; no views exist until createView is called.
     */
    public LargeImageActvity(MessageObject messageObject, File path) {
        this.messageObject = messageObject;
        file = path;
    }

    @Override
    public View createView(Context context) {
        FrameLayout fl = new FrameLayout(context);
        fl.setBackgroundColor(Color.BLACK);
        fragmentView = fl;

        actionBar = new ActionBar(context);
        actionBar.setOverlayTitleAnimation(true);
        actionBar.setTitleColor(Theme.getColor("actionBarDefaultTitleWhite"));
        actionBar.setSubtitleColor(Theme.getColor("actionBarDefaultSubtitle"));
        actionBar.setBackgroundColor(0xcc000000);
        actionBar.setItemsBackgroundColor(Theme.getColor("actionBarWhiteSelector"), false);
        actionBar.setBackButtonImage(R.drawable.ic_back_white);
        actionBar.setTitle(file.getName());
        ActionBarMenu menu = actionBar.createMenu();
        menuItem = menu.addItem(0, R.drawable.icon_more_info_white);
        menuItem.addSubItem(menu_gallery, R.drawable.msg_gallery, LocaleController.getString("SaveToGallery", R.string.SaveToGallery)).setColors(0xfffafafa, 0xfffafafa);
        menuItem.addSubItem(menu_share, R.drawable.share, LocaleController.getString("share", R.string.ShareFile)).setColors(0xfffafafa, 0xfffafafa);
        menuItem.redrawPopup(0xf9222222);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(final int id) {
                // Taps that ClickUtil reports as too quick under the shared key multiClick are
                // dropped before any menu action runs.
                if (ClickUtil.INSTANCE.isFastClick("multiClick")) {
                    return;
                }

                // Id -1 is treated as back navigation and closes the fragment; the other ids match
                // the two sub-items added above.
                if (id == -1) {
                    finishFragment();
                } else {
                    if (id == menu_gallery) {
                        // When the legacy write permission is still needed, it shows a storage
                        // tip, requests the permission with ChatActivity's request code and
                        // returns without saving, so the user must tap Save again once it is
                        // granted.
                        if (PermissionsSetting.needsLegacyWritePermission(getParentActivity())) {
                            PermissionTipUtils.postCurrentPermissionTip("storage");
                            getParentActivity().requestPermissions(PermissionsSetting.getLegacyWritePermissions(),
                                    ChatActivity.requestStorageCode);
                            return;
                        }
                        // Skips saving if the file was removed after the screen opened; the
                        // bulletin is shown on the frame only from the save completion callback.
                        if (file != null && file.exists()) {
                            MediaController.saveFile(file.toString(), context, 0, null, null, () -> {
                                BulletinFactory.createSaveToGalleryBulletin(fl, false, 0xf9222222, 0xffffffff).
                                        show();
                            });
                        }

                    } else if (id == menu_share) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_SEND);
                        // Prefers a content URI from the app's FileProvider with a read grant; if
                        // getUriForFile throws, for example for a path the provider does not
                        // cover, it falls back to a plain file URI with no grant flag.
                        try {
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getParentActivity(), "com.calnelor.aim.provider", file));
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Exception e) {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                        getParentActivity().startActivity(Intent.createChooser(intent, LocaleController.getString("ShareFile", R.string.ShareFile)));
                    }
                }
            }
        });

        imageView = new SubsamplingScaleImageView(context);
        imageView.setDoubleTapZoomScale(2);
        // The custom minimum scale type lets the setMinScale call in onReady decide how far the
        // image can be zoomed out.
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        imageView.setImage(ImageSource.uri(file.getAbsolutePath()));
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

            @Override
            public void onReady() {
                float widthScale = imageView.getWidth() / imageView.getSWidth();
                float heightScale = imageView.getHeight() / imageView.getSHeight();
                // The larger of the two fit ratios plus 5 becomes the maximum zoom, and the
                // minimum is fixed at 0.1.
                float max = Math.max(widthScale, heightScale);
                imageView.setMinScale(0.1f);
                imageView.setMaxScale(max + 5);
                // An image that fits inside the view on both axes starts at its native 1:1 scale.
                if (imageView.getSWidth() <= imageView.getWidth() && imageView.getSHeight() <= imageView.getHeight()) {
                    // The center point is in source coordinates, so (0, 0) is the image's top-left
                    // corner.
                    imageView.setScaleAndCenter(1.0f, new PointF(0, 0));
                } else {
                    // larger images start scaled to fit the view width
                    widthScale = (float) imageView.getWidth() / imageView.getSWidth();
                    // For a 1080-pixel-wide view and a 4000-pixel-wide image, the starting scale
                    // is 1080 / 4000 = 0.27.
                    imageView.setScaleAndCenter(widthScale, new PointF(0, 0));
                }
            }

            @Override
            public void onImageLoaded() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                // Preview and tile errors are only logged, and the spinner stays until the full
                // image loads or fails.
                FileLog.d(TAG + "onPreviewLoadError" + e);
            }

            @Override
            public void onImageLoadError(Exception e) {
                FileLog.d(TAG + "onImageLoadError" + e);
                progressBar.setVisibility(View.GONE);
                // Besides the log entry, it hides the spinner and shows a fixed toast telling the
                // user to save the image to the gallery instead.
                ToastUtils.makeText(context, " 暂不支持此格式，请保存相册查看");
            }

            @Override
            public void onTileLoadError(Exception e) {
                FileLog.d(TAG + "onTileLoadError" + e);
            }

            @Override
            public void onPreviewReleased() {
            }
        });

        progressBar = new RadialProgressView(context);
        progressBar.setSize(AndroidUtilities.dp(28));
        progressBar.setProgressColor(Theme.getColor("chat_serviceText"));

        // Later children draw on top, so the action bar overlays the image and the spinner sits
        // above both.
        fl.addView(imageView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        fl.addView(actionBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        // The 32dp frame holds the spinner, which is drawn at 28dp.
        fl.addView(progressBar, LayoutHelper.createFrame(32, 32, Gravity.CENTER));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show the action bar if it is currently moved out of view
                boolean show = actionBar.getTranslationY() != 0;
                toggleActionBar(show);
            }
        });

        // Requests full-screen display before the root view is returned.
        needFullScreen();
        return fragmentView;
    }

    private void toggleActionBar(boolean show) {
        // Hiding moves the bar up by 100dp, which takes it fully off screen only while the bar is
        // shorter than that.
        float top = AndroidUtilities.dpf2(100);

        actionBar.setTranslationY(show ? 0 : -top);
    }
}
