package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class S3Storage {

    private volatile Credentials credentials;

    private volatile Region region;

    private volatile TransferClient client;

    public S3Storage(Credentials credentials, Region region) {
        setCredentials(credentials);
        setRegion(region);
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    /**
     * Built lazily once with double-checked locking; the second read under the lock stops two
     * threads from each building a client. Later setter calls do not change a client already
     * built.
     */
    protected TransferClient getClient() {
        TransferClient client = this.client;

        if (client == null) {
            synchronized (this) {
                client = this.client;
                if (client == null) {
                    ClientConfig config = new ClientConfig(credentials);

                    // With no region, the config keeps its own default endpoint.
                    if (region != null) {
                        config.setEndpoint(buildEndpoint(region));
                    }

                    client = new TransferClient(config);
                    this.client = client;
                }
            }
        }

        return client;
    }

    public UploadTask upload(File source, UploadRequest specification) {
        return getClient().upload(specification, source);
    }

    public DownloadTask download(DownloadRequest specification) throws FileNotFoundException {
        return getClient().download(specification);
    }

    // Waits until the transfer is done; interruptions only restart the wait.
    public static void awaitTransfer(Transfer transfer){
        do {
            try {
                transfer.waitForCompletion();
            } catch (InterruptedException exception) {
            }
        } while (!transfer.isDone());
    }

    /**
     * A region printing as "eu-west-1" gives "s3-eu-west-1.amazonaws.com".
     */
    public static String buildEndpoint(Region region) {
        return String.format(Locale.US, "s3-%s.amazonaws.com", region.toString());
    }

}
