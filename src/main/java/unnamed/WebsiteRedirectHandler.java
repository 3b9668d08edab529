/*
 * Builds an S3Object from one response. It sets the redirect location when the header is present,
 * fills the metadata from the headers, and wraps the unread body as the object's content stream.
 * Because needsConnectionLeftOpen returns true, the connection stays open after handling so the
 * caller can read that stream later.
 */
package unnamed;

import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.services.s3.internal.AbstractS3ResponseHandler;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;

/**
 * Response handler that returns the object with its metadata, redirect location
 * and content stream, and keeps the connection open for reading the content.
 */
public class WebsiteRedirectHandler extends AbstractS3ResponseHandler {
    @Override
    public AmazonWebServiceResponse<S3Object> handle(HttpResponse response)
            throws Exception {
        return parseResponse(response);
    }

    @Override
    public boolean needsConnectionLeftOpen() {
        return true;
    }

    public AmazonWebServiceResponse<S3Object> parseResponse(HttpResponse response)
            throws Exception {
        S3Object storedObject = new S3Object();
        AmazonWebServiceResponse<S3Object> result = parseResponseMetadata(response);
        // When the header is absent, the redirect location is left at the object's default.
        if (response.getHeaders().get("x-amz-website-redirect-location") != null) {
            storedObject.setRedirectLocation(response.getHeaders().get("x-amz-website-redirect-location"));
        }
        populateObjectMetadata(response, storedObject.getObjectMetadata());
        // The body is not read here. The stream is tied to the request and handed to the caller
        // unread.
        storedObject.setObjectContent(new S3ObjectInputStream(response.getContent(), response.getRequest()));
        result.setResult(storedObject);
        return result;
    }

}
