/*
 * Lets a result object take the server-side encryption header value.
 */
package unnamed;

public interface EncryptionSettable {
    public void setServerSideEncryption(String serverSideEncryption);
}
