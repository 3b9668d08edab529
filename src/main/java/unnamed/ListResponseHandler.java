package unnamed;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class ListResponseHandler<T> extends ParsingResponseHandler {

    private final List<ResponseHeaderProcessor<T>> handlers;

    public ListResponseHandler(ResponseParser<T, InputStream> parser,
            ResponseHeaderProcessor<T>... responseHandlers) {
        super(parser);
        // Processors are kept in the order given; the list is a fixed-size view of the varargs
        // array.
        this.handlers = Arrays.asList(responseHandlers);
    }

    @Override
    public ServiceResponse<T> handle(WebResponse response) throws Exception {
        return parseResponse(response);
    }

    @Override
    public ServiceResponse<T> parseResponse(WebResponse response)
            throws Exception {
        ServiceResponse<T> result = super.parseResponse(response);
        T obj = result.getResult();
        // Processors run only when parsing produced a result, and each sees the same response.
        if (obj != null)
            for (ResponseHeaderProcessor<T> handler : handlers) {
                handler.process(obj, response);
            }
        return result;
    }
}
