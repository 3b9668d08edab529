/*
 * Builds one shared Retrofit proxy for the app's REST backend and exposes it both directly and
 * through static pass-through methods. A static initializer sets up several pieces before creating
 * the proxy from the nested interface. It gives an OkHttp client 60-second timeouts and wraps it
 * so body-less POSTs carry an empty JSON body. It also installs a Gson converter that leaves out
 * any field named token when serializing. Each static wrapper forwards its arguments unchanged to
 * the interface method of the same name, and the result reaches the given Retrofit Callback. The
 * endpoint is read during class initialization, so the application singleton must already be
 * available the first time any member of this class is touched.
 */
package com.syravo.stylei.components.networking;

import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.requests.AddCommentRequest;
import com.syravo.stylei.model.requests.AddFriendRequest;
import com.syravo.stylei.model.requests.AddFriendsByPhoneRequest;
import com.syravo.stylei.model.requests.AddGroupRequest;
import com.syravo.stylei.model.requests.AddPhoneRequest;
import com.syravo.stylei.model.requests.AddUsersToGroupRequest;
import com.syravo.stylei.model.requests.BlockUserRequest;
import com.syravo.stylei.model.requests.ChangePasswordRequest;
import com.syravo.stylei.model.requests.CheckEmailRequest;
import com.syravo.stylei.model.requests.CheckUsernameRequest;
import com.syravo.stylei.model.requests.ComplaintRequest;
import com.syravo.stylei.model.requests.DidShare;
import com.syravo.stylei.model.requests.FeedbackRequest;
import com.syravo.stylei.model.requests.ModifyCommentRequest;
import com.syravo.stylei.model.requests.PhoneValidationRequest;
import com.syravo.stylei.model.requests.RemoveFriendRequest;
import com.syravo.stylei.model.requests.RemoveGroupRequest;
import com.syravo.stylei.model.requests.RemoveUserFromGroupRequest;
import com.syravo.stylei.model.requests.RestorePasswordRequest;
import com.syravo.stylei.model.requests.UpdateAvatarRequest;
import com.syravo.stylei.model.requests.UpdateDeviceRequest;
import com.syravo.stylei.model.requests.UpdateGroupRequest;
import com.syravo.stylei.model.requests.UpdateSocialTokenRequest;
import com.syravo.stylei.model.requests.UploadAlbumRequest;
import com.syravo.stylei.model.requests.VotesRequest;
import com.syravo.stylei.model.responses.AddCommentResponse;
import com.syravo.stylei.model.responses.AddUsersToGroupResponse;
import com.syravo.stylei.model.responses.BaseSuccessResponse;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.CommentsResponse;
import com.syravo.stylei.model.responses.ComplaintResponse;
import com.syravo.stylei.model.responses.ContactsResponse;
import com.syravo.stylei.model.responses.DeleteNotificationsResponse;
import com.syravo.stylei.model.responses.FeedbackResponse;
import com.syravo.stylei.model.responses.FindUserResponse;
import com.syravo.stylei.model.responses.FollowersResponse;
import com.syravo.stylei.model.responses.FollowingsResponse;
import com.syravo.stylei.model.responses.GetAlbumsCreatedByUserResponse;
import com.syravo.stylei.model.responses.GetAlbumsResponse;
import com.syravo.stylei.model.responses.GetUserAlbumResponse;
import com.syravo.stylei.model.responses.GetVotersListResponse;
import com.syravo.stylei.model.responses.GroupsResponse;
import com.syravo.stylei.model.responses.HideAlbumResponse;
import com.syravo.stylei.model.responses.ModifyCommentResponse;
import com.syravo.stylei.model.responses.NewNotificationsCountResponse;
import com.syravo.stylei.model.responses.NotificationsResponse;
import com.syravo.stylei.model.responses.PhoneValidationResponse;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.model.responses.RecommendedResponse;
import com.syravo.stylei.model.responses.RemoveGroupResponse;
import com.syravo.stylei.model.responses.RemoveUserFromGroupResponse;
import com.syravo.stylei.model.responses.RestoreEmailResponse;
import com.syravo.stylei.model.responses.UpdateGroupResponse;
import com.syravo.stylei.model.responses.VotesResponse;
import com.squareup.okhttp.OkHttpClient;
import com.synolin.utilities.android.ApplicationSingleton;
import com.syravo.stylei.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;

import rx.Observable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

