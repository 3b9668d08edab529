package unnamed;

/**
 * Single shared credentials constant, created once when the class loads.
 */
public final class AwsCredentials {

    public static final lm CREDENTIALS = new lr(
            "AWS_ACCESS_KEY_ID_PLACEHOLDER",
            "AWS_SECRET_KEY_PLACEHOLDER"
    );
}
