package rh.rach.battery.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The promo server's answer to /app/getAds, read by Gson: an error flag, the privacy page of the
 * promoted apps, and the promoted apps grouped by category.
 */
public class AddData {
    private boolean isError;
    private String privacyUrl;
    private List<Category> data = new ArrayList<>();

    public boolean getIsError() {
        return isError;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public List<Category> getData() {
        return data;
    }

    public static class Category {
        private List<Ad> adsOfThisCategory = new ArrayList<>();

        public List<Ad> getAdsOfThisCategory() {
            return adsOfThisCategory;
        }
    }

    /**
     * One promoted app: its name, the address of its logo and its store link.
     */
    public static class Ad {
        private String appName;
        private String appLogo;
        private String playStoreUrl;

        public String getAppName() {
            return appName;
        }

        public String getAppLogo() {
            return appLogo;
        }

        public String getPlayStoreUrl() {
            return playStoreUrl;
        }
    }
}
