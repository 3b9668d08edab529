/*
 * Builds the result only from response headers: object metadata filled from the headers plus the
 * standard response metadata. The body is never read.
 */
package unnamed;

import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.services.s3.internal.AbstractS3ResponseHandler;
import com.amazonaws.services.s3.model.ObjectMetadata;

/**
 * Response handler that returns the object metadata read from the HTTP headers.
 */
public class ObjectResponseHandler extends AbstractS3ResponseHandler {

    @Override
    public AmazonWebServiceResponse<ObjectMetadata> handle(HttpResponse response) throws Exception {
        return parseResponse(response);
    }

    public AmazonWebServiceResponse<ObjectMetadata> parseResponse(HttpResponse response)
            throws Exception {
        ObjectMetadata metadata = new ObjectMetadata();
        populateObjectMetadata(response, metadata);
        // Creates a fresh response wrapper whose result is then set to the metadata built above.
        AmazonWebServiceResponse<ObjectMetadata> result = parseResponseMetadata(response);
        result.setResult(metadata);
        return result;
    }
}
