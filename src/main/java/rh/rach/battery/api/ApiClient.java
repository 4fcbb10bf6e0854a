package rh.rach.battery.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    //Global variable defined here for whole application.
    public static String baseUrl = "https://api.flickr.com";

    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BODY);
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor).build();

    /**
     * Lenient parsing lets Gson accept loosely formed JSON that strict mode would reject.
     */
    private static Gson gson = new GsonBuilder().setLenient().create();

    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create(gson));

    public static void setBaseUrl(String baseUrl) {
        ApiClient.baseUrl = baseUrl;
        // Replaces the whole builder, so services created earlier keep the old URL and only later
        // createService calls see the new one.
        retrofitBuilder = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gson)).baseUrl(baseUrl);
    }

    public static <S> S createService(Class<S> serviceClass) {
        // Every call builds from the current builder and shares the one httpClient, so all
        // services get the same 60-second timeouts and logging.
        // Callbacks go to the main thread on any VM, not only where Retrofit detects Android.
        Retrofit retrofit = retrofitBuilder.client(httpClient)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command)).build();
        return retrofit.create(serviceClass);
    }
}
