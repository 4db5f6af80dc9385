/*
 * Holds one shared ValidateClient, built when the class is first loaded.
 */
package fingerprint.net;

public abstract class ClientHolder {

    public static final ValidateClient client = new ValidateClient();
}