/**
 * Holds only static state that is set up once when the class initializes and is then shared by
 * every caller and thread. It is never instantiated.
 */
public class RestClient {

    /**
     * Assigned at the end of the static initializer, so it is non-null by the time any wrapper
     * runs. If the initializer throws, for example because the endpoint string cannot be read,
     * class initialization fails and every later use of the class raises NoClassDefFoundError
     * instead of reaching this field.
     */
    private static RestClientInterface service;

    /**
     * Static initializers run in textual order, so this instance exists before the static block
     * below sets its timeouts. The block depends on that order.
     */
    private static OkHttpClient httpClient= new OkHttpClient();

    /**
     * Used only to create the service proxy. It owns the converter, the client wrapper and the log
     * settings that every call made through the proxy shares.
     */
    private static RestAdapter restAdapter;

    static {
        // Applies when opening a connection: the attempt is abandoned after 60 seconds.
        httpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        // The read timeout limits each wait for incoming data, not the whole response. A body that
        // keeps trickling in can therefore take longer than 60 seconds in total without failing.
        httpClient.setReadTimeout(60, TimeUnit.SECONDS);

        // Interface paths begin with a slash and are appended to the base URL taken from the
        // application's string resources at class load, so a changed value only applies after the
        // process restarts. The exclusion strategy is registered for serialization only. Gson
        // still fills a field named token when parsing a response; it is only omitted from request
        // bodies.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApplicationSingleton.getInstance().getString(R.string.settings_rest_base_url))
                .setConverter(new GsonConverter(new GsonBuilder().addSerializationExclusionStrategy(new TokenExclusionStrategy()).create()))
                .setClient(new OkClient(httpClient) {
                    // OkHttp refuses a POST without a body (markRead, addFriendsBy*, hide*): send an empty one.
                    @Override
                    public Response execute(Request request) throws IOException {
                        // Traced for markNotifications: it declares no @Body, so the request
                        // arrives as a POST with a null body. The condition is false, and a
                        // replacement Request is built with the same URL and headers, so
                        // Authorization is kept, plus a zero-length application/json body. GET,
                        // DELETE and PUT requests, and any POST that already has a body, are
                        // passed through untouched.
                        return super.execute(request.getBody() != null || !"POST".equals(request.getMethod()) ? request
                                : new Request("POST", request.getUrl(), request.getHeaders(), new TypedByteArray("application/json", new byte[0])));
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("Retrofit"))
                .build();

        // Created only after the adapter is fully built. Every wrapper and getService() use this
        // single proxy instance.
        service = restAdapter.create(RestClientInterface.class);
    }

    /**
     * Retrofit services and actions
     */
    public static RestClientInterface getService() {
        // Direct access is the only way in this class to reach interface methods that have no
        // static wrapper. These include the four Observable-returning friendship calls, the group
        // removal and membership calls, findUser, blockUser and didShare.
        return service;
    }

    /**
     * The whole Profile is serialized as the JSON body. If Profile or any object it contains has a
     * field named token, that field is dropped by the converter before sending. No Authorization
     * header is sent, as for login.
     */
    public static void register(Profile profile, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback) {
        service.register(profile, callback);
    }

    public static void login(Profile profile, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback) {
        service.login(profile, callback);
    }

    /**
     * authToken is copied verbatim into the Authorization header. No scheme prefix is added here,
     * so the caller must pass the exact header value. This holds for every wrapper that takes
     * authToken.
     */
    public static void updateProfile(String authToken, Profile profile, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback) {
        service.updateProfile(authToken, profile, callback);
    }

    /**
     * Posts to the same update path as updateProfile. Only the body type differs, so the server
     * sees the fields of UpdateAvatarRequest instead of a full Profile.
     */
    public static void updateAvatar(String authToken, UpdateAvatarRequest avatarRequest, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback) {
        service.updateAvatar(authToken, avatarRequest, callback);
    }

    public static void deleteAccount(String authToken, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback) {
        service.deleteAccount(authToken, callback);
    }

    public static void uploadAlbum(String authToken, UploadAlbumRequest uploadAlbumRequest, Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>> callback) {
        service.uploadAlbum(authToken, uploadAlbumRequest, callback);
    }

    /**
     * userId fills the {id} path segment, while limit and offset become query parameters. For
     * example, limit 20 and offset 40 produce ?limit=20&offset=40 on the request.
     */
    public static void getAlbumsCreatedByUser(String authToken, String userId, int limit, int offset, Callback<BaseSuccessResponseWrapper<GetAlbumsCreatedByUserResponse>> callback) {
        service.getAlbumsCreatedByUser(authToken, userId, limit, offset, callback);
    }

    public static void getAlbums(String authToken, int limit, int offset, Callback<BaseSuccessResponseWrapper<GetAlbumsResponse>> callback) {
        service.getAlbums(authToken, limit, offset, callback);
    }

    public static void getAlbumById(String authToken, String albumId, Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>> callback) {
        service.getAlbumById(authToken, albumId, callback);
    }

    /**
     * The location argument is sent as the text query parameter of the Albums find path, together
     * with limit and offset.
     */
    public static void getPublicAlbums(String authToken, String location, int limit, int offset, Callback<BaseSuccessResponseWrapper<GetAlbumsResponse>> callback) {
        service.getPublicAlbums(authToken, location, limit, offset, callback);
    }

    public static void getTopAlbums(String authToken, int limit, int offset, Callback<BaseSuccessResponseWrapper<GetAlbumsResponse>> callback) {
        service.getTopAlbums(authToken, limit, offset, callback);
    }

    public static void deleteAlbum(String authToken, String albumId, Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>> callback) {
        service.deleteAlbum(authToken, albumId, callback);
    }

    /**
     * Sends a POST with no declared body. It reaches the server only because the client wrapper
     * supplies an empty JSON body. addFriendsFromTwitter below works the same way.
     */
    public static void addFriendsFromFacebook(String authToken, Callback<BaseSuccessResponseWrapper<ContactsResponse>> callback) {
        service.addFriendsFromFacebook(authToken, callback);
    }

    public static void addFriendsFromTwitter(String authToken, Callback<BaseSuccessResponseWrapper<ContactsResponse>> callback) {
        service.addFriendsFromTwitter(authToken, callback);
    }

    public static void updateSocialToken(String authToken, UpdateSocialTokenRequest updateSocialTokenRequest, Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>> callback) {
        service.updateSocialToken(authToken, updateSocialTokenRequest, callback);
    }

    /**
     * The album id is placed in the Photos/{id}/Voters path, and paging travels as limit and
     * offset query parameters.
     */
    public static void getVotersList(String authToken, String albumId, int limit, int offset, Callback<BaseSuccessResponseWrapper<GetVotersListResponse>> callback) {
        service.getVotersList(authToken, albumId, limit, offset, callback);
    }

    /**
     * Combines a path parameter with a JSON body: albumId selects the album in the URL, and
     * VotesRequest is serialized as the payload.
     */
    public static void vote(String authToken, String albumId, VotesRequest votesRequest, Callback<BaseSuccessResponseWrapper<VotesResponse>> callback) {
        service.vote(authToken, albumId, votesRequest, callback);
    }

    public static void getComments(String authToken, String albumId, int limit, int offset, Callback<BaseSuccessResponseWrapper<CommentsResponse>> callback) {
        service.getComments(authToken, albumId, limit, offset, callback);
    }

    public static void addComment(String authToken, AddCommentRequest addCommentRequest, Callback<BaseSuccessResponseWrapper<AddCommentResponse>> callback) {
        service.addComment(authToken, addCommentRequest, callback);
    }

    public static void getMyGroups(String authToken, Callback<BaseSuccessResponseWrapper<GroupsResponse>> callback) {
        service.getMyGroups(authToken, callback);
    }

    public static void addGroup(String authToken, AddGroupRequest addGroupRequest, Callback<BaseSuccessResponseWrapper<UpdateGroupResponse>> callback) {
        service.addGroup(authToken, addGroupRequest, callback);
    }

    public static void updateGroup(String authToken, String groupId, UpdateGroupRequest updateGroupRequest, Callback<BaseSuccessResponseWrapper<UpdateGroupResponse>> callback) {
        service.updateGroup(authToken, groupId, updateGroupRequest, callback);
    }

    /**
     * All four values are strings and are sent unchanged as the limit, offset, from and to query
     * parameters. Any date formatting the server expects must already be applied by the caller.
     */
    public static void getMyNotifications(String authToken, String limit, String offset, String dateFrom, String dateTo, Callback<BaseSuccessResponseWrapper<NotificationsResponse>> callback) {
        service.getMyNotifications(authToken, limit, offset, dateFrom, dateTo, callback);
    }

    public static void getNotificationById(String authToken, String notificationId, Callback<BaseSuccessResponseWrapper<NotificationsResponse>> callback) {
        service.getNotificationById(authToken, notificationId, callback);
    }

    /**
     * Each element of ids becomes its own ids[] query parameter on a DELETE that has no body. For
     * example, two ids produce two repeated ids[] parameters.
     */
    public static void deleteNotifications(String authToken, List<String> ids, Callback<BaseSuccessResponseWrapper<DeleteNotificationsResponse>> callback) {
        service.deleteNotifications(authToken, ids, callback);
    }

    /**
     * The callback type is the bare BaseSuccessResponse, not the wrapper, so the JSON is parsed
     * straight into that type. The call is a body-less POST that depends on the empty-body
     * rewrite.
     */
    public static void markNotifications(String authToken, Callback<BaseSuccessResponse> callback) {
        service.markNotifications(authToken, callback);
    }

    public static void getNewNotificationCount(String authToken, Callback<BaseSuccessResponseWrapper<NewNotificationsCountResponse>> callback) {
        service.getNewNotificationCount(authToken, callback);
    }

    public static void updateDevice(String authToken, UpdateDeviceRequest updateDeviceRequest, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback) {
        service.updateDevice(authToken, updateDeviceRequest, callback);
    }

    /**
     * Sends no Authorization header, so it can be called before the user has a token. register,
     * login, checkLogin and checkEmail share this property.
     */
    public static void restorePassword(RestorePasswordRequest restorePasswordRequest, Callback<BaseSuccessResponseWrapper<RestoreEmailResponse>> callback) {
        service.restorePassword(restorePasswordRequest, callback);
    }

    public static void sendFeedback(String authToken, FeedbackRequest feedbackRequest, Callback<BaseSuccessResponseWrapper<FeedbackResponse>> callback) {
        service.sendFeedback(authToken, feedbackRequest, callback);
    }

    public static void getProfileData(String authToken, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback) {
        service.getProfileData(authToken, callback);
    }

    public static void getUserById(String authToken, String userId, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback) {
        service.getUserById(authToken, userId, callback);
    }

    /**
     * Only authToken and albumId are sent, with no request body. The POST succeeds at the
     * transport level only because of the empty-body rewrite in the client wrapper.
     */
    public static void hideAlbum(String authToken, String albumId, Callback<BaseSuccessResponseWrapper<HideAlbumResponse>> callback) {
        service.hideAlbum(authToken, albumId, callback);
    }

    public static void sendComplaint(String authToken, ComplaintRequest complaintRequest, Callback<BaseSuccessResponseWrapper<ComplaintResponse>> callback) {
        service.sendComplaint(authToken, complaintRequest, callback);
    }

    /**
     * Issued as a PUT. It is never touched by the empty-body rewrite, which handles only POST, and
     * its body is always the serialized ModifyCommentRequest.
     */
    public static void modifyComment(String authToken, String commentId, ModifyCommentRequest modifyCommentRequest, Callback<BaseSuccessResponseWrapper<ModifyCommentResponse>> callback) {
        service.modifyComment(authToken, commentId, modifyCommentRequest, callback);
    }

    public static void deleteCommentById(String authToken, String commentId, Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>> callback) {
        service.deleteCommentById(authToken, commentId, callback);
    }

    public static void getCommentById(String authToken, String commentId, Callback<BaseSuccessResponseWrapper<ModifyCommentResponse>> callback) {
        service.getCommentById(authToken, commentId, callback);
    }

    /**
     * Delegates to the interface method checkLogin, which posts the request to the checkLogin
     * path. The result is parsed into a bare BaseSuccessResponse.
     */
    public static void checkLogin(CheckUsernameRequest checkUsernameRequest, Callback<BaseSuccessResponse> callback) {
        service.checkLogin(checkUsernameRequest, callback);
    }

    public static void checkEmail(CheckEmailRequest checkEmailRequest, Callback<BaseSuccessResponse> callback) {
        service.checkEmail(checkEmailRequest, callback);
    }

    public static void changePassword(String authToken, ChangePasswordRequest changePasswordRequest, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback) {
        service.changePassword(authToken, changePasswordRequest, callback);
    }

    public static void getRecommended(String authToken, Callback<BaseSuccessResponseWrapper<RecommendedResponse>> callback) {
        service.getRecommended(authToken, callback);
    }

    public static void getMostPopular(String authToken, Callback<BaseSuccessResponseWrapper<RecommendedResponse>> callback) {
        service.getMostPopular(authToken, callback);
    }

    /**
     * The id fills the path segment, and no body is declared, so the empty-body rewrite applies.
     * hideMostPopular below follows the same pattern.
     */
    public static void hideRecommended(String authToken, String recommendedId, Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>> callback) {
        service.hideRecommended(authToken, recommendedId, callback);
    }

    public static void hideMostPopular(String authToken, String mostPopularId, Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>> callback) {
        service.hideMostPopular(authToken, mostPopularId, callback);
    }

    /**
     * Retrofit interface
     */
    public interface RestClientInterface {

        /**
         * Each annotation fixes the HTTP verb and a path relative to the endpoint. Methods
         * returning void with a trailing Callback run asynchronously and report through that
         * callback. Methods returning Observable send their request only when subscribed.
         */
        @POST("/api/v1/users/checkLogin")
        void checkLogin(@Body CheckUsernameRequest checkUsernameRequest, Callback<BaseSuccessResponse> callback);

        @POST("/api/v1/users/checkEmail")
        void checkEmail(@Body CheckEmailRequest checkEmailRequest, Callback<BaseSuccessResponse> callback);

        @POST("/api/v1/users/signup")
        void register(@Body Profile profile, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        @POST("/api/v1/users/signin")
        void login(@Body Profile profile, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        /**
         * This method and updateAvatar below share one path. They differ only in the object
         * serialized as the body.
         */
        @POST("/api/v1/users/update")
        void updateProfile(@Header("Authorization") String authToken, @Body Profile profile, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        @POST("/api/v1/users/update")
        void updateAvatar(@Header("Authorization") String authToken, @Body UpdateAvatarRequest avatarRequest, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        @DELETE("/api/v1/users")
        void deleteAccount(@Header("Authorization") String authToken, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        /**
         * Every query value here is a String, including limit and offset, so numbers must be
         * converted by the caller.
         */
        @GET("/api/v1/Users/find")
        void findUser(@Header("Authorization") String authToken, @Query("param") String param, @Query("value") String value, @Query("limit") String limit, @Query("offset") String offset, Callback<BaseSuccessResponseWrapper<FindUserResponse>> callback);

        @POST("/api/v1/Albums/add")
        void uploadAlbum(@Header("Authorization") String authToken, @Body UploadAlbumRequest uploadAlbumRequest, Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>> callback);

        @GET("/api/v1/Albums/get/user_id/{id}")
        void getAlbumsCreatedByUser(@Header("Authorization") String authToken, @Path("id") String userId, @Query("limit") int limit, @Query("offset") int offset, Callback<BaseSuccessResponseWrapper<GetAlbumsCreatedByUserResponse>> callback);

        @GET("/api/v1/Albums/feed")
        void getAlbums(@Header("Authorization") String authToken, @Query("limit") int limit, @Query("offset") int offset, Callback<BaseSuccessResponseWrapper<GetAlbumsResponse>> callback);

        /**
         * Overloads getAlbums with a userId path segment. Retrofit binds each Java method
         * separately, so both overloads coexist with different paths.
         */
        @GET("/api/v1/Albums/feed/user_id/{id}")
        void getAlbums(@Header("Authorization") String authToken, @Path("id") String userId, @Query("limit") int limit, @Query("offset") int offset, Callback<BaseSuccessResponseWrapper<GetAlbumsResponse>> callback);

        @GET("/api/v1/Albums/{id}")
        void getAlbumById(@Header("Authorization") String authToken, @Path("id") String albumId, Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>> callback);

        @GET("/api/v1/Albums/find")
        void getPublicAlbums(@Header("Authorization") String authToken, @Query("text") String text, @Query("limit") int limit, @Query("offset") int offset, Callback<BaseSuccessResponseWrapper<GetAlbumsResponse>> callback);

        @GET("/api/v1/Albums/topGlobal")
        void getTopAlbums(@Header("Authorization") String authToken, @Query("limit") int limit, @Query("offset") int offset, Callback<BaseSuccessResponseWrapper<GetAlbumsResponse>> callback);

        /**
         * Shares its path with getAlbumById. Only the verb differs: DELETE here, GET there.
         */
        @DELETE("/api/v1/Albums/{id}")
        void deleteAlbum(@Header("Authorization") String authToken, @Path("id") String albumId, Callback<BaseSuccessResponseWrapper<GetUserAlbumResponse>> callback);

        /**
         * The id from the albumId argument is placed under a Photos path segment, not an Albums
         * one.
         */
        @GET("/api/v1/Photos/{id}/Voters")
        void getVotersList(@Header("Authorization") String authToken, @Path("id") String albumId, @Query("limit") int limit, @Query("offset") int offset, Callback<BaseSuccessResponseWrapper<GetVotersListResponse>> callback);

        @POST("/api/v1/albums/{id}/setVotes")
        void vote(@Header("Authorization") String authToken, @Path("id") String albumId, @Body VotesRequest votesRequest, Callback<BaseSuccessResponseWrapper<VotesResponse>> callback);

        /**
         * The album is passed as a query parameter named album, not as a path segment as in the
         * album lookups.
         */
        @GET("/api/v1/comments/list")
        void getComments(@Header("Authorization") String authToken, @Query("album") String albumId, @Query("limit") int limit, @Query("offset") int offset, Callback<BaseSuccessResponseWrapper<CommentsResponse>> callback);

        @POST("/api/v1/comments/addComment")
        void addComment(@Header("Authorization") String authToken, @Body AddCommentRequest addCommentRequest, Callback<BaseSuccessResponseWrapper<AddCommentResponse>> callback);

        @GET("/api/v1/groups/")
        void getMyGroups(@Header("Authorization") String authToken, Callback<BaseSuccessResponseWrapper<GroupsResponse>> callback);

        @POST("/api/v1/groups/add")
        void addGroup(@Header("Authorization") String authToken, @Body AddGroupRequest addGroupRequest, Callback<BaseSuccessResponseWrapper<UpdateGroupResponse>> callback);

        @POST("/api/v1/groups/{id}/update")
        void updateGroup(@Header("Authorization") String authToken, @Path("id") String groupId, @Body UpdateGroupRequest updateGroupRequest, Callback<BaseSuccessResponseWrapper<UpdateGroupResponse>> callback);

        @POST("/api/v1/groups/remove")
        void removeGroup(@Header("Authorization") String authToken, @Body RemoveGroupRequest removeGroupRequest, Callback<BaseSuccessResponseWrapper<RemoveGroupResponse>> callback);

        @POST("/api/v1/groups/addUsers")
        void addUsersToGroup(@Header("Authorization") String authToken, @Body AddUsersToGroupRequest addUsersToGroupRequest, Callback<BaseSuccessResponseWrapper<AddUsersToGroupResponse>> callback);

        @POST("/api/v1/groups/removeUsers")
        void removeUserFromGroup(@Header("Authorization") String authToken, @Body RemoveUserFromGroupRequest removeUserFromGroupRequest, Callback<BaseSuccessResponseWrapper<RemoveUserFromGroupResponse>> callback);

        @GET("/api/v1/notifications")
        void getMyNotifications(@Header("Authorization") String authToken, @Query("limit") String limit, @Query("offset") String offset, @Query("from") String dateFrom, @Query("to") String dateTo, Callback<BaseSuccessResponseWrapper<NotificationsResponse>> callback);

        @GET("/api/v1/notifications/{id}")
        void getNotificationById(@Header("Authorization") String authToken, @Path("id") String notificationId, Callback<BaseSuccessResponseWrapper<NotificationsResponse>> callback);

        /**
         * The id list travels in the query string because this DELETE declares no body.
         */
        @DELETE("/api/v1/notifications")
        void deleteNotifications(@Header("Authorization") String authToken, @Query("ids[]") List<String> ids, Callback<BaseSuccessResponseWrapper<DeleteNotificationsResponse>> callback);

        /**
         * Declares no body, so the client wrapper substitutes an empty application/json body
         * before OkHttp executes the POST.
         */
        @POST("/api/v1/notifications/markRead")
        void markNotifications(@Header("Authorization") String authToken, Callback<BaseSuccessResponse> callback);

        @GET("/api/v1/Notifications/countNew")
        void getNewNotificationCount(@Header("Authorization") String authToken, Callback<BaseSuccessResponseWrapper<NewNotificationsCountResponse>> callback);

        @GET("/api/v1/users/callMe")
        void callMe(@Header("Authorization") String authToken, Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>> callback);

        @POST("/api/v1/friendship/addFriendsByPhone")
        void addFriendsByPhone(@Header("Authorization") String authToken, @Body AddFriendsByPhoneRequest addFriendsByPhoneRequest, Callback<BaseSuccessResponseWrapper<ContactsResponse>> callback);

        @POST("/api/v1/users/phoneValidation")
        void phoneValidation(@Header("Authorization") String authToken, @Body PhoneValidationRequest phoneValidationRequest, Callback<BaseSuccessResponseWrapper<PhoneValidationResponse>> callback);

        /**
         * This method and the Twitter variant below are body-less POSTs that rely on the same
         * empty-body substitution.
         */
        @POST("/api/v1/friendship/addFriendsByFacebook")
        void addFriendsFromFacebook(@Header("Authorization") String authToken, Callback<BaseSuccessResponseWrapper<ContactsResponse>> callback);

        @POST("/api/v1/friendship/addFriendsByTwitter")
        void addFriendsFromTwitter(@Header("Authorization") String authToken, Callback<BaseSuccessResponseWrapper<ContactsResponse>> callback);

        /**
         * Returns an Observable instead of taking a Callback. HTTP and network failures reach the
         * subscriber through onError, and nothing is sent until subscription.
         */
        @POST("/api/v1/friendship/add")
        Observable<BaseSuccessResponseWrapper<ContactsResponse>> addFriend(@Header("Authorization") String authToken, @Body AddFriendRequest addFriendRequest);

        @POST("/api/v1/friendship/remove")
        Observable<BaseSuccessResponseWrapper<ContactsResponse>> removeFriend(@Header("Authorization") String authToken, @Body RemoveFriendRequest removeFriendRequest);

        /**
         * Here the user is identified by a user_id query parameter rather than a path segment.
         * getUserFollowings below follows the same pattern.
         */
        @GET("/api/v1/friendship/getFollowers")
        Observable<BaseSuccessResponseWrapper<FollowersResponse>> getUserFollowers(@Header("Authorization") String authToken, @Query("limit") int limit, @Query("offset") int offset, @Query("user_id") String userId);

        @GET("/api/v1/friendship/getFollowing")
        Observable<BaseSuccessResponseWrapper<FollowingsResponse>> getUserFollowings(@Header("Authorization") String authToken, @Query("limit") int limit, @Query("offset") int offset, @Query("user_id") String userId);

        @GET("/api/v1/friendship/getSubscriptions")
        void getSubscriptions(@Header("Authorization") String authToken, Callback<BaseSuccessResponseWrapper<ContactsResponse>> callback);

        /**
         * This overload and the next target the same path. This one adds limit and offset query
         * parameters.
         */
        @GET("/api/v1/friendship/{id}/usersSubscriptions")
        void getSubscriptionsByUserId(@Header("Authorization") String authToken, @Path("id") String userId, @Query("limit") int limit, @Query("offset") int offset, Callback<BaseSuccessResponseWrapper<ContactsResponse>> callback);

        /**
         * Sends no paging parameters at all, leaving the paging to the server.
         */
        @GET("/api/v1/friendship/{id}/usersSubscriptions")
        void getSubscriptionsByUserId(@Header("Authorization") String authToken, @Path("id") String userId, Callback<BaseSuccessResponseWrapper<ContactsResponse>> callback);

        @GET("/api/v1/users/byName")
        void getUserByUserName(@Header("Authorization") String authToken, @Query("name") String userName, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        @POST("/api/v1/users/updateToken")
        void updateSocialToken(@Header("Authorization") String authToken, @Body UpdateSocialTokenRequest updateSocialTokenRequest, Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>> callback);

        @POST("/api/v1/blocking/blockUser")
        void blockUser(@Header("Authorization") String authToken, @Body BlockUserRequest blockUserRequest, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        /**
         * Uses the same path as blockUser but with DELETE. The user is given by an id query
         * parameter instead of a request body.
         */
        @DELETE("/api/v1/blocking/blockUser")
        void unblockUser(@Header("Authorization") String authToken, @Query("id") String id, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        /**
         * With Callback<Object>, Gson parses the response into generic maps and lists, and numbers
         * come out as Double.
         */
        @POST("/api/v1/albums/didShare")
        void didShare(@Header("Authorization") String authToken, @Body DidShare didShare, Callback<Object> callback);

        @POST("/api/v1/users/UpdateDevice")
        void updateDevice(@Header("Authorization") String authToken, @Body UpdateDeviceRequest updateDeviceRequest, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        @POST("/api/v1/users/restorePassword")
        void restorePassword(@Body RestorePasswordRequest restorePasswordRequest, Callback<BaseSuccessResponseWrapper<RestoreEmailResponse>> callback);

        @POST("/api/v1/feedback/")
        void sendFeedback(@Header("Authorization") String authToken, @Body FeedbackRequest feedbackRequest, Callback<BaseSuccessResponseWrapper<FeedbackResponse>> callback);

        @GET("/api/v1/Users/getProfileData")
        void getProfileData(@Header("Authorization") String authToken, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        @GET("/api/v1/Users/getById/{id}")
        void getUserById(@Header("Authorization") String authToken, @Path("id") String userId, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        /**
         * Body-less POST with the album id in the path. It depends on the empty-body rewrite like
         * the other hide calls.
         */
        @POST("/api/v1/albums/{id}/hide")
        void hideAlbum(@Header("Authorization") String authToken, @Path("id") String albumId, Callback<BaseSuccessResponseWrapper<HideAlbumResponse>> callback);

        @POST("/api/v1/complaint/add")
        void sendComplaint(@Header("Authorization") String authToken, @Body ComplaintRequest complaintRequest, Callback<BaseSuccessResponseWrapper<ComplaintResponse>> callback);

        /**
         * PUT, DELETE and GET on the same comments path select modify, delete and fetch
         * respectively.
         */
        @PUT("/api/v1/comments/{id}")
        void modifyComment(@Header("Authorization") String authToken, @Path("id") String commentId, @Body ModifyCommentRequest modifyCommentRequest, Callback<BaseSuccessResponseWrapper<ModifyCommentResponse>> callback);

        @DELETE("/api/v1/comments/{id}")
        void deleteCommentById(@Header("Authorization") String authToken, @Path("id") String commentId, Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>> callback);

        @GET("/api/v1/comments/{id}")
        void getCommentById(@Header("Authorization") String authToken, @Path("id") String commentId, Callback<BaseSuccessResponseWrapper<ModifyCommentResponse>> callback);

        @POST("/api/v1/users/changePassword")
        void changePassword(@Header("Authorization") String authToken, @Body ChangePasswordRequest changePasswordRequest, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        @POST("/api/v1/users/addPhone")
        void addPhone(@Header("Authorization") String authToken, @Body AddPhoneRequest addPhoneRequest, Callback<BaseSuccessResponseWrapper<ProfileResponse>> callback);

        @GET("/api/v1/users/recommended")
        void getRecommended(@Header("Authorization") String authToken, Callback<BaseSuccessResponseWrapper<RecommendedResponse>> callback);

        @GET("/api/v1/users/mostPopular")
        void getMostPopular(@Header("Authorization") String authToken, Callback<BaseSuccessResponseWrapper<RecommendedResponse>> callback);

        /**
         * The id fills the path, and no body is declared. The next method is built the same way
         * for the popular list.
         */
        @POST("/api/v1/users/{id}/hideRecommended")
        void hideRecommended(@Header("Authorization") String authToken, @Path("id") String recommendedId, Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>> callback);

        @POST("/api/v1/users/{id}/hideMostPopular")
        void hideMostPopular(@Header("Authorization") String authToken, @Path("id") String mostPopularId, Callback<BaseSuccessResponseWrapper<BaseSuccessResponse>> callback);
    }

    /**
     * Class which helps to avoid json serialising for token field.
     */
    static class TokenExclusionStrategy implements ExclusionStrategy {
        /**
         * The private constructor still lets the enclosing class create the instance passed to
         * GsonBuilder, because Java grants a top-level class access to the private members of its
         * nested classes.
         */
        private TokenExclusionStrategy() {
        }

        /**
         * Returning false means no type is excluded as a whole. Filtering happens field by field
         * in shouldSkipField.
         */
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        /**
         * Gson consults this for every field of every object it serializes through this converter,
         * nested ones included. For example, a request that contains another object with a token
         * field omits that inner field too.
         */
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // "token".equals(...) is written with the constant first, so a null from f.getName() yields
            // false instead of a NullPointerException. The match is exact and case-sensitive:
            // "Token" or "authToken" do not match.
            return "token".equals(f.getName());
        }
    }
}
