/*
 * Builds ARouter routes under "/opentype/" and navigates at once. The target screen reads its
 * extras under "param", or under "position" and "images".
 */
package com.belbevik.core.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belbevik.core.bean.GalleryImage;

import java.util.ArrayList;

/**
 * Opens the screen of an open type, such as "login" or a theme's own type, through ARouter. The
 * screens live in other modules, each under the route "/opentype/" + its type.
 */
public class AtyIntent {

    public static void to(String type, String param) {
        ARouter.getInstance().build("/opentype/" + type).withString("param", param).navigation();
    }

    public static void to(String type) {
        // Passes a null param, so the target finds no value under "param".
        to(type, null);
    }

    /**
     * Opens the picture viewer on images, at position.
     */
    public static void to(int position, ArrayList<GalleryImage> images) {
        // The list travels as a Serializable extra, so every element of it must serialize.
        ARouter.getInstance().build("/opentype/gallery")
                .withInt("position", position)
                .withSerializable("images", images)
                .navigation();
    }
}
