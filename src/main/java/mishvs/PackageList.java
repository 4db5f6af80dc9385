/*
 * Fixed array of package names, used as a skip list.
 */
package mishvs;

/**
 * Apps whose archives EnvInfoTask does not parse: large, common apps that hold no hook
 * framework, so parsing them only costs time.
 */
public abstract class PackageList {

    public static final String[] blockedPackages = {
            "com.tencent.mm", "com.tencent.mobileqq", "com.eg.android.AlipayGphone", "com.taobao.taobao"
    };
}
