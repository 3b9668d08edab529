package unnamed;

/**
 * Response handler that returns the object with its metadata, redirect location
 * and content stream, and keeps the connection open for reading the content.
 */
public class WebsiteRedirectHandler extends BaseResponseHandler {
    @Override
    public ServiceResponse<StoredObject> handle(WebResponse response)
            throws Exception {
        return parseResponse(response);
    }

    /**
     * The content stream is handed back unread inside the result, so the connection must stay open
     * for it.
     */
    @Override
    public boolean keepsConnectionOpen() {
        return true;
    }

    public ServiceResponse<StoredObject> parseResponse(WebResponse response)
            throws Exception {
        StoredObject storedObject = new StoredObject();
        ServiceResponse<StoredObject> result = createResponse(response);
        // The redirect location is set only when the header is present; otherwise the object keeps
        // its default.
        if (response.getHeaders().get("x-amz-website-redirect-location") != null) {
            storedObject.setRedirectLocation(response.getHeaders().get("x-amz-website-redirect-location"));
        }
        populateMetadata(response, storedObject.getMetadata());
        // The unread response body is wrapped together with its request and becomes the object's
        // content.
        storedObject.setContent(new ObjectContentStream(response.getContent(), response.getRequest()));
        result.setResult(storedObject);
        return result;
    }

}
