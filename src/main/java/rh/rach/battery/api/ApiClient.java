package rh.rach.battery.api;

import b.m;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.x;

public class ApiClient {
    //Global variable defined here for whole application.
    public static String baseUrl = "https://api.flickr.com";

    private static okhttp3.a.a_2 loggingInterceptor = new okhttp3.a.a_2()
            .a(okhttp3.a.a_2.a_3.BODY);
    private static x httpClient = new x.a_2()
            .a(60, TimeUnit.SECONDS).b(60, TimeUnit.SECONDS)
            .a(loggingInterceptor).a();

    /**
     * Lenient parsing lets Gson accept loosely formed JSON that strict mode would reject.
     */
    private static Gson gson = new GsonBuilder().setLenient().create();

    private static m.a_2 retrofitBuilder = new m.a_2().a(baseUrl).a(b.a.a.a_2.a(gson));

    public static void setBaseUrl(String baseUrl) {
        ApiClient.baseUrl = baseUrl;
        // Replaces the whole builder, so services created earlier keep the old URL and only later
        // createService calls see the new one.
        retrofitBuilder = new m.a_2().a(b.a.a.a_2.a(gson)).a(baseUrl);
    }

    public static <S> S createService(Class<S> serviceClass) {
        // Every call builds from the current builder and shares the one httpClient, so all
        // services get the same 60-second timeouts and logging.
        m retrofit = retrofitBuilder.a(httpClient).a();
        return retrofit.a(serviceClass);
    }
}
