/*
 * Holds one app's name, package name, icon, an int id and a selection flag that starts true.
 */
package rh.rach.battery.model;

import android.graphics.drawable.Drawable;

public class AppRiskData {
    public Drawable appIcon;
    public String appName;

    public String appPackagename;
    /**
     * Defaults to true, so the no-argument and three-argument constructors create selected
     * entries.
     */
    public boolean isSelected = true;
    /**
     * Package-private with no accessor; only the five-argument constructor sets it, otherwise it
     * stays 0.
     */
    int id;


    public AppRiskData() {
        super();

    }

    public AppRiskData(int id, String appName, String packageName, Drawable icon, boolean isSelected) {
        this.id = id;
        this.appName = appName;
        this.appPackagename = packageName;
        this.appIcon = icon;
        this.isSelected = isSelected;
    }


    /**
     * Takes its arguments as name, icon, package, unlike the five-argument form, which takes
     * package before icon.
     */
    public AppRiskData(String appName, Drawable icon, String packageName) {
        this.appName = appName;
        this.appIcon = icon;
        this.appPackagename = packageName;
    }

    public String getAppPackagename() {
        return appPackagename;
    }

    public void setAppPackagename(String appPackagename) {
        this.appPackagename = appPackagename;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
