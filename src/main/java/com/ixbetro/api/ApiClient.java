package com.ixbetro.api;

import android.content.Context;

import com.ixbetro.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds, once, the Retrofit client of the school server. The server's address is the setting
 * "server_url" (preferences "settings"), else the string resource server_url.
 */
public class ApiClient {
    public static final String PREFS = "settings";
    public static final String KEY_SERVER_URL = "server_url";

    private static ApiClient instance;

    private final ApiService apiService;

    private ApiClient(Context context) {
        String url = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_SERVER_URL, context.getString(R.string.server_url));
        apiService = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    /** Drops the built client, so that the next call builds it again from the setting. */
    public void clear() {
        synchronized (ApiClient.class) {
            instance = null;
        }
    }
}
