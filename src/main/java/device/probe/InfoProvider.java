package device.probe;

/**
 * 设备信息提供方：InfoProvider
 */
public interface InfoProvider {

    /** 输出本 Provider 的标识串 */
    String getInfo();
}
