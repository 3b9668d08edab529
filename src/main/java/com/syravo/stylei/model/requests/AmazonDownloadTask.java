/*
 * Fetches one object from an S3 bucket into a local file on a background network task and reports
 * transfer progress. doInBackground first checks that the target can be written, then builds a
 * GetObjectRequest, passes it with the file to the S3Storage client and waits on the transfer,
 * forwarding progress through an AmazonTransferListener to this task's reportProgress. Only
 * bucket, item and localPath pass through writeExternal and readExternal. Deserialization runs the
 * public no-argument constructor, so a restored task has task id 0 and the default credentials.
 */
package com.syravo.stylei.model.requests;

import android.util.Log;

import com.synolin.utilities.android.connectivity.NetworkExecutor;
import com.synolin.utilities.util.SerializationUtils;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.mobileconnectors.s3.transfermanager.Download;
import com.amazonaws.mobileconnectors.s3.transfermanager.Transfer;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.Region;

import unnamed.AwsCredentials;
import unnamed.S3Storage;

public class AmazonDownloadTask extends NetworkExecutor.Task<Boolean, Long> implements Externalizable {

    private static final String TAG = AmazonDownloadTask.class.getSimpleName();

    private final S3Storage amazonClient;
    private String bucket;
    private String item;
    private String localPath;

    public AmazonDownloadTask(int taskId, AWSCredentials credentials, String bucket,
            String item, String localPath) {
        super(taskId);
        // The client is built once per task and is final, so readExternal cannot replace it and a
        // restored task keeps whatever the constructor chain chose.
        amazonClient = new S3Storage(credentials, Region.EU_Ireland);
        this.bucket = bucket;
        this.item = item;
        this.localPath = localPath;
    }

    public AmazonDownloadTask(String bucket, String item, String localPath) {
        // Every task built this way gets task id 0 and the shared AwsCredentials.CREDENTIALS.
        this(0, AwsCredentials.CREDENTIALS, bucket, item, localPath);
    }

    /**
     * Externalizable needs this public constructor; readExternal then overwrites the empty
     * strings.
     */
    public AmazonDownloadTask() {
        this("", "", "");
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // Read order must match writeExternal exactly: bucket, item, localPath.
        bucket = SerializationUtils.readString(input);
        item = SerializationUtils.readString(input);
        localPath = SerializationUtils.readString(input);
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        SerializationUtils.writeString(output, bucket);
        SerializationUtils.writeString(output, item);
        SerializationUtils.writeString(output, localPath);
    }

    @Override
    public Boolean doInBackground() {
        try {
            final File file = new File(localPath);

            // An existing file must already be writable or be made writable; otherwise the task
            // returns false before any network call.
            if (file.exists()) {
                if (file.canWrite() || file.setWritable(true)) {
                    // OK
                } else {
                    return false;
                }
            } else {
                // A new file needs an existing parent directory; a bare relative name such as
                // "a.jpg" has a null parent and is rejected.
                final File parentDir = file.getParentFile();
                if (parentDir != null && parentDir.isDirectory()) {
                    // OK
                } else {
                    return false;
                }
            }

            final GetObjectRequest request = new GetObjectRequest(bucket, item);

            final Download transfer = amazonClient.upload(file, request);
            transfer.addProgressListener(new AmazonTransferListener(transfer) {
                @Override
                public void reportProgress(long completed, long total) {
                    AmazonDownloadTask.this.reportProgress(completed, total);
                }
            });
            // Success is judged only by the state once the wait ends, so any state other than
            // Completed returns false.
            S3Storage.awaitTransfer(transfer);
            return transfer.getState() == Transfer.TransferState.Completed;
        } catch (final AmazonClientException e) {
            Log.e(TAG, "Amazon download", e);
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
