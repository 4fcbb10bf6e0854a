/*
 * Retrofit endpoint that sends GET /app/getAds with the appId query parameter and parses the reply
 * as AddData.
 */
package rh.rach.battery.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rh.rach.battery.model.AddData;

public interface AdsService {
    @GET("/app/getAds")
    Call<AddData> fetchAds(@Query("appId") String appId);
}
