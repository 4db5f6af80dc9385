/*
 * Volatile static flags recording whether initialization finished and any error it raised.
 */
package logreport;

/**
 * 类：InitState
 * 功能：初始化状态与初始化异常标记
 */
public abstract class InitState {

    public static volatile boolean initialized;
    public static volatile Throwable initError;
}
