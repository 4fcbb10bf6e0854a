/*
 * Holds an app's icon, package name, label and a long foreground time, with a shared comparator
 * that orders entries by that time.
 */
package rh.rach.battery.model;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

public class UsageModel {

    public Drawable appIcon;
    public String apppackagename;
    public String appname;
    public long timeToForground;

    public UsageModel(Drawable appIcon, String apppackagename, String appname, long timeToForground) {
        super();
        this.appIcon = appIcon;
        this.apppackagename = apppackagename;
        this.appname = appname;
        this.timeToForground = timeToForground;
    }

    public String getApppackagename() {
        return apppackagename;
    }

    public void setApppackagename(String apppackagename) {
        this.apppackagename = apppackagename;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public long getTimeToForground() {
        return timeToForground;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setTimeToForground(long timeToForground) {
        this.timeToForground = timeToForground;
    }

    /**
     * Sorts by descending time. For example, compare(a=500, b=200) returns
     * Long(200).compareTo(500), which is negative, so a comes first. Equal times return 0. Because
     * it is typed for Object, it casts both arguments and throws ClassCastException on anything
     * other than UsageModel.
     */
    public static Comparator<Object> sortByTime = new Comparator<Object>() {
        public int compare(Object o1, Object o2) {

            long one = ((UsageModel) o1).getTimeToForground();
            long two = ((UsageModel) o2).getTimeToForground();
            return ((Long) two).compareTo(one);
        }
    };
}
