/*
 * Wraps an S3 TransferManager that is built on first use, downloads objects into files, uploads
 * put requests, and waits for a transfer to finish. Credentials and region are only read when
 * getClient first builds the client, so changing them later does not affect a client that already
 * exists. The client uses path-style access and, when a region is set, an endpoint read from an
 * app string resource.
 */
package unnamed;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.mobileconnectors.s3.transfermanager.Download;
import com.amazonaws.mobileconnectors.s3.transfermanager.Transfer;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.Region;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;

import java.io.File;
import java.io.FileNotFoundException;

public class S3Storage {

    private volatile AWSCredentials credentials;

    private volatile Region region;

    private volatile TransferManager client;

    public S3Storage(AWSCredentials credentials, Region region) {
        setCredentials(credentials);
        setRegion(region);
    }

    public void setCredentials(AWSCredentials credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the client exists, and the
     * second read inside the lock stops two threads from each building one.
     */
    protected TransferManager getClient() {
        TransferManager client = this.client;

        if (client == null) {
            synchronized (this) {
                client = this.client;
                if (client == null) {
                    AmazonS3Client config = new AmazonS3Client(credentials);
                    // Path-style access puts the bucket name in the URL path, so requests go to
                    // the configured endpoint host itself.
                    config.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));

                    // A null region leaves the endpoint at the AmazonS3Client default.
                    if (region != null) {
                        config.setEndpoint(buildEndpoint(region));
                    }

                    client = new TransferManager(config);
                    // Assigned only after configuration is complete, so other threads never see a
                    // half-built manager.
                    this.client = client;
                }
            }
        }

        return client;
    }

    /**
     * Fetches the object into the file (used by AmazonDownloadTask).
     */
    public Download upload(File source, GetObjectRequest specification) {
        return getClient().download(specification, source);
    }

    /**
     * Sends the request's stream to its bucket and key (used by AmazonUploadTask).
     */
    public Upload download(PutObjectRequest specification) throws FileNotFoundException {
        return getClient().upload(specification);
    }

    // Waits until the transfer is done; interruptions only restart the wait.
    public static void awaitTransfer(Transfer transfer){
        // Any exception other than InterruptedException thrown by waitForCompletion leaves the
        // loop and reaches the caller.
        do {
            try {
                transfer.waitForCompletion();
            } catch (InterruptedException exception) {
            }
        } while (!transfer.isDone());
    }

    /**
     * The storage host is the setting R.string.settings_storage_endpoint, whatever the region.
     */
    public static String buildEndpoint(Region region) {
        // Reads the string through the application object on every call, so that object must be
        // available when getClient first builds the client.
        return StyleiApplication.getApp().getString(R.string.settings_storage_endpoint);
    }

}
