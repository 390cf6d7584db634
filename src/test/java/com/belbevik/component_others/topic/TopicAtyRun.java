/*
 * A Robolectric run that opens the launcher activity and waits for the screen to fill. It then
 * prints the title and the texts of every strip card and post card, and saves the whole window as
 * a PNG. The qualifiers fix a 393x851 dp screen at xxhdpi, and native graphics mode makes drawing
 * produce real pixels.
 */
package com.belbevik.component_others.topic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.belbevik.component_others.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app on the API stand-in as a phone's launcher would, prints what the topic screen
 * shows and saves a picture of it as target/topic.png. -DsignedIn=true starts it signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xxhdpi")
public class TopicAtyRun {

    @Test
    public void run() throws Exception {
        // The signedIn system property decides whether a user is cached; Boolean.getBoolean
        // returns false when the property is absent.
        TopicScreen screen = new TopicScreen(TopicScreen.config(), Boolean.getBoolean("signedIn"));
        // A condition that never holds runs all 100 rounds, about two seconds, so late answers and
        // pictures arrive before printing.
        TopicScreen.waitFor(() -> false);
        System.out.println("title: " + screen.text(R.id.text_title));
        print("strip card", screen.view(R.id.first_topic_recyclerview), 0, R.id.txt_title, R.id.txt_state);
        print("strip card", screen.view(R.id.second_topic_recyclerview), 0, R.id.txt_title, R.id.txt_state);
        // Starts at 1 because position 0 of the post list is the header.
        print("post card", screen.list(), 1, R.id.baoliao_name, R.id.baoliao_time, R.id.baoliao_content,
                R.id.baoliao_dianzan, R.id.baoliao_liulan, R.id.baoliao_pinglun);
        View root = screen.activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the picture covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/topic.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(String what, ViewGroup cards, int first, int... ids) {
        for (int i = first; i < cards.getChildCount(); i++) {
            StringBuilder line = new StringBuilder(what + ":");
            for (int id : ids) {
                line.append(" | ").append(TopicScreen.text(cards.getChildAt(i), id));
            }
            System.out.println(line);
        }
    }
}
