/*
 * Holds static storage data: a fixed table of S3 regions and a builder for object keys under a
 * folder chosen by item type. The two parts share no state and need no call order.
 */
package unnamed;

import com.synolin.utilities.android.location.GeoPoint;
import com.syravo.stylei.model.entity.AmazonRegion;

public class StorageRegions {

    /**
     * Eight entries, each pairing an S3 region id with an S3 host name and a GeoPoint.
     * S3Storage.buildEndpoint takes its host from a resource string, not from these names.
     */
    public static final AmazonRegion[] REGIONS = {
            new AmazonRegion("us-east-1", "s3.amazonaws.com",           new GeoPoint(37.2244654, -81.5183885)),
            new AmazonRegion("us-west-2", "s3-us-west-2.amazonaws.com", new GeoPoint(44.1419049,-120.5380993)),
            new AmazonRegion("us-west-1", "s3-us-west-1.amazonaws.com", new GeoPoint(38.8981394,-120.0651799)),
            new AmazonRegion("eu-west-1", "s3-eu-west-1.amazonaws.com", new GeoPoint(53.4152431,  -8.2390307)),

            new AmazonRegion("ap-southeast-1", "s3-ap-southeast-1.amazonaws.com", new GeoPoint(1.3185635, 103.8460337)),
            new AmazonRegion("ap-southeast-2", "s3-ap-southeast-2.amazonaws.com", new GeoPoint(-33.7969235, 150.9224326)),
            new AmazonRegion("ap-northeast-1", "s3-ap-northeast-1.amazonaws.com", new GeoPoint(35.673343, 139.710388)),
            new AmazonRegion("sa-east-1", "s3-sa-east-1.amazonaws.com",           new GeoPoint(-23.6824124,-46.5952992)),
    };

    // itemType 0 is an avatar, 1 is a photo
    public static String buildItemPath(int itemType, String itemName){
        String itemPath;

        // For example, buildItemPath(1, "x.jpg") returns "photos/x.jpg". The name is appended
        // unchanged, so a null name yields "photos/null".
        switch (itemType){
            case 0:
                itemPath = "avatars/" + itemName;
                break;
            case 1:
                itemPath = "photos/" + itemName;
                break;
            default:
                // Any other type, such as 2 or -1, throws instead of returning a key.
                throw new IllegalArgumentException("Bad itemType was specified!");
        }
        return itemPath;
    }
}
