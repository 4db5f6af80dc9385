/*
 * Builds a device-environment report and posts it to the server. initEnvInfo fills the
 * ManifestSlots flags of the DeviceProbe from package scans and native checks, and sets slot12
 * last. sendEnvData needs both a token and slot12 before it builds the payload natively,
 * transforms it and posts it with an EnvReportCallback. The EnvHandler created here on the main
 * looper holds this manager and calls sendEnvData for message 3, and the shared executor runs the
 * background tasks.
 */
package app.cytabex;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.calnelor.fingerprint.FingerPrint;
import com.calnelor.fingerprint.utils.Host;
import com.calnelor.jiagu.IDeviceListener;
import com.calnelor.jiagu.InnerUtils;
import com.calnelor.logsys.LogSysUtils;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import mishvs.Logger;
import app.device.AppPackageLists;
import app.device.DeviceProbe;
import app.device.SuChecker;
import app.model.ManifestSlots;
import app.net.signed.HttpClientHolder;
import app.net.signed.SignConfig;

/**
 * Collects device-environment flags and sends them, signed, to the server. Background work runs on
 * a two-thread executor, and messages go through a main-looper handler.
 */
public final class EnvManager {
  public final Context context;
  
  public final IDeviceListener deviceListener;
  
  public final ExecutorService executor;
  
  public final FingerPrint fingerPrint;
  
  public EnvHandler handler;
  
  /**
   * Volatile so that a value set on another thread is visible to sendEnvData, which copies it into
   * a local once per send; it starts empty rather than null.
   */
  public volatile String extraInfo = "";
  
  public Future initFuture;
  
  public final InnerUtils utils;
  
  public final LogSysUtils logSys;
  
  public final DeviceProbe riskContext;
  
  /**
   * Handled like extraInfo: copied once per send and passed to the native payload builder together
   * with the log id.
   */
  public volatile String sessionId = "";
  
  public EnvManager(Context context, IDeviceListener listener) {
    // PeriodicCheckTask's loop holds one thread until cancelled; the other runs the collection and
    // state tasks in order (with a single thread, EnvInfoTask would wait behind the loop forever).
    this.executor = Executors.newFixedThreadPool(2, new CollectorThreadFactory());
    this.context = context;
    this.deviceListener = listener;
    this.utils = new InnerUtils();
    this.fingerPrint = FingerPrint.getInstance(context);
    this.riskContext = new DeviceProbe(context, this.utils);
    this.logSys = new LogSysUtils(context);
    this.handler = new EnvHandler(Looper.getMainLooper(), this);
  }
  
