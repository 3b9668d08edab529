package unnamed;

import android.content.Context;

import com.syravo.stylei.R;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Stand-in for Twitter Kit's API client (not served): media upload and status update as Retrofit
 * calls to the server named by the setting R.string.settings_twitter_api_url. Each call carries the
 * consumer key and, when there is one, the session's token in its Authorization header; nothing is
 * signed.
 */
public class TwitterApiClient {
    private final RestAdapter restAdapter;

    TwitterApiClient(Context context, final TwitterAuthConfig authConfig, final PickedImage session) {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.settings_twitter_api_url))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        String header = "OAuth oauth_consumer_key=\"" + authConfig.getConsumerKey() + "\"";
                        if (session != null && session.getAuthToken() != null) {
                            header += ", oauth_token=\"" + session.getAuthToken().token + "\"";
                        }
                        request.addHeader("Authorization", header);
                    }
                })
                .build();
    }

    public MediaService getMediaService() {
        return restAdapter.create(MediaService.class);
    }

    public StatusesService getStatusesService() {
        return restAdapter.create(StatusesService.class);
    }

    public interface MediaService {
        /**
         * Parts left null are not sent. The reply's "media_id" is the id a status attaches.
         */
        @Multipart
        @POST("/1.1/media/upload.json")
        void upload(@Part("media") TypedFile media, @Part("media_data") TypedFile mediaData,
                @Part("additional_owners") TypedString additionalOwners, ResultCallback<MediaUpload> callback);
    }

    public interface StatusesService {
        /**
         * Fields left null are not sent; mediaIds is a comma-separated list of uploaded media ids.
         */
        @FormUrlEncoded
        @POST("/1.1/statuses/update.json")
        void update(@Field("status") String status, @Field("in_reply_to_status_id") Long inReplyToStatusId,
                @Field("possibly_sensitive") Boolean possiblySensitive, @Field("lat") Double latitude,
                @Field("long") Double longitude, @Field("place_id") String placeId,
                @Field("display_coordinates") Boolean displayCoordinates, @Field("trim_user") Boolean trimUser,
                @Field("media_ids") String mediaIds, ResultCallback<PostedStatus> callback);
    }
}
