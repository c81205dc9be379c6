package com.torvelor.saadenterprise.Retro;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the backend. The base URL is the setting "backend.url"
 * (a system property), by default the backend on this machine. An answer with an HTTP error
 * status reaches the callbacks' onFailure: their onResponse reads the body, which it lacks.
 */
public class RetrofitApiClient {

    public static final String KEY_BASE_URL = "backend.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";

    private static Retrofit retrofit = null;

    private static final Interceptor ERROR_STATUS_AS_FAILURE = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            return response;
        }
    };

    public static Retrofit getClient() {
        String baseUrl = System.getProperty(KEY_BASE_URL, DEFAULT_BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient.Builder().addInterceptor(ERROR_STATUS_AS_FAILURE).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
