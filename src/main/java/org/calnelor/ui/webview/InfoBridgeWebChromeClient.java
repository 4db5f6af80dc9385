/*
 * Connects a WebView's chrome events to the host screen. It drives the progress bar and passes
 * progress, titles and new-window requests to a registered operation callback. It shows native
 * dialogs for JavaScript alerts, before-unload prompts, geolocation and camera/microphone requests
 * on whichever activity ActivityManager reports as current. Full-screen custom views are laid over
 * that activity's decor view. File-chooser requests launch camera capture or a content picker
 * through the fragment if one is set, or else through the context activity; the results come back
 * through the ValueCallback handed to the operation callback and through the file and URI getters.
 * A web permission request that needs runtime permissions is held in the pending fields until the
 * host forwards onRequestPermissionsResult, and only one is held at a time.
 */
package org.calnelor.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import org.calnelor.messenger.ActivityManager;
import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.PermissionsSetting;
import org.calnelor.ui.base.BaseAty;
import org.calnelor.ui.tools.utils.PermissionTipUtils;

public class InfoBridgeWebChromeClient extends WebChromeClient {
    private static final String TAG = InfoBridgeWebChromeClient.class.getSimpleName();
    private ProgressBar progressbar;
    private View customView;
    private Context context;
    private Fragment fragment;
    /**
     * Set to true only after takePhotoVideo finds CAMERA already held and launches an intent;
     * every onShowFileChooser call resets it, and getCameraPermission reads it.
     */
    private boolean isCameraPermissionRequest = false;
    /**
     * Target file of the latest image or video capture; each onShowFileChooser call resets it to
     * null, so getCameraFile returns null after a plain file pick.
     */
    private File file = null;
    /**
     * Content URI made for the capture file by getCaptureIntent; onShowFileChooser does not reset
     * it, so it can still refer to an earlier capture.
     */
    private Uri imageUri;
    private IWebViewOperationCallback webViewOperationCallback;
    private CommonBridgeWebView infoBridgeWebView;
    /**
     * When true, confirming the alert or the leave-page dialog also finishes the current activity.
     */
    private boolean needFinishActivityIfConfirm;
    /**
     * Request code for runtime permissions asked by onPermissionRequest;
     * onRequestPermissionsResult ignores results with any other code.
     */
    private static final int REQ_WEBVIEW_PERMISSION = 0x79;

    /**
     * Web request waiting on the runtime permission dialog; this field and pendingWebResources are
     * always set and cleared together.
     */
    private PermissionRequest pendingPermissionRequest;
    private String[] pendingWebResources;

