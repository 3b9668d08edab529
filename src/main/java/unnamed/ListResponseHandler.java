/*
 * Parses the response body through the parent's unmarshaller. It then passes the parsed result and
 * the raw response to each header handler, in the order given, so they can copy header values into
 * it.
 */
package unnamed;

import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.services.s3.internal.HeaderHandler;
import com.amazonaws.transform.Unmarshaller;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class ListResponseHandler<T> extends ParsingResponseHandler {

    private final List<HeaderHandler<T>> handlers;

    public ListResponseHandler(Unmarshaller<T, InputStream> parser,
            HeaderHandler<T>... responseHandlers) {
        super(parser);
        // The varargs array is kept as a fixed-size list. Passing no handlers leaves it empty, and
        // results come back unchanged.
        this.handlers = Arrays.asList(responseHandlers);
    }

    @Override
    public AmazonWebServiceResponse<T> handle(HttpResponse response) throws Exception {
        return parseResponse(response);
    }

    @Override
    public AmazonWebServiceResponse<T> parseResponse(HttpResponse response)
            throws Exception {
        AmazonWebServiceResponse<T> result = super.parseResponse(response);
        T obj = result.getResult();
        // When the parser is null or produces null, no header handler runs.
        if (obj != null)
            for (HeaderHandler<T> handler : handlers) {
                handler.handle(obj, response);
            }
        return result;
    }
}
