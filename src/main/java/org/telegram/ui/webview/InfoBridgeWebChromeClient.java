/*
 * Adapts WebView browser events to the app's UI. Page load progress drives a ProgressBar, and
 * JavaScript alert and beforeunload dialogs and geolocation prompts become AlertDialogs on the
 * current activity. Page titles go to an optional IWebViewOperationCallback. A page's file input
 * becomes an activity launch from the hosting BaseAty: onShowFileChooser first gives the page's
 * ValueCallback to that callback, then starts an image chooser with a camera option, a video
 * capture or a file manager. The activity result arrives outside this class, where getCameraFile,
 * getCaptureUri and getCameraPermission report what was launched; each chooser request first
 * resets the flag and the file.
 */
package org.telegram.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import org.telegram.messenger.ActivityManager;
import org.telegram.messenger.FileLog;
import org.telegram.ui.base.BaseAty;
import org.telegram.ui.tools.utils.PermissionTipUtils;
import org.telegram.utils.Constants;

public class InfoBridgeWebChromeClient extends WebChromeClient {

    private static final String TAG = "InfoBridgeWebChromeClient";
    /**
     * True only once takePhotoVideo has the camera permission and launches a capture intent. It is
     * reset at the start of every chooser request, so a denied permission or a file-manager pick
     * leaves it false.
     */
    private boolean isCameraPermissionRequest = false;
    /**
     * File the capture writes into; null until takePhotoVideo creates one, and cleared at every
     * chooser request.
     */
    private File file = null;
    /**
     * Output URI handed to the camera by getCaptureIntent; it is not cleared per request, so it
     * keeps the last capture's value.
     */
    private Uri imageUri;
    private ProgressBar progressbar;
    private Context context;
    private CommonBridgeWebView infoBridgeWebView;

    /**
     * When true, confirming an alert or choosing to leave in a beforeunload dialog also finishes
     * the current activity.
     */
    private boolean needFinishActivityIfConfirm;

    public void setNeedFinishActivityIfConfirm(boolean needFinishActivityIfConfirm) {
        this.needFinishActivityIfConfirm = needFinishActivityIfConfirm;
    }

    /**
     * Receives the page's file ValueCallback and each page title; while null, both are skipped.
     */
    private IWebViewOperationCallback webViewOperationCallback;

    public void registerWebViewOperationCallback(IWebViewOperationCallback webViewOperationCallback) {
        this.webViewOperationCallback = webViewOperationCallback;
    }

