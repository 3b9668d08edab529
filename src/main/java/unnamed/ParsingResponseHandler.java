package unnamed;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParsingResponseHandler<T> extends BaseResponseHandler {

    private static final Log logger = LogFactory
            .getLog("com.amazonaws.request");

    /**
     * Overwritten on each parse, so a shared handler exposes only the headers of the latest
     * response.
     */
    private Map<String, String> responseHeaders;
    private ResponseParser<T, InputStream> parser;

    public ParsingResponseHandler(ResponseParser<T, InputStream> parser) {
        this.parser = parser;
    }

    @Override
    public ServiceResponse<T> handle(WebResponse response)
            throws Exception {
        return parseResponse(response);
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public ServiceResponse<T> parseResponse(WebResponse response)
            throws Exception {
        ServiceResponse<T> result = createResponse(response);
        responseHeaders = response.getHeaders();
        // With no parser the body is not read and the result stays unset; only the fields from
        // createResponse are filled.
        if (parser != null) {
            logger.trace("Beginning to parse service response XML");
            T parsedResponse = parser.parse(response.getContent());
            logger.trace("Done parsing service response XML");
            result.setResult(parsedResponse);
        }
        return result;
    }

}