  /**
   * Writes each flag of the probe's ManifestSlots in place, storing each checkPackage or
   * checkPackages result as returned. slot12 is written last, after every other slot, and
   * sendEnvData checks it before sending.
   */
  public static void initEnvInfo(EnvManager manager) {
    ManifestSlots deviceConfig = manager.riskContext.config;
    // Root detection starts with the root-package list; the fallback checks below run only when
    // that scan gives 0, and they overwrite slot01.
    deviceConfig.slot01 = manager.riskContext.packageScanner.checkPackages(Arrays.asList(AppPackageLists.rootPackages));
    if (deviceConfig.slot01 == 0) {
      InnerUtils innerUtils = manager.riskContext.utils;
      // This builder only feeds the debug log; the same checks are repeated below to compute the
      // stored flag.
      StringBuilder stringBuilder = new StringBuilder("checkDeviceDebuggable = ");
      String str = Build.TAGS;
      stringBuilder = stringBuilder.append(str != null && str.contains("test-keys")).append(",checkSuperuserApk = ");
      boolean hasSuperuserApk;
      try {
        // exists() can throw SecurityException; any exception counts as the file being absent.
        hasSuperuserApk = (new File("/system/app/Superuser.apk")).exists();
      } catch (Exception exception) {
        hasSuperuserApk = false;
      } 
      Logger.debug("yunli", stringBuilder.append(hasSuperuserApk).append(",utils.checkRoot() = ")
          .append(InnerUtils.safeP2(innerUtils)).append(",whichSu = ").append(SuChecker.hasSuBinary()).toString());
      str = Build.TAGS;
      // rooted unless no test-keys, no Superuser.apk, no root by native check and no su binary
      int rooted = 1;
      // A null Build.TAGS counts as no test-keys. Example: TAGS containing test-keys leaves rooted
      // at 1 without running the other checks; release-keys, no Superuser.apk, safeP2 false and no
      // su binary give 0.
      if (str == null || !str.contains("test-keys")) {
        boolean superuserFound = false;
        try {
          superuserFound = (new File("/system/app/Superuser.apk")).exists();
        } catch (Exception exception) {}
        if (!superuserFound && !InnerUtils.safeP2(innerUtils) && !SuChecker.hasSuBinary()) {
          rooted = 0;
        } 
      } 
      deviceConfig.slot01 = rooted;
    } 
    deviceConfig.slot02 = manager.riskContext.packageScanner.checkPackage("com.wn.app.np");
    deviceConfig.slot03 = manager.riskContext.packageScanner.checkPackage("bin.mt.plus");
    deviceConfig.slot04 = manager.riskContext.packageScanner.checkPackages(Arrays.asList(AppPackageLists.slot04Packages));
    deviceConfig.slot05 = manager.riskContext.packageScanner.checkPackages(Arrays.asList(AppPackageLists.slot05Packages));
    deviceConfig.slot06 = manager.riskContext.packageScanner.checkPackage("com.redfinger.app");
    deviceConfig.slot07 = manager.riskContext.packageScanner.checkPackage("cn.darkal.networkdiagnosis");
    deviceConfig.slot08 = manager.riskContext.packageScanner.checkPackage("com.cyjh.mobileanjian");
    deviceConfig.slot10 = manager.riskContext.packageScanner.checkPackage("catch_.me_.if_.you_.can_");
    deviceConfig.slot09 = manager.riskContext.packageScanner.checkPackages(Arrays.asList(AppPackageLists.slot09Packages));
    deviceConfig.slot13 = manager.riskContext.packageScanner.checkPackage("com.cygery.repetitouch.pro");
    deviceConfig.slot14 = manager.riskContext.packageScanner.checkPackage("com.angel.nrzs");
    deviceConfig.slot15 = manager.riskContext.packageScanner.checkPackage("com.touchsprite.android");
    deviceConfig.slot16 = manager.riskContext.packageScanner.checkPackage("com.zdanjian.zdanjian");
    // The result is inverted: a package check of 1 stores 0 in slot23, and anything else stores 1.
    if (manager.riskContext.packageScanner.checkPackage("com.tencent.mm") == 1) {
      deviceConfig.slot23 = 0;
    } else {
      deviceConfig.slot23 = 1;
    } 
    deviceConfig.slot24 = manager.riskContext.packageScanner.checkPackage("com.x2.clicker");
    deviceConfig.slot25 = manager.riskContext.packageScanner.checkPackage("com.chenai.littletouch");
    deviceConfig.slot26 = manager.riskContext.packageScanner.checkPackage("com.granules");
    deviceConfig.slot27 = manager.riskContext.packageScanner.checkPackage("com.i_cool.auto_clicker");
    deviceConfig.slot28 = manager.riskContext.packageScanner.checkPackage("com.jshd.auto");
    deviceConfig.slot29 = manager.riskContext.packageScanner.checkPackage("com.ksxkq.autoclick");
    deviceConfig.slot30 = manager.riskContext.packageScanner.checkPackage("com.lingdong.clickauto");
    deviceConfig.slot31 = manager.riskContext.packageScanner.checkPackage("com.lmiot.xyclick");
    deviceConfig.slot32 = manager.riskContext.packageScanner.checkPackage("com.oter.autoclick");
    deviceConfig.slot33 = manager.riskContext.packageScanner.checkPackage("com.scott.autoclickhelper");
    deviceConfig.slot34 = manager.riskContext.packageScanner.checkPackage("com.shanzhi.clicker");
    deviceConfig.slot35 = manager.riskContext.packageScanner.checkPackage("com.szy.androidsimulator");
    deviceConfig.slot36 = manager.riskContext.packageScanner.checkPackage("com.truedevelopersstudio.automatictap.autoclicker");
    deviceConfig.slot37 = manager.riskContext.packageScanner.checkPackage("com.xiangzhi.autoclick");
    deviceConfig.slot38 = manager.riskContext.packageScanner.checkPackage("com.yuchuang.xycclick");
    deviceConfig.slot39 = manager.riskContext.packageScanner.checkPackage("com.zidongdianji");
    deviceConfig.slot40 = manager.riskContext.packageScanner.checkPackage("io.github.sds100.keymapper");
    // The native check comes first. If it reports 0, slot17 becomes 1 only when all three packages
    // below are found (each check returns 1); for example, finding two of the three gives 0.
    deviceConfig.slot17 = InnerUtils.safeR2(manager.riskContext.utils);
    if (deviceConfig.slot17 == 0) {
      int i = manager.riskContext.packageScanner.checkPackage("com.vphone.helper");
      int j = manager.riskContext.packageScanner.checkPackage("com.facebook.lite");
      int k = manager.riskContext.packageScanner.checkPackage("com.android.Calendar");
      if (i == 1 && j == 1 && k == 1) {
        i = 1;
      } else {
        i = 0;
      } 
      deviceConfig.slot17 = i;
    } 
    deviceConfig.slot18 = InnerUtils.safeR3(manager.riskContext.utils);
    deviceConfig.slot19 = InnerUtils.safeR4(manager.riskContext.utils);
    deviceConfig.slot20 = InnerUtils.safeR5(manager.riskContext.utils);
    deviceConfig.slot21 = InnerUtils.safeR6(manager.riskContext.utils);
    deviceConfig.slot22 = InnerUtils.safeR7(manager.riskContext.utils);
    // Marks collection complete; sendEnvData posts nothing until this is true.
    deviceConfig.slot12 = true;
  }
  
