/*
 * Holds one SignedHttpClient, created once when the class loads.
 */
package app.net.signed;

public abstract class HttpClientHolder {
    public static final SignedHttpClient instance = new SignedHttpClient();
}
