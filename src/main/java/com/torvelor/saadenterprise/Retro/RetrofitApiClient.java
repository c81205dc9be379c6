package com.torvelor.saadenterprise.Retro;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the backend. The base URL is the setting "backend.url"
 * (a system property), by default the backend on this machine.
 */
public class RetrofitApiClient {

    public static final String KEY_BASE_URL = "backend.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        String baseUrl = System.getProperty(KEY_BASE_URL, DEFAULT_BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
