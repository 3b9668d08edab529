/*
 * Builds a single static Retrofit service when the class loads: an OkHttp client with 60-second
 * connect and read timeouts, an endpoint read from the string resources, Gson parsing and logging
 * turned off. searchImages calls it synchronously, so the request runs on the caller's thread and
 * returns the parsed response directly, with errors surfacing as exceptions.
 */
package com.syravo.stylei.components.networking;

import com.google.gson.Gson;
import com.synolin.utilities.android.ApplicationSingleton;
import com.syravo.stylei.R;
import com.syravo.stylei.model.googleapi.GoogleSearchResponse;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * {@link com.syravo.stylei.components.networking.GoogleApiClient} is a helper class that
 * performs Google Custom Search image requests.
 */
public class GoogleApiClient {

    private static GoogleApiClientInterface service;

    private static RestAdapter restAdapter;

    private static OkHttpClient client = new OkHttpClient();

    static {
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);

        restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApplicationSingleton.getInstance().getString(R.string.settings_image_search_endpoint))
                .setConverter(new GsonConverter(new Gson()))
                .setClient(new OkClient(client))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("Retrofit"))
                .build();

        service = restAdapter.create(GoogleApiClientInterface.class);
    }

    public interface GoogleApiClientInterface {

        /**
         * The map's entries are added as further query parameters next to the fixed image-search
         * ones in the path.
         */
        @GET("/v1?cx=YOUR_SEARCH_ENGINE_ID&key=YOUR_API_KEY&searchType=image&imgSize=xxlarge&safe=medium")
        GoogleSearchResponse getImages(@QueryMap Map<String, String> options);
    }

    public static GoogleSearchResponse searchImages(Map<String, String> options) {
        return service.getImages(options);
    }

}
