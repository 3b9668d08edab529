package unnamed;

/**
 * Response handler that returns the object metadata read from the HTTP headers.
 */
public class ObjectResponseHandler extends BaseResponseHandler {

    @Override
    public ServiceResponse<ObjectHeaders> handle(WebResponse response) throws Exception {
        return parseResponse(response);
    }

    /**
     * The body is not read; the result holds only metadata taken from the response headers.
     */
    public ServiceResponse<ObjectHeaders> parseResponse(WebResponse response)
            throws Exception {
        ObjectHeaders metadata = new ObjectHeaders();
        populateMetadata(response, metadata);
        ServiceResponse<ObjectHeaders> result = createResponse(response);
        result.setResult(metadata);
        return result;
    }
}
