/*
 * A test helper that seeds MMKV with the base config and the user, then starts the app's launcher
 * activity through Robolectric. It waits until the first strip has cards and the post list has
 * content, or until the empty notice shows. Its other helpers drive the main looper with real
 * sleeps so that background answers can land, read views and texts, and capture navigation from
 * ARouter's toasts. One static ApiStub serves the whole test JVM; it starts on the first config()
 * call, and api.url points Api at it.
 */
package com.belbevik.component_others.topic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevik.component_others.R;
import com.belbevik.stubs.ApiStub;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the run and the tests: the API stand-in, the app shell's cache, and
 * the launcher's start of the app.
 */
class TopicScreen {
    /**
     * Shared by every test, so a test that edits its data must undo the change.
     */
    static ApiStub api;
    final ActivityController<? extends Activity> controller;
    final Activity activity;

    /**
     * Seeds the base config (null: none) and, when signedIn, a user, then opens the app.
     */
    TopicScreen(String baseConfig, boolean signedIn) throws Exception {
        MMKV mmkv = MMKV.defaultMMKV();
        // Written before the launch so that the screen finds the values as it starts.
        mmkv.encode("base_config_info", baseConfig);
        mmkv.encode("user_info", signedIn ? "{}" : null);
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Uses the manifest's launcher intent, so the activity started is the one a phone's
        // launcher would open.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        activity = controller.get();
        // The list counts as loaded when it has more than its header item; an empty first page
        // counts once the notice shows.
        waitFor(() -> ((RecyclerView) view(R.id.first_topic_recyclerview)).getChildCount() > 0
                && (list().getAdapter().getItemCount() > 1 || view(R.id.common_empty_view).isShown()));
    }

    /** The base config of the stand-in's data; the first call starts the stand-in. */
    static String config() throws IOException {
        if (api == null) {
            api = new ApiStub();
            // Set before any request, so that Api, which reads the property on each call, reaches
            // this server.
            System.setProperty("api.url", api.url());
        }
        // Returns the JSON text of the base_config_info entry, read from the current shared data
        // on each call.
        return api.data.get("base_config_info").toString();
    }

    /** Runs the main looper, with the clock going on, until condition holds (or 100 rounds have passed). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The real sleep lets worker threads finish their requests, and the idle then runs what
        // they posted and moves the looper clock 20 ms. After at most 100 rounds, about 2 seconds
        // of looper time, it returns quietly even if the condition never held, so callers assert
        // afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    RecyclerView list() {
        return view(R.id.recyclerview);
    }

    List<TopicListBean> posts() {
        return ((TopicListAdapter) list().getAdapter()).getData();
    }

    /** The card at the list's adapter position (the header is 0), scrolled into view. */
    View card(int position) throws InterruptedException {
        list().scrollToPosition(position);
        // The scroll is applied in a later layout pass, so the test waits for the holder to
        // appear.
        waitFor(() -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Binds the card's row to the post at position, as recycling does. */
    void bind(View card, int position) {
        ((TopicListAdapter) list().getAdapter()).onBindViewHolder((BaseViewHolder) list().getChildViewHolder(card), position);
    }

    /** Runs action, then gives the app time to answer: ARouter's toast names the route it asked for. */
    static String route(Runnable action) throws InterruptedException {
        action.run();
        waitFor(() -> false);
        // Returns the latest toast's text, which may be an older toast if the action showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Throws if id is missing or the view is not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
