/*
 * Lists Camera2 camera ids as CameraInfo records and joins their fields into one string:
 * collectCameras does the enumeration and getInfo only concatenates. When
 * android.hardware.CameraInjector can be loaded, or the camera service call throws, the list stays
 * empty and getInfo returns "".
 */
package device.probe;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import app.fingerprint.core.DebugLog;

import model.CameraInfo;

import java.util.LinkedList;

/**
 * 摄像头指纹：CameraInfoProvider
 *   通过 Camera2 枚举摄像头 id。
 */
public final class CameraInfoProvider implements InfoProvider {

    public final Context appContext;

    public CameraInfoProvider(Context context) {
        this.appContext = context;
    }

    private LinkedList<CameraInfo> collectCameras() {
        LinkedList<CameraInfo> result = new LinkedList<CameraInfo>();
        // Enumeration runs only inside the catch branch, that is, only when Class.forName throws
        // ClassNotFoundException.
        try {
            // 存在 CameraInjector 类时不枚举摄像头
            Class.forName("android.hardware.CameraInjector");
        } catch (ClassNotFoundException e) {
            try {
                CameraManager camMgr = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
                String[] ids = camMgr.getCameraIdList();
                for (String id : ids) {
                    // Type and orientation are always the placeholder "Unknown", so ids "0" and
                    // "1" give "0UnknownUnknown1UnknownUnknown".
                    result.add(new CameraInfo(id, "Unknown", "Unknown"));
                }
            } catch (Throwable t) {
                if (DebugLog.enabled) {
                    Log.d("yunli", "Camera2 API not available, falling back to Camera API", t);
                }
            }
        }
        return result;
    }

    @Override
    public final String getInfo() {
        LinkedList<CameraInfo> cams = collectCameras();
        StringBuilder sb = new StringBuilder();
        for (CameraInfo info : cams) {
            sb.append(info.cameraName);
            sb.append(info.cameraType);
            sb.append(info.cameraOrientation);
        }
        return sb.toString();
    }
}
