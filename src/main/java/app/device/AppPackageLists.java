package app.device;

/**
 * Package lists for the checks that hit when any one of their apps is installed.
 */
public abstract class AppPackageLists {

    /** Root managers. */
    public static final String[] rootPackages = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.kingroot.kinguser"
    };

    /** App cloners and virtual spaces. */
    public static final String[] slot04Packages = {
            "io.va.exposed", "com.lbe.parallel.intl", "com.excelliance.dualaid", "com.bly.dkplat"
    };

    /** Memory editors. */
    public static final String[] slot05Packages = {
            "com.cih.game_cih", "cn.mm.gk", "org.sbtools.gamehack"
    };

    /** Hook frameworks. */
    public static final String[] slot09Packages = {
            "de.robv.android.xposed.installer", "org.meowcat.edxposed.manager", "org.lsposed.manager",
            "com.saurik.substrate"
    };
}