  /**
   * Runs on whichever thread calls it; for message 3, the handler calls it on the main looper. The
   * fingerprint token is fetched only while the shared SignConfig.token is empty, and it stays
   * cached there for later sends; the log shows only whether it is set.
   */
  public void sendEnvData() {
    Logger.debug("yunli", "sendEnvData Thread = " + Thread.currentThread());
    if (TextUtils.isEmpty(SignConfig.token))
      SignConfig.token = this.fingerPrint.getToken(); 
    Logger.debug("yunli", "JGServerSign.Token = " + (TextUtils.isEmpty(SignConfig.token) ? "" : "***"));
    // With no token, or before initEnvInfo has set slot12, control falls through to the log line
    // at the end and nothing is posted.
    if (!TextUtils.isEmpty(SignConfig.token))
      if (this.riskContext.config.slot12) {
        byte[] payload;
        String logId = this.fingerPrint.getLogId();
        // The volatile fields are read once, so the payload uses one consistent pair even if
        // another thread changes them in the meantime.
        String sessionId = this.sessionId;
        String extraInfo = this.extraInfo;
        DeviceProbe deviceProbe = this.riskContext;
        try {
          String[] deviceProps = deviceProbe.collectDeviceProps();
          byte[] envData = InnerUtils.safeBuildEnvData(deviceProbe.utils, logId, sessionId, extraInfo, deviceProps, Host.isShowProtoLog);
          // A null or empty native result skips the envelope step; that case and any exception
          // both leave an empty payload, which is still transformed and posted.
          if (envData != null && envData.length > 0) {
            payload = InnerUtils.safeBuildEnvelopeData(deviceProbe.utils, deviceProbe.context, envData, Host.isShowProtoLog);
          } else {
            payload = new byte[0];
          } 
        } catch (Exception exception) {
          Logger.error("yunli", "native buildEnvData failed: " + exception.getMessage());
          payload = new byte[0];
        } 
        // safeP8 and then safeP9 run on every payload, empty or not, and the String from safeP9
        // becomes the request body.
        payload = InnerUtils.safeP8(this.utils, payload);
        String body = InnerUtils.safeP9(this.utils, payload);
        // The post is asynchronous, so the reply or failure arrives later in EnvReportCallback;
        // the return skips the not-ready log line.
        HttpClientHolder.instance.post(Host.HOST + "msg/v2/info1", body, new EnvReportCallback(this));
        return;
      }  
    Logger.debug("yunli", "检测未完成，未进行初始化操作");
  }
}
