/*
 * Holds error and load status in volatile fields, so writes made on one thread are visible to
 * others.
 */
package app.fingerprint.core;

public abstract class ErrorState {

    public static volatile Throwable lastError;
    public static volatile boolean hasError = false;
    public static volatile boolean loaded = false;
    public static volatile Throwable loadError;

}
