package unnamed;

import com.amazonaws.services.s3.internal.crypto.CipherFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Like a {@code CipherInputStream}, but created from a {@code CipherFactory} so that it can be reset.
 * A new {@code CipherInputStream} is only created when the stream is reopened.
 */
public class ResettableCipherStream extends ReopenableInputStream {
    private InputStream base;
    private CipherFactory cipherProvider;

    public ResettableCipherStream(InputStream base, CipherFactory cipherProvider) {
        super(createCipherStream(base, cipherProvider));
        this.base = base;
        this.cipherProvider = cipherProvider;

        // Marks the start of the base stream so reopen() can rewind to it.
        this.base.mark(-1);
    }

    /**
     * Each call asks the provider for a new Cipher, so a reopened stream starts from a fresh
     * cipher state.
     */
    private static CipherInputStream createCipherStream(InputStream base, CipherFactory cipherProvider) {
        Cipher cipher = cipherProvider.createCipher();
        return new CipherInputStream(base, cipher);
    }

    @Override
    protected void reopen() throws IOException {
        // The old cipher has already processed data, so decryption restarts with a new one.
        base.reset();
        in = createCipherStream(base, cipherProvider);
    }

}
