package unnamed;

import android.content.Context;

/**
 * Stand-in for the Fabric start-up call (Fabric is not served): starts the modules the app hands
 * it, each with the application context.
 */
public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void init(Context context, TwitterModule twitter, ErrorReporter errorReporter) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        twitter.start(app);
        errorReporter.start(app);
    }
}
