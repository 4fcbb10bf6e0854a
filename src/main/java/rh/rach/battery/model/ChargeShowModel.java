/*
 * Pairs a theme name with an int image value and a selection flag that starts false.
 */
package rh.rach.battery.model;

public class ChargeShowModel {
    String themeName = "";
    boolean isSelected;
    int imagetoBack;

    /**
     * Does not set isSelected, so every new instance stays unselected until setSelected is called.
     */
    public ChargeShowModel(String name, int imageToBackground) {
        this.themeName = name;
        this.imagetoBack = imageToBackground;
    }


    public String getThemeName() {
        return themeName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public int getImagetoBack() {
        return imagetoBack;
    }

    public void setImagetoBack(int imagetoBack) {
        this.imagetoBack = imagetoBack;
    }
}
