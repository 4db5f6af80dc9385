/*
 * Builds one HttpStubServer, installs every endpoint group on it, and writes its base URL into
 * each static setting the app reads for its HTTP services. The routes are installed in the
 * constructor, before start points the app, so no app request can reach the server before its
 * routes exist. pointApp can be called again to re-point those statics at the same server.
 */
package org.calnelor.start;

import com.calnelor.fingerprint.utils.Host;
import com.dormerex.http.RetrofitServiceManager;
import com.dormerex.http.ServerUtils;

import java.io.IOException;
import java.net.URI;

import logreport.ApiConfig;
import org.calnelor.stubs.ClawEndpoints;
import org.calnelor.stubs.CloudDiskEndpoints;
import org.calnelor.stubs.CloudDiskPages;
import org.calnelor.stubs.DocsUploadEndpoints;
import org.calnelor.stubs.DownloadEndpoints;
import org.calnelor.stubs.HttpStubServer;
import org.calnelor.stubs.MarkdownImageEndpoints;
import org.calnelor.stubs.SdkEndpoints;
import org.calnelor.stubs.server.CloudFilesService;

/**
 * The HTTP services' stand-in as the start brings it up: one HttpStubServer with every endpoint
 * set of stubs/ installed, and the app's service settings pointed at it. The start runner and the
 * tests share it.
 */
public final class StandIns {
    public final HttpStubServer http;
    public final SdkEndpoints sdk;
    public final CloudDiskEndpoints disk;
    public final DocsUploadEndpoints docs;
    public final ClawEndpoints claw;
    public final CloudDiskPages pages;
    public final DownloadEndpoints downloads;
    public final MarkdownImageEndpoints images;

    private StandIns(HttpStubServer http) {
        this.http = http;
        sdk = SdkEndpoints.install(http);
        // Cloud disk and docs upload both take CloudFilesService::domainUser, so the two resolve
        // users the same way.
        disk = CloudDiskEndpoints.install(http, CloudFilesService::domainUser);
        docs = DocsUploadEndpoints.install(http, CloudFilesService::domainUser);
        claw = ClawEndpoints.install(http);
        pages = CloudDiskPages.install(http);
        downloads = DownloadEndpoints.install(http);
        images = MarkdownImageEndpoints.install(http);
    }

    /** Starts the server with every endpoint set and points the app at it. */
    public static StandIns start() throws IOException {
        StandIns standIns = new StandIns(HttpStubServer.start());
        standIns.pointApp();
        return standIns;
    }

    /** The app's settings for its HTTP services, each set to the stand-in. */
    public void pointApp() {
        String base = http.baseUrl();
        RetrofitServiceManager.mBaseUrl = base;
        // mBaseDomain gets only the host part of the base URL, without scheme, port or path.
        RetrofitServiceManager.mBaseDomain = URI.create(base).getHost();
        ServerUtils.dingHost = base;
        ServerUtils.openClaw = base;
        Host.setHost(base);
        ApiConfig.baseUrl = base;
    }
}
