package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for Twitter Kit's uploaded-media model (not served): the id a status attaches.
 */
public class MediaUpload {
    @SerializedName("media_id")
    public String mediaId;
}
