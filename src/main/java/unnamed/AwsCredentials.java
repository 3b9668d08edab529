/*
 * Holds one shared AWS credentials object built from a fixed access key and secret key.
 */
package unnamed;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;

public final class AwsCredentials {

    public static final AWSCredentials CREDENTIALS = new BasicAWSCredentials(
            "AWS_ACCESS_KEY_ID_PLACEHOLDER",
            "AWS_SECRET_KEY_PLACEHOLDER"
    );
}
