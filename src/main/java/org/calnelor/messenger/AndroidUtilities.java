/*
 * Static helpers shared by the UI and messaging code: screen metrics and dp conversion, posting
 * work to the main thread, keyboard handling, saving, opening and copying files, text formatting,
 * and a check of whether a path lies in the app's private data. Screen values live in static
 * fields, filled once when the class loads and refreshed by checkDisplaySize. Main-thread work
 * goes through ApplicationLoader's handler and context, so ApplicationLoader.onCreate must have
 * run before those calls.
 */
package org.calnelor.messenger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

public class AndroidUtilities {
    /** Three or more line breaks in a row, possibly with spaces between them. */
    public static final Pattern BAD_LINES_PATTERN = Pattern.compile("\\n[\\s\\n]*\\n[\\s\\n]*\\n");
    /**
     * Pixels per dp. It stays 1 until checkDisplaySize reads real metrics, so dp() gives unscaled
     * values before then.
     */
    public static float density = 1;
    public static Point displaySize = new Point();
    public static int statusBarHeight = 0;

    static {
        // Runs on first use of the class. If the application context is not set yet, the call
        // returns at once and the defaults remain.
        checkDisplaySize(ApplicationLoader.applicationContext);
    }

    public static void checkDisplaySize(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        displaySize.set(metrics.widthPixels, metrics.heightPixels);
        // Looks up the system status bar dimension by name. An id of 0 means it was not found, and
        // statusBarHeight then keeps its previous value.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(id);
        }
    }

    /**
     * Rounds up so a small positive value never becomes 0 pixels. With density 2.625, dp(1) =
     * ceil(2.625) = 3. Negative values round towards zero, so dp(-1) = ceil(-2.625) = -2.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    /**
     * Guarded by its own monitor. It also stores null for a font that failed to load.
     */
    private static final java.util.HashMap<String, android.graphics.Typeface> typefaceCache = new java.util.HashMap<>();

    /** A font from the app's assets, loaded once; null (the default font) when it is not there. */
    public static android.graphics.Typeface getTypeface(String assetPath) {
        synchronized (typefaceCache) {
            // Uses containsKey rather than a null check from get, because a failed font is stored
            // as null and must not be retried.
            if (!typefaceCache.containsKey(assetPath)) {
                android.graphics.Typeface typeface = null;
                try {
                    typeface = android.graphics.Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                } catch (Exception e) {
                    FileLog.e("Could not get typeface '" + assetPath + "' because " + e.getMessage());
                }
                typefaceCache.put(assetPath, typeface);
            }
            return typefaceCache.get(assetPath);
        }
    }

    /**
     * Unlike dp, this does no rounding: with density 2.625, dpf2(1) gives 2.625.
     */
    public static float dpf2(float value) {
        if (value == 0) {
            return 0;
        }
        return density * value;
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * A delay of 0 appends to the end of the main queue, so the runnable never runs inline, even
     * when called on the main thread. The delay is in milliseconds.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            ApplicationLoader.applicationHandler.post(runnable);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        // Removes every pending post of this exact runnable object. A run already in progress is
        // not stopped.
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
    }

    /**
     * Always false, so callers' tablet branches never run.
     */
    public static boolean isTablet() {
        return false;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Point getRealScreenSize() {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) ApplicationLoader.applicationContext.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize includes system decorations such as the navigation bar, which the display
        // metrics behind displaySize leave out.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public interface DownloadImageListener {
        void downloadListener(boolean success);
    }

    /**
     * Saves bytes as a file of the app's pictures folder, the extension added unless the name has
     * it and a number put before it when the name is taken; the listener hears whether it worked.
     */
    public static void saveFile(String fileName, byte[] bytes, String ext, DownloadImageListener listener) {
        boolean ok = false;
        try {
            // Appends the extension only when one is given and the name does not already end with
            // it. ("pic", "png") gives pic.png, and ("pic.png", "png") stays pic.png.
            String name = ext != null && ext.length() > 0 && !fileName.endsWith("." + ext) ? fileName + "." + ext : fileName;
            // Position of the last dot in the final name, where the counter is inserted before the
            // extension.
            int dot = name.lastIndexOf('.');
            java.io.File file = new java.io.File(ImageLoader.getInstance().checkMediaPaths(), name);
            // Tries pic_1.png, pic_2.png and so on until a name is free. Each candidate is built
            // from the base name, not from the previous candidate. A name with no dot, or whose
            // only dot is first, gets the suffix at the end, as in .nomedia_1.
            for (int n = 1; file.exists(); n++) {
                file = new java.io.File(file.getParentFile(), dot > 0 ? name.substring(0, dot) + "_" + n + name.substring(dot) : name + "_" + n);
            }
            // try-with-resources closes the stream even if write throws. Any failure, including a
            // null fileName, ends with ok = false.
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                out.write(bytes);
            }
            ok = true;
        } catch (Exception e) {
            FileLog.e(e);
        }
        // The listener is called once, on the calling thread, after the write succeeded or failed.
        if (listener != null) {
            listener.downloadListener(ok);
        }
    }

    public static String formatFileSize(long size) {
        // At the boundaries, 1023 gives "1023 B", 1024 gives "1.0 KB" and 1536 gives "1.5 KB".
        // Locale.US keeps the dot as the decimal mark.
        if (size < 1024) {
            return String.format(java.util.Locale.US, "%d B", size);
        } else if (size < 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1f KB", size / 1024.0f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1f MB", size / 1024.0f / 1024.0f);
        }
        return String.format(java.util.Locale.US, "%.1f GB", size / 1024.0f / 1024.0f / 1024.0f);
    }

    public static void clearDrawableAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * Opens a file in whichever app views its type, handing it a content URI of the app's file
     * provider (Android 7 and later refuse a file:// one).
     */
    public static boolean openForView(java.io.File file, String fileName, String ext, Activity activity) {
        // Returns false without launching anything when the file is missing or there is no
        // activity to start from.
        if (file == null || !file.exists() || activity == null) {
            return false;
        }
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext != null ? ext.toLowerCase(java.util.Locale.US) : "");
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        // Gives the receiving app temporary read access to the content URI.
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // a file outside the provider's paths is refused here
            intent.setDataAndType(androidx.core.content.FileProvider.getUriForFile(activity, "com.calnelor.aim.provider", file), mimeType != null ? mimeType : "*/*");
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
    }

    public static Activity findActivity(Context context) {
        // A wrapped context yields null: ContextWrapper chains are not unwrapped.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * Whether a file lies in the app's own data folder (which must never be sent out).
     */
    public static boolean isInternalUri(android.net.Uri uri) {
        // A URI with no path counts as not internal. A null uri throws.
        String path = uri.getPath();
        return path != null && isInternalPath(path);
    }

    /** The same for an open file descriptor, by the path it points at. */
    public static boolean isInternalUri(int fd) {
        try {
            // On Linux, /proc/self/fd/N is a symbolic link to the file that the descriptor has
            // open, so reading the link yields that file's path. Any failure to read it gives
            // false.
            return isInternalPath(java.nio.file.Files.readSymbolicLink(java.nio.file.Paths.get("/proc/self/fd/" + fd)).toString());
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isInternalPath(String path) {
        try {
            // Canonical paths resolve symbolic links and .. segments, so a path such as
            // files/../databases is compared by its real location.
            String canonical = new java.io.File(path).getCanonicalPath();
            String dataDir = ApplicationLoader.applicationContext.getFilesDir().getParentFile().getCanonicalPath();
            // Internal means inside the parent of getFilesDir() but not under FileLoader's files
            // folder in the cache. The trailing slash keeps a sibling folder whose name merely
            // starts with the data folder's name from matching.
            return canonical.startsWith(dataDir + "/") && !canonical.startsWith(FileLoader.getDirectory().getCanonicalPath());
        } catch (java.io.IOException e) {
            // A path that cannot be resolved counts as internal.
            return true;
        }
    }

    public static boolean copyFile(java.io.File sourceFile, java.io.File destFile) {
        try {
            // REPLACE_EXISTING overwrites the destination. If the destination's parent folder does
            // not exist, the copy fails and false is returned.
            java.nio.file.Files.copy(sourceFile.toPath(), destFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (java.io.IOException e) {
            FileLog.e(e);
            return false;
        }
    }



    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Takes focus first, since the input method is shown for the focused view.
        view.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shakes a view sideways, each swing smaller, to show that its input was refused. */
    public static void shakeView(final View view, final float x, final int num) {
        if (view == null) {
            return;
        }
        // Step 6 ends the chain by putting the view back at 0. Steps 0 to 5 each run a 50 ms move
        // started from the previous move's end action.
        if (num == 6) {
            view.setTranslationX(0);
            return;
        }
        // The sign alternates each step. With x = 10 and num = 0, the view moves to dp(10),
        // dp(-10), dp(10), dp(-10), dp(10), dp(-10), and then to 0. Passing 0 from step 5 leads
        // into the num == 6 branch.
        view.animate().translationX(dp(x)).setDuration(50).withEndAction(() -> shakeView(view, num == 5 ? 0 : -x, num + 1)).start();
    }

    public static java.io.File getCacheDir() {
        return ApplicationLoader.applicationContext.getCacheDir();
    }

    /** A colour sent as 0xRRGGBB made opaque; one that carries its own alpha stays as it is. */
    public static int convertToHexColor(int color) {
        // Tests the top byte with an unsigned shift. 0x336699 has a top byte of 0 and becomes
        // 0xFF336699, while 0x80336699 is kept. A fully transparent 0x00RRGGBB therefore always
        // turns opaque.
        return (color >>> 24) == 0 ? 0xff000000 | color : color;
    }

    public static void addToClipboard(CharSequence str) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever clip was there. The label only describes the clip.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("label", str));
    }

    /** Redraws the rows a list shows now. */
    public static void updateVisibleRows(androidx.recyclerview.widget.RecyclerView listView) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    /** A text with its **marked** parts bold (the marks dropped) and its <br> as new lines. */
    public static android.text.SpannableStringBuilder replaceTags(String str) {
        // Turns <br> into a newline before any markers are handled, so markers on either side of
        // it still pair up.
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(str.replace("<br>", "\n"));
        int start;
        // Each pass removes the next two ** markers and bolds the text between them. The second
        // search runs on the already shortened text. Example: in "a **b** c", removal at 2 gives
        // "a b** c", end = 3, the second removal gives "a b c", and [2,3) = "b" is bolded. An
        // unmatched ** is removed and ends the loop.
        while ((start = builder.toString().indexOf("**")) >= 0) {
            builder.replace(start, start + 2, "");
            int end = builder.toString().indexOf("**");
            if (end < 0) {
                break;
            }
            builder.replace(end, end + 2, "");
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the bold span.
            builder.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** Lets the activity's window shrink above the keyboard while the screen (classGuid) shows. */
    public static void requestAdjustResize(android.app.Activity activity, int classGuid) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** The largest side a sent photo is scaled to. */
    public static int getPhotoSize() {
        return 1280;
    }

    /** The text without the whitespace at its ends, its spans kept. */
    public static CharSequence getTrimmedString(CharSequence src) {
        // Returns null and empty input unchanged.
        if (src == null || src.length() == 0) {
            return src;
        }
        int start = 0;
        int end = src.length();
        while (start < end && Character.isWhitespace(src.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(src.charAt(end - 1))) {
            end--;
        }
        // For text that is all whitespace, start meets end and the result is empty.
        return src.subSequence(start, end);
    }

    /** The peer's layer of a secret chat's layer field (its upper 16 bits hold the own one). */
    public static int getPeerLayerVersion(int layer) {
        // Shifts right by 16 and masks: 0x00500049 gives 0x50 = 80. Any result below 73 is raised
        // to 73, so 0x00000049 gives 73.
        return Math.max(73, (layer >> 16) & 0xffff);
    }

    public static int getNavigationBarHeight() {
        Context context = ApplicationLoader.applicationContext;
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Gives 0 when the system defines no such dimension. The value is the resource size,
        // whether or not a bar is actually shown.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
