/*
 * Maps a numeric font style to a Lato asset file name: 1 gives light, 2 regular, 3 bold, and any
 * other value light. In edit mode it returns null.
 */
package rh.rach.battery.utils.view;

public class FontUtils {

    public static String getFontFileName(int fontStyle, boolean isInEditMode) {
        String font = null;

        if (!isInEditMode) {
            switch (fontStyle) {

                case 1:
                    font = "lato_light.ttf";
                    break;

                case 2:
                    font = "lato_regular.ttf";
                    break;

                case 3:
                    font = "lato_bold.ttf";
                    break;

                default:
                    font = "lato_light.ttf";
                    break;
            }
        }

        return font;
    }
}
