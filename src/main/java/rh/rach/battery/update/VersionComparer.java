/*
 * Decides whether a fetched store version is newer than the installed one. isUpdateAvailable reads
 * the installed versionName and last-update time, and equal versions give false. A new version
 * whose digits parse as a positive int is compared segment by segment. Any other, such as "0",
 * falls back to comparing the store release date with the install's update time.
 */
package rh.rach.battery.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import rh.rach.battery.utils.DateUtils;

public class VersionComparer {

    static boolean isUpdateAvailable(Activity activity, String newVersion, String releaseDate) {

        String installedVersion = "";
        String oldUpdateDate = "";

        try {
            installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            oldUpdateDate = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }

        if (installedVersion.equalsIgnoreCase(newVersion)) {
            return false;
        } else {
            return compareVersionStrings(installedVersion, newVersion, oldUpdateDate, releaseDate);
        }

    }
    private static boolean compareVersionStrings(String oldVersion, String newVersion, String oldUpdateDate, String releaseDate) {
        long version = 0;
        try {
            // Dots are stripped before parsing, so "1.2.3" gives 123 and takes the segment path.
            // "0", text, or more digits than an int holds give 0 and take the date path.
            version = Integer.parseInt(newVersion.replace(".", ""));
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        if (version > 0) {
            String[] installedVersion = oldVersion.split("\\.");
            String[] newVersions = newVersion.split("\\.");
            List<String> installedList = new LinkedList<String>(Arrays.asList(installedVersion));
            List<String> newList = new LinkedList<String>(Arrays.asList(newVersions));
            // The LinkedList copies are needed because compareSegments appends padding segments,
            // which the fixed-size Arrays.asList view would reject.
            return compareSegments(installedList, newList);
        } else {
            return compareReleaseDates(oldUpdateDate, releaseDate);
        }
    }

    private static boolean compareReleaseDates(String oldUpdateDate, String releaseDate) {
        long updateMillis = 0;
        long releaseMillis = 0;
        String appUpdateDate = "";
        try {
            // The install time is formatted and parsed back by DateUtils, so both sides go through
            // parseDateToMillis. Non-numeric text such as an empty string leaves appUpdateDate
            // empty and the result false.
            appUpdateDate = DateUtils.formatDate(Long.valueOf(oldUpdateDate));
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        if (!TextUtils.isEmpty(appUpdateDate)) {
            try {
                // A failed parse leaves its value at 0; the install time is parsed first, so any
                // failure with a positive install time ends in false.
                updateMillis = DateUtils.parseDateToMillis(appUpdateDate);
                releaseMillis = DateUtils.parseDateToMillis(releaseDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return releaseMillis > updateMillis;
        } else {
            return false;
        }
    }

    private static boolean compareSegments(List<String> installedVersion, List<String> newVersion) {
        boolean isUpdateAvailable = false;
        try {
            // A larger first segment decides at once, e.g. installed 1.9 against 2.0; a
            // non-numeric first segment is only printed, and the padded comparison below still
            // runs.
            if (Integer.parseInt(newVersion.get(0)) > Integer.parseInt(installedVersion.get(0))) {
                return true;
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        // pad the segments of the shorter version with zeros
        if (installedVersion.size() > newVersion.size()) {
            // Each shorter segment gets one "0" put in front, and a missing segment becomes "0". For
            // example, installed 1.2.10 against 1.3 turns the new list into 1.3.0, and installed
            // 1.10.0 against 1.5 into 1.05.0.
            try {
                for (int i = 0; i <= installedVersion.size() - 1; i++) {
                    int shorterLength = 0;
                    if (i <= newVersion.size() - 1) {
                        shorterLength = newVersion.get(i).length();
                    }
                    int longerLength = installedVersion.get(i).length();
                    if (longerLength > shorterLength) {

                        for (int j = 0; j < longerLength; j++) {
                            if (j == shorterLength) {
                                // extraZeros is always 0 here, because j equals shorterLength, so
                                // the k loop inserts exactly one zero.
                                int extraZeros = shorterLength - j;
                                if (extraZeros < 0) {
                                    extraZeros = 0;
                                }
                                StringBuilder sb = null;
                                if (i <= newVersion.size() - 1) {
                                    sb = new StringBuilder(newVersion.get(i));
                                } else {
                                    sb = new StringBuilder();
                                }

                                for (int k = 0; k <= extraZeros; k++) {
                                    sb.insert(0, "0");
                                }

                                if (shorterLength == 0) {
                                    newVersion.add(sb.toString());
                                } else {
                                    newVersion.set(i, sb.toString());
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (installedVersion.size() < newVersion.size()) {
            // Mirrors the branch above with the roles swapped, padding the installed list up to
            // the new list's length.
            try {
                for (int i = 0; i <= newVersion.size(); i++) {
                    int shorterLength = 0;
                    if (i <= installedVersion.size() - 1) {
                        shorterLength = installedVersion.get(i).length();
                    }
                    int longerLength = newVersion.get(i).length();
                    if (shorterLength < longerLength) {

                        for (int j = 0; j < longerLength; j++) {
                            if (j == shorterLength) {
                                int extraZeros = shorterLength - j;
                                if (extraZeros < 0) {
                                    extraZeros = 0;
                                }
                                StringBuilder sb = null;
                                if (i <= installedVersion.size() - 1) {
                                    sb = new StringBuilder(installedVersion.get(i));
                                } else {
                                    sb = new StringBuilder();
                                }

                                for (int k = 0; k <= extraZeros; k++) {
                                    sb.insert(0, "0");
                                }

                                if (shorterLength == 0) {
                                    installedVersion.add(sb.toString());
                                } else {
                                    installedVersion.set(i, sb.toString());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Compares growing prefixes built by joining the padded segments into one number:
            // installed 1.2.10 against padded 1.3.0 compares 1 with 1, then 12 with 13, and stops
            // with true. The result is true only if some prefix of the new version is larger. A
            // prefix too long for an int throws, leaving the result false.
            for (int i = 0, version = 0, installedV = 0; i < installedVersion.size(); i++) {

                if (i == 0) {
                    installedV = Integer.parseInt(installedVersion.get(i));
                    version = Integer.parseInt(newVersion.get(i));
                } else {
                    installedV = Integer.valueOf(String.valueOf(installedV).concat(installedVersion.get(i)));
                    version = Integer.valueOf(String.valueOf(version).concat(newVersion.get(i)));
                }
                if (installedV >= version) {
                    isUpdateAvailable = false;
                } else {
                    isUpdateAvailable = true;
                    break;
                }
            }

        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }

        return isUpdateAvailable;
    }
}
