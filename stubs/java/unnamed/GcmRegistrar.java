package unnamed;

import java.io.IOException;

/**
 * Stand-in for Google Cloud Messaging's registration call (play-services-gcm is not served), as
 * GoogleCloudMessagingClient.Host hands it out; CloudMessaging implements it.
 */
public interface GcmRegistrar {
    /**
     * Returns the registration token for the sender.
     */
    String register(String senderId) throws IOException;
}
