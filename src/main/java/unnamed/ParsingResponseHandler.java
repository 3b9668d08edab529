/*
 * Reads the standard response metadata, stores the raw header map, and, when an unmarshaller was
 * given, parses the body stream into the result. Subclasses reuse parseResponse and then
 * post-process its result.
 */
package unnamed;

import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.services.s3.internal.AbstractS3ResponseHandler;
import com.amazonaws.transform.Unmarshaller;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParsingResponseHandler<T> extends AbstractS3ResponseHandler<T> {

    private static final Log logger = LogFactory
            .getLog("com.amazonaws.request");

    /**
     * Holds the headers of the most recent parseResponse call. It stays null before the first call
     * and is overwritten on each later call.
     */
    private Map<String, String> responseHeaders;
    private Unmarshaller<T, InputStream> parser;

    public ParsingResponseHandler(Unmarshaller<T, InputStream> parser) {
        this.parser = parser;
    }

    @Override
    public AmazonWebServiceResponse<T> handle(HttpResponse response)
            throws Exception {
        return parseResponse(response);
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public AmazonWebServiceResponse<T> parseResponse(HttpResponse response)
            throws Exception {
        AmazonWebServiceResponse<T> result = parseResponseMetadata(response);
        responseHeaders = response.getHeaders();
        // Without a parser the result carries only response metadata, and the body is left unread.
        if (parser != null) {
            logger.trace("Beginning to parse service response XML");
            // Consumes the content stream, so the body cannot be read again afterwards.
            T parsedResponse = parser.unmarshall(response.getContent());
            logger.trace("Done parsing service response XML");
            result.setResult(parsedResponse);
        }
        return result;
    }

}
