/*
 * Sends the content behind a uri string to an S3 bucket under an item key on a background network
 * task and reports progress. resolveLocalUri opens the content through StreamFactory with the
 * application context. doInBackground then wraps that stream in a PutObjectRequest, hands it to
 * the S3Storage client, attaches an AmazonTransferListener that forwards progress to this task,
 * and waits for the transfer. Only bucket, item and uri survive writeExternal and readExternal, so
 * a restored task has task id 0 and the default credentials. The result is true only when the
 * transfer ends in the Completed state.
 */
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

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.mobileconnectors.s3.transfermanager.Transfer;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.Region;

import unnamed.AwsCredentials;
import unnamed.S3Storage;
import unnamed.StreamFactory;

public class AmazonUploadTask extends NetworkExecutor.Task<Boolean, Long> implements Externalizable {

    private static final String TAG = AmazonUploadTask.class.getSimpleName();

    private final S3Storage amazonClient;
    private String bucket;
    private String item;
    private String uri;

    public AmazonUploadTask(int taskId, AWSCredentials credentials, String bucket,
            String item, String uri) {
        super(taskId);
        amazonClient = new S3Storage(credentials, Region.EU_Ireland);
        this.bucket = bucket;
        this.item = item;
        this.uri = uri;
    }

    public AmazonUploadTask(String bucket, String item, String uri) {
        // Every task built this way gets task id 0 and the shared AwsCredentials.CREDENTIALS.
        this(0, AwsCredentials.CREDENTIALS, bucket, item, uri);
    }

    /**
     * Externalizable needs this public constructor; readExternal then replaces the empty strings.
     */
    public AmazonUploadTask() {
        this("", "", "");
    }

    /**
     * Pairs the stream to send with its object metadata; resolveLocalUri as written passes null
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

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // Order must mirror writeExternal: bucket, item, uri.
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
     * Protected, so a subclass can override it to supply another stream or metadata; IO failures
     * thrown here are caught in doInBackground and yield false.
     */
    protected ContentInput resolveLocalUri() throws IOException {
        return new ContentInput(new StreamFactory(StyleiApplication.getApp(), uri)
                .getDefaultStream(), null);

    }

    @Override
    public Boolean doInBackground() {
        try {
            final ContentInput content = this.resolveLocalUri();
            final PutObjectRequest request = new PutObjectRequest(bucket, item, content.stream, content.metadata);
            // amazonClient.download takes the PutObjectRequest and returns the Upload handle whose
            // progress and final state are read below.
            final Upload transfer = amazonClient.download(request);
            transfer.addProgressListener(new AmazonTransferListener(transfer) {
                @Override
                public void reportProgress(long completed, long total) {
                    AmazonUploadTask.this.reportProgress(completed, total);
                }
            });
            // Only the state after this wait decides the result, so a failed or cancelled transfer
            // returns false.
            S3Storage.awaitTransfer(transfer);
            return transfer.getState() == Transfer.TransferState.Completed;
        } catch (final AmazonClientException e) {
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
