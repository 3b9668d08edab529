package unnamed;

public class ServerSideEncryptionHandler<T extends EncryptionSettable>
        implements ResponseHeaderProcessor<T> {
    @Override
    public void process(T settable, WebResponse response) {
        // Copies the server-side encryption response header onto the parsed result.
        settable.setServerSideEncryption(
                response.getHeaders().get("x-amz-server-side-encryption"));
    }
}
