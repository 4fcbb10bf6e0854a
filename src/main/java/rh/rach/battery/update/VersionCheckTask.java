/*
 * Fetches the app's store page on a worker thread and scrapes the latest version and release date
 * from its HTML. fetchLatestVersion returns a result code from doInBackground, and onPostExecute
 * passes it to notifyResult on the main thread, which calls one UpdateListener method. The scraped
 * values live in instance fields shared between the two steps, and an AsyncTask runs only once, so
 * each task serves one check.
 */
package rh.rach.battery.update;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class VersionCheckTask extends AsyncTask<String, Void, Integer> {

    private static final String storeUrlPrefix = System.getProperty("store.url", "https://play.google.com/store/apps/details?id=");
    private static final String notFoundMessage = "We're sorry, the requested URL was not found on this server.";
    /**
     * Markers are matched as plain substrings, while the end markers go to split as regular
     * expressions; they contain no characters with a special meaning there.
     */
    private static final String versionMarker = "itemprop=\"softwareVersion\"> ";
    private static final String dateMarker = "itemprop=\"datePublished\">";
    private static final String versionEndMarker = "  </div> </div>";
    private static final String dateEndMarker = "</div> </div>";
    private static final int RESULT_FOUND = 0;
    private static final int RESULT_UNKNOWN = 1;
    private static final int RESULT_NETWORK_ERROR = 2;
    private static final int RESULT_NOT_FOUND = 3;
    private static final int RESULT_NO_DATA = 4;
    private String appId;
    private UpdateListener listener;
    private String latestVersion;
    private String releaseDate;


    VersionCheckTask(UpdateListener listener, String appId) {
        this.listener = listener;
        this.appId = appId;
    }

    protected Integer fetchLatestVersion(String... params) {
        HttpsURLConnection urlConnection = null;
        try {
            String urlString = storeUrlPrefix + appId;
            URL url = new URL(urlString.replace(" ", "%20"));
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Both connecting and reading give up after 60 seconds, which surfaces as an
            // IOException and the network-error result.
            urlConnection.setReadTimeout(60 * 1000);
            urlConnection.setConnectTimeout(60 * 1000); // milliseconds
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.connect();
            // The store answers an unknown id with a not-found status, on which getInputStream
            // throws.
            if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_NOT_FOUND) {
                return RESULT_NOT_FOUND;
            }

            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Takes the text after the last marker on the line, up to the end marker; e.g. the
                // version marker followed by "1.2.3  </div> </div>" yields "1.2.3". A later
                // matching line overwrites an earlier value.
                if ((line.contains(dateMarker) || line.contains(versionMarker))) {
                    if (line.contains(dateMarker)) {
                        releaseDate = line.substring(line.lastIndexOf(dateMarker) + dateMarker.length()).split(dateEndMarker)[0];
                    }
                    if (line.contains(versionMarker)) {
                        latestVersion = line.substring(line.lastIndexOf(versionMarker) + versionMarker.length()).split(versionEndMarker)[0];
                    }
                } else if (line.contains(notFoundMessage)) {
                    return RESULT_NOT_FOUND;
                }
            }

            // A release date alone counts as found; a version without a date must pass
            // isVersionFormat.
            if (latestVersion == null && releaseDate == null) {
                return RESULT_NO_DATA;
            }
            else if (releaseDate != null) {
                return RESULT_FOUND;
            } else if (isVersionFormat(latestVersion)) {
                return RESULT_FOUND;
            } else {
                return RESULT_NO_DATA;
            }

        } catch (IOException e) {
            return RESULT_NETWORK_ERROR;
        } finally {
            // Disconnecting also closes the stream that the reader wraps.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private boolean isVersionFormat(String latestVersion) {
        boolean isFormatted = false;
        try {
            // The pattern needs exactly five characters with a digit in the middle: "1.2.3"
            // passes, but "1.10.2" and "10.2" do not.
            isFormatted = latestVersion.matches("..[0-9]..");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFormatted;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The execute arguments are ignored; the id comes from the constructor.
        return fetchLatestVersion(params);
    }

    protected void notifyResult(Integer result) {
        if (result == RESULT_FOUND) {
            // A found version is passed on only if its digits, with the dots removed, parse as an
            // int, so "1.2.3" passes as is. An empty version, or one like "abc", is reported as
            // "0".
            if (!TextUtils.isEmpty(latestVersion)) {
                try {
                    Integer.parseInt(latestVersion.replace(".", ""));
                    listener.onVersionFetched(latestVersion, releaseDate);
                } catch (NumberFormatException exception) {
                    listener.onVersionFetched("0", releaseDate);
                }
            } else {
                listener.onVersionFetched("0", releaseDate);
            }
        } else if (result == RESULT_NETWORK_ERROR) {
            listener.onNetworkError();
        } else if (result == RESULT_UNKNOWN) {
            listener.onUnknown();
        } else if (result == RESULT_NOT_FOUND) {
            listener.onNotFound();
        } else if (result == RESULT_NO_DATA) {
            listener.onNoData();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
