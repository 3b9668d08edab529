/*
 * Copies the x-amz-server-side-encryption header into the result. When the header is absent, the
 * map lookup passes null to the setter.
 */
package unnamed;

import com.amazonaws.http.HttpResponse;
import com.amazonaws.services.s3.internal.HeaderHandler;

public class ServerSideEncryptionHandler<T extends EncryptionSettable>
        implements HeaderHandler<T> {
    @Override
    public void handle(T settable, HttpResponse response) {
        settable.setServerSideEncryption(
                response.getHeaders().get("x-amz-server-side-encryption"));
    }
}