    /**
     * The context must be a BaseAty for file chooser launches; with any other context,
     * takePhotoVideo and chooseFile return without starting anything.
     */
    public InfoBridgeWebChromeClient(Context context, ProgressBar progressbar, CommonBridgeWebView infoBridgeWebView) {
        this.context = context;
        this.progressbar = progressbar;
        this.infoBridgeWebView = infoBridgeWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar hides; any lower value shows it again if hidden, so a new load after a
        // finished one brings the bar back.
        if (newProgress == 100) {
            progressbar.setVisibility(View.GONE);
        } else {
            if (progressbar.getVisibility() == View.GONE) {
                progressbar.setVisibility(View.VISIBLE);
            }
            progressbar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Clear the previous request's state so the result handler cannot read a stale flag or
        // file.
        isCameraPermissionRequest = false;
        file = null;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // Only the first accept type picks the branch; with no accept types nothing is launched.
        if (acceptTypes != null && acceptTypes.length > 0) {
            FileLog.e(webViewOperationCallback + "fileChooserParams-->" + acceptTypes[0]);
            if (webViewOperationCallback != null) {
                // Stored before the launch so the page's callback is in place when the result
                // comes back.
                webViewOperationCallback.setValueCallback(filePathCallback);
            }

            switch (acceptTypes[0]) {
                case "image/*":
                    //拍照选择
                    takePhotoVideo(111);
                    break;
                case "video/*":
                    takePhotoVideo(112);
                    break;
                default:
                    chooseFile();
            }
        }

        // Always true, telling the WebView the app handles the chooser itself.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        FileLog.e("onJsAlert: message=" + message);
        // A dialog needs a live activity; without one the alert is confirmed at once so the page
        // is not left waiting on it.
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            result.confirm();
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            result.confirm();
            if (needFinishActivityIfConfirm && activity != null && !activity.isDestroyed()) {
                activity.finish();
            }
        });
        // Not cancelable, so the result is settled only through the button.
        builder.setCancelable(false);
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        FileLog.e("onJsConfirm: message=" + message);
        // Confirm and prompt dialogs are only logged and left to the default handling.
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        FileLog.e("onJsPrompt: message=" + message);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        FileLog.e("onJsBeforeUnload: message=" + message);
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        // With no live activity the unload is confirmed, so the page navigates away without
        // asking.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            result.confirm();
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert");
        builder.setMessage(message);
        // The positive button confirms and lets the page unload; the negative one cancels and
        // keeps the user on the page.
        builder.setPositiveButton("离开此页", (dialog, which) -> {
            result.confirm();
            if (needFinishActivityIfConfirm && activity != null && !activity.isDestroyed()) {
                activity.finish();
            }
        });
        builder.setNegativeButton("留在此页", (dialog, which) -> {
            result.cancel();
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (webViewOperationCallback != null) {
            webViewOperationCallback.onReceivedTitle(webView, title);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        // With no activity to ask in, the request is denied. The last two invoke arguments are
        // allow and retain; retain false means the answer is not remembered, so the origin is
        // asked again next time.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.invoke(origin, false, false);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("位置信息");
        builder.setMessage(origin + " 请求获取您的位置信息");
        // Allows for this request only; retain stays false.
        builder.setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false));
        builder.setNegativeButton("拒绝", (dialog, which) -> {
            callback.invoke(origin, false, false);
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Reports whether a capture intent was launched for the current request, not whether the
     * camera permission is held.
     */
    public boolean getCameraPermission() {
        return isCameraPermissionRequest;
    }

    /**
     * Request code 111 builds an image chooser with a camera option; any other code records a
     * video. On Android M and above without CAMERA permission, it posts the camera tip, requests
     * the permission with code 19 and returns without launching.
     */
    public void takePhotoVideo(int requestCode) {
        if (!(context instanceof BaseAty)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionTipUtils.postCurrentPermissionTip(Constants.PermissionTipType.camera_take);
            ((BaseAty) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 19);
            return;
        }
        //去拍照
        isCameraPermissionRequest = true;
        Intent intent;
        if (requestCode == 111) {
            // The target is named by the current time in milliseconds, under the app's external
            // "photo" directory, e.g. <millis>.jpg.
            file = new File(context.getExternalFilesDir("photo"), System.currentTimeMillis() + ".jpg");
            Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoIntent.setType("image/*");
            // The chooser offers image pickers and adds camera capture as an extra initial entry,
            // so the user may either pick or shoot.
            intent = Intent.createChooser(photoIntent, "选择图片");
            Intent[] extraIntents = new Intent[]{getCaptureIntent(file)};
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        } else {
            file = new File(context.getExternalFilesDir("photo"), System.currentTimeMillis() + ".mp4");
            // Reuses the image capture intent for its output URI and grant flags, then switches
            // the action to video capture; this also sets imageUri to the .mp4 file.
            intent = getCaptureIntent(file);
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        ((BaseAty) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Builds an image capture intent that writes into the given file and, as a side effect, stores
     * its URI in imageUri. From Android N on, it uses a FileProvider content URI with authority
     * applicationID + ".provider" plus read and write grants, since file URIs can no longer be
     * passed to other apps. Older versions get a plain file URI.
     */
    private Intent getCaptureIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context, Constants.Value.applicationID + ".provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        return intent;
    }

    public File getCameraFile() {
        return file;
    }

    public Uri getCaptureUri() {
        return imageUri;
    }

    /**
     * On Android M and above it needs both read and write storage permission. If either is
     * missing, it posts the storage tip, requests both with code 19 and returns.
     */
    private void chooseFile() {
        if (!(context instanceof BaseAty)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionTipUtils.postCurrentPermissionTip(Constants.PermissionTipType.storage);
                ((BaseAty) context).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 19);
                return;
            }
        }
        //打开文件管理
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream; the result
        // comes back with request code 120.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) context).startActivityForResult(intent, 120);
    }
}
