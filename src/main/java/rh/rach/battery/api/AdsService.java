package rh.rach.battery.api;

import b.b.f;
import b.b.t;

import rh.rach.battery.model.AddData;

public interface AdsService {
    /**
     * The path is resolved against whatever base URL ApiClient held when createService built this
     * service.
     */
    @f(a = "/app/getAds")
    b.b_2<AddData> fetchAds(@t(a = "appId") String appId);
}
