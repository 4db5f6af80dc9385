package device.probe;

import android.content.pm.PackageInfo;
import android.util.Log;
import android.webkit.WebView;

/** WebView 包名与版本。 */
public abstract class WebViewInfo implements InfoProvider {

    /**
     * getCurrentWebViewPackage can return null, for example when no provider is set, and this
     * method then returns null. It is called once.
     */
    public static String getWebViewVersion() {
        PackageInfo pkg = WebView.getCurrentWebViewPackage();
        if (pkg == null) {
            return null;
        }
        String pkgVersion = pkg.versionName;
        String pkgName = pkg.packageName;
        Log.d("yunli", pkgName + " / " + pkgVersion);
        return pkgName + " / " + pkgVersion;
    }
}
