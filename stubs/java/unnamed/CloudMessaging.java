package unnamed;

import android.content.Context;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Stand-in for Google Cloud Messaging (play-services-gcm is not served): register answers a
 * registration token made on this machine; pushes reach the app as intents delivered to its
 * receiver.
 */
public class CloudMessaging implements GcmRegistrar {
    private static CloudMessaging instance;

    private final String packageName;
    private final SecureRandom random = new SecureRandom();

    private CloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized CloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new CloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public String register(String senderId) throws IOException {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder(packageName).append(':').append(senderId).append(':');
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }
}