    public void setNeedFinishActivityIfConfirm(boolean needFinishActivityIfConfirm) {
        this.needFinishActivityIfConfirm = needFinishActivityIfConfirm;
    }
    public void registerWebViewOperationCallback(IWebViewOperationCallback webViewOperationCallback) {
        this.webViewOperationCallback = webViewOperationCallback;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Camera, file and runtime-permission paths need the context to be a BaseAty; with any other
     * context they return early or deny.
     */
    public InfoBridgeWebChromeClient(Context context, ProgressBar progressbar, CommonBridgeWebView infoBridgeWebView) {
        this.context = context;
        this.progressbar = progressbar;
        this.infoBridgeWebView = infoBridgeWebView;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Only 100 hides the bar; any lower value shows it again, so a new load that starts after
        // one has finished brings the bar back.
        if (newProgress == 100) {
            progressbar.setVisibility(View.GONE);
        } else {
            if (progressbar.getVisibility() == View.GONE)
                progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(newProgress);
        }
        if (webViewOperationCallback != null) {
            webViewOperationCallback.onProgressChanged(webView, newProgress);
        }
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Clears per-request state so the getters reflect only this chooser call.
        isCameraPermissionRequest = false;
        file = null;
        String[] accept = fileChooserParams.getAcceptTypes();
        if (accept != null && accept.length > 0) {
            FileLog.e(webViewOperationCallback + "fileChooserParams-->" + accept[0]);
            if (webViewOperationCallback != null) {
                webViewOperationCallback.setValueCallback(filePathCallback);
            }
            switch (accept[0]) {
                case "image/*":
                    takePhotoVideo(WebViewGlobals.REQ_CODE_IMG);
                    break;
                case "video/*":
                    takePhotoVideo(WebViewGlobals.REQ_CODE_VIDEO);
                    break;
                case "*/*":
                default:
                    chooseFile();
                    break;
            }
        }
        // Returning true tells the WebView the app handles the chooser itself.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        FileLog.e("onJsAlert: message=" + message);
        final Activity currentAct = ActivityManager.getInstance().getCurrentActivity();
        // With no live activity to host a dialog, confirming at once keeps the page's script from
        // staying blocked; returning true stops the WebView from showing its own dialog.
        if (currentAct == null || currentAct.isFinishing() || currentAct.isDestroyed()) {
            result.confirm();
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(currentAct);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Confirms before any finish, so the page's result is settled before the activity goes
            // away.
            result.confirm();
            if (needFinishActivityIfConfirm && currentAct != null && !currentAct.isDestroyed()) {
                currentAct.finish();
            }
        });
        // Not cancelable, so the result is always settled through the button.
        builder.setCancelable(false);
        builder.create().show();
        return true;
    }


    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        FileLog.e("onJsConfirm: message=" + message);
        // Confirm and prompt are only logged and keep the WebView's default handling.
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
        final Activity currentAct = ActivityManager.getInstance().getCurrentActivity();
        if (currentAct == null || currentAct.isFinishing() || currentAct.isDestroyed()) {
            // Confirming with no activity lets the navigation go ahead.
            result.confirm();
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(currentAct);
        builder.setTitle("Alert");
        builder.setMessage(message);
        // The positive button confirms and lets the page unload; the negative button cancels and
        // keeps the page.
        builder.setPositiveButton("离开此页", (dialog, which) -> {
            result.confirm();
            if (needFinishActivityIfConfirm && currentAct != null && !currentAct.isDestroyed()) {
                currentAct.finish();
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
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webViewOperationCallback != null) {
            webViewOperationCallback.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        final Activity currentAct = ActivityManager.getInstance().getCurrentActivity();
        if (currentAct == null || currentAct.isFinishing() || currentAct.isDestroyed()) {
            // Denies with retain set to false, so the same origin is asked again next time.
            callback.invoke(origin, false, false);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(currentAct);
        builder.setTitle("Location");
        builder.setMessage(origin + " wants to use your location");
        // Retain is false on both buttons, so the choice lasts only for this request.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false));
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored and the two-argument variant does the work.
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time; a second request is told at once that its view
        // is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        final Activity activity = ActivityManager.getInstance().getCurrentActivity();
        // The view is added after 100 ms on the UI thread, and customView is checked again because
        // onHideCustomView may have cleared it in the meantime.
        AndroidUtilities.runOnUIThread(() -> {
            if (customView != null) {
                FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
                decor.addView(customView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                // Hides the status and navigation bars while the overlay fills the decor view.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }, 100);

    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        final Activity activity = ActivityManager.getInstance().getCurrentActivity();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // Restores an edge-to-edge layout with a transparent status bar and light status bar
        // icons, then removes the overlay.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        decor.removeView(customView);
        // Clearing the field lets the next onShowCustomView go ahead.
        customView = null;
    }


    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message msg) {
        if (webViewOperationCallback != null) {
            return webViewOperationCallback.onCreateWindow(view, isDialog, isUserGesture, msg);
        }
        // With no callback this returns true without supplying a WebView through msg.
        return true;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(final PermissionRequest request) {
        // Handled on the UI thread, since it may show a dialog or start a runtime permission
        // request.
        AndroidUtilities.runOnUIThread(() -> {
            String[] resources = request.getResources();
            if (resources == null || resources.length == 0) {
                request.deny();
                return;
            }

            ArrayList<String> missingPermissions = new ArrayList<>();
            ArrayList<String> grantableResources = new ArrayList<>();
            for (String resource : resources) {
                // One unsupported resource, such as RESOURCE_PROTECTED_MEDIA_ID, denies the whole
                // request, not only that resource.
                if (!isSupportedWebResource(resource)) {
                    request.deny();
                    return;
                }
                grantableResources.add(resource);

                // Maps each resource to its Android permission and keeps each missing one once;
                // for resources {audio, video} with only CAMERA held, the missing list is
                // [RECORD_AUDIO].
                String androidPermission = permissionForWebResource(resource);
                if (androidPermission != null
                        && !PermissionsSetting.hasPermission(context, androidPermission)
                        && !missingPermissions.contains(androidPermission)) {
                    missingPermissions.add(androidPermission);
                }
            }

            if (missingPermissions.isEmpty()) {
                // The app already holds the permissions: the user still decides for this page's
                // origin, as for its location.
                final Activity currentAct = ActivityManager.getInstance().getCurrentActivity();
                // With no activity to ask the user, the request is denied rather than granted
                // silently.
                if (currentAct == null || currentAct.isFinishing() || currentAct.isDestroyed()) {
                    denyPermissionRequest(request);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(currentAct);
                builder.setTitle("Camera / microphone");
                builder.setMessage(request.getOrigin() + " wants to use your camera or microphone");
                // OK grants every requested resource, all of which passed the support check above.
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> grantPermissionRequest(request, grantableResources.toArray(new String[0])));
                builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> denyPermissionRequest(request));
                builder.setCancelable(false);
                builder.create().show();
                return;
            }

            // Runtime permissions can only be requested through a BaseAty context.
            if (!(context instanceof BaseAty)) {
                request.deny();
                return;
            }

            // Only one request is held at a time, so an older one is denied instead of being left
            // unanswered.
            if (pendingPermissionRequest != null) {
                denyPendingPermissionRequest();
            }

            // Held until the runtime permission result arrives
            pendingPermissionRequest = request;
            // This resource list is granted as it stands once the runtime permissions arrive.
            pendingWebResources = grantableResources.toArray(new String[0]);
            ((BaseAty) context).requestPermissions(missingPermissions.toArray(new String[0]), REQ_WEBVIEW_PERMISSION);
        });


    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
        // The WebView withdrew the request; the pending state is dropped only if it is the same
        // object.
        if (request == pendingPermissionRequest) {
            pendingPermissionRequest = null;
            pendingWebResources = null;
        }
    }

    /**
     * The host must forward its permission results here; the return value is true when the result
     * was consumed. Access is granted only if grantResults is non-empty and every entry is
     * granted: [GRANTED, DENIED] denies, and an empty array (an interrupted request) denies too.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        if (requestCode != REQ_WEBVIEW_PERMISSION || pendingPermissionRequest == null) {
            return false;
        }

        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        if (granted) {
            grantPermissionRequest(pendingPermissionRequest, pendingWebResources);
        } else {
            denyPermissionRequest(pendingPermissionRequest);
        }
        // Cleared after either outcome, so a late duplicate result returns false.
        pendingPermissionRequest = null;
        pendingWebResources = null;
        return true;
    }
    public boolean getCameraPermission() {
        return isCameraPermissionRequest;
    }




    /**
     * If CAMERA is missing, this shows a tip (through the callback when a fragment is set,
     * otherwise globally), requests CAMERA with code 19 and returns without launching anything, so
     * the chooser has to be opened again after the grant.
     */
    public void takePhotoVideo(final int requestCode) {
        if (!(context instanceof BaseAty)) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (this.fragment != null) {
                if (this.webViewOperationCallback != null) {
                    webViewOperationCallback.requestPermissionTip("cameraTakePicture");
                }
            } else {
                PermissionTipUtils.postGlobalPermissionTip("cameraTakePicture");
            }
            ((BaseAty) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 19);
            return;
        }
        // The flag is set only when the launch goes ahead.
        isCameraPermissionRequest = true;

        Intent intent = null;
        if (requestCode == WebViewGlobals.REQ_CODE_IMG) {
            // The image path wraps an ACTION_GET_CONTENT picker in a chooser and adds camera
            // capture as an extra option; the file is named with the current milliseconds in the
            // app-specific "photo" directory.
            file = new File(context.getExternalFilesDir("photo"), System.currentTimeMillis() + ".jpg");
            Intent getImageByCamera = new Intent(Intent.ACTION_GET_CONTENT);
            getImageByCamera.setType("image/*");
            intent = Intent.createChooser(getImageByCamera, "选择图片");
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{getCaptureIntent(file)});
        } else {
            // The video path reuses the capture intent for its output URI and grant flags, then
            // switches its action to video capture.
            file = new File(context.getExternalFilesDir("photo"), System.currentTimeMillis() + ".mp4");
            intent = getCaptureIntent(file);
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        }
        // When a fragment is set, the result goes to the fragment's onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((BaseAty) context).startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Side effect: this overwrites imageUri, which getCaptureUri returns. The read and write grant
     * flags let the camera app write to the file through the FileProvider URI.
     */
    private Intent getCaptureIntent(File file) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = FileProvider.getUriForFile(context, "com.calnelor.aim.provider", file);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return captureIntent;
    }

    public File getCameraFile() {
        return file;
    }

    public Uri getCaptureUri() {
        return imageUri;
    }

    /**
     * Opens a picker for any openable content with multiple selection allowed; the BaseAty check
     * makes the Activity cast below hold.
     */
    private void chooseFile() {
        if (!(context instanceof BaseAty)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (fragment != null) {
            fragment.startActivityForResult(intent, WebViewGlobals.REQ_CODE_CHOOSE_FILE);
        } else {
            ((Activity) context).startActivityForResult(intent, WebViewGlobals.REQ_CODE_CHOOSE_FILE);
        }


    }

    /**
     * Returns null for any other resource; isSupportedWebResource already rejects those before
     * this is called.
     */
    private String permissionForWebResource(String resource) {
        if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
            return Manifest.permission.RECORD_AUDIO;
        }
        if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
            return Manifest.permission.CAMERA;
        }
        return null;
    }

    private boolean isSupportedWebResource(String resource) {
        return PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)
                || PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource);
    }

    /**
     * Exceptions from grant are logged and not thrown, so the dialog buttons and result handling
     * calling this cannot crash.
     */
    private void grantPermissionRequest(PermissionRequest request, String[] resources) {
        try {
            request.grant(resources);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    private void denyPermissionRequest(PermissionRequest request) {
        try {
            request.deny();
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Denies the held request and clears both pending fields together.
     */
    private void denyPendingPermissionRequest() {
        denyPermissionRequest(pendingPermissionRequest);
        pendingPermissionRequest = null;
        pendingWebResources = null;
    }

}
