package com.syravo.stylei.model.requests;

import android.util.Log;

import com.synolin.utilities.android.connectivity.NetworkExecutor;
import com.synolin.utilities.util.SerializationUtils;
import com.syravo.stylei.StyleiApplication;

import java.io.Externalizable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import unnamed.AmazonException;
import unnamed.AwsCredentials;
import unnamed.Credentials;
import unnamed.DownloadRequest;
import unnamed.DownloadTask;
import unnamed.ObjectMetadata;
import unnamed.Region;
import unnamed.S3Storage;
import unnamed.StreamFactory;

/**
 * Background task that streams the content at uri to bucket/item through amazonClient.download and
 * returns the transfer result; any caught failure gives false.
 */
public class AmazonUploadTask extends NetworkExecutor.Task<Boolean, Long> implements Externalizable {

    private static final String TAG = AmazonUploadTask.class.getSimpleName();

    private final S3Storage amazonClient;
    private String bucket;
    private String item;
    private String uri;

    public AmazonUploadTask(int taskId, Credentials credentials, String bucket,
            String item, String uri) {
        super(taskId);
        // The region is fixed to EU_Ireland for every instance.
        amazonClient = new S3Storage(credentials, Region.EU_Ireland);
        this.bucket = bucket;
        this.item = item;
        this.uri = uri;
    }

    public AmazonUploadTask(String bucket, String item, String uri) {
        this(0, AwsCredentials.CREDENTIALS, bucket, item, uri);
    }

    /**
     * Externalizable needs this public no-arg constructor; readExternal then overwrites the empty
     * fields.
     */
    public AmazonUploadTask() {
        this("", "", "");
    }

    /**
     * Pairs the stream to send with optional metadata; the default resolveLocalUri passes null
     * metadata.
     */
    public static final class ContentInput {
        public final InputStream stream;
        public final ObjectMetadata metadata;

        public ContentInput(InputStream stream, ObjectMetadata metadata) {
            this.stream = stream;
            this.metadata = metadata;
        }
    }

    /**
     * The read order must match writeExternal. taskId and credentials are not stored, so a
     * restored task has id 0 and default credentials.
     */
    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        bucket = SerializationUtils.readString(input);
        item = SerializationUtils.readString(input);
        uri = SerializationUtils.readString(input);
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        SerializationUtils.writeString(output, bucket);
        SerializationUtils.writeString(output, item);
        SerializationUtils.writeString(output, uri);
    }

    /**
     * Protected so subclasses can supply another stream or metadata. The default opens uri through
     * StreamFactory with the application context.
     */
    protected ContentInput resolveLocalUri() throws IOException {
        return new ContentInput(new StreamFactory(StyleiApplication.getApp(), uri)
                .getDefaultStream(), null);

    }

    @Override
    public Boolean doInBackground() {
        try {
            // An IOException thrown while opening the stream is caught below and returns false.
            final ContentInput content = this.resolveLocalUri();
            final DownloadRequest request = new DownloadRequest(bucket, item, content.stream, content.metadata);
            final DownloadTask transfer = amazonClient.download(request);
            transfer.addProgressListener(new AmazonTransferListener(transfer) {
                @Override
                public void reportProgress(long completed, long total) {
                    AmazonUploadTask.this.reportProgress(completed, total);
                }
            });
            S3Storage.awaitTransfer(transfer);
            return transfer.getResult();
        } catch (final AmazonException e) {
            Log.e(TAG, "Amazon upload", e);
            return false;
        } catch (final FileNotFoundException e) {
            Log.e(TAG, "Amazon upload", e);
            return false;
        } catch (final IOException e) {
            Log.e(TAG, "Amazon upload", e);
            return false;
        }
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
