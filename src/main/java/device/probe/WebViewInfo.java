package device.probe;

import android.util.Log;
import android.webkit.WebView;

/** WebView 包名与版本。 */
public abstract class WebViewInfo implements InfoProvider {

    /**
     * getCurrentWebViewPackage can return null, for example when no provider is set, and this
     * would then throw NullPointerException. It is called twice.
     */
    public static String getWebViewVersion() {
        String pkgVersion = WebView.getCurrentWebViewPackage().versionName;
        String pkgName = WebView.getCurrentWebViewPackage().packageName;
        Log.d("yunli", pkgName + " / " + pkgVersion);
        return pkgName + " / " + pkgVersion;
    }
}
