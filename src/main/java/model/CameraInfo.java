/*
 * Immutable holder for a camera's name, type and orientation strings. toString labels all three,
 * e.g. CameraInfo{cameraName='0', cameraType='Unknown', cameraOrientation='Unknown'}.
 */
package model;

/**
 * 实体：CameraInfo
 * 功能：摄像头信息
 */
public final class CameraInfo {

    public final String cameraName;
    public final String cameraType;
    public final String cameraOrientation;

    public CameraInfo(String cameraName, String cameraType, String cameraOrientation) {
        this.cameraName = cameraName;
        this.cameraType = cameraType;
        this.cameraOrientation = cameraOrientation;
    }

    @Override
    public final String toString() {
        return "CameraInfo{cameraName='" + cameraName + "', cameraType='" + cameraType
                + "', cameraOrientation='" + cameraOrientation + "'}";
    }
}
