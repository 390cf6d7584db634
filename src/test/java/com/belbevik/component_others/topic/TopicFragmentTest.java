/*
 * Robolectric tests of the topic screen, driven through TopicScreen: each test starts from a fresh
 * launch against the shared server data. They check the title, the theme strips, the post cards
 * and their pictures, paging, the empty notice, publishing and leaving the screen. Navigation is
 * checked through the text of the latest toast, because ARouter in debug mode names the route it
 * asked for there. Tests that change the server data restore it in finally, so later tests see it
 * whole.
 */
package com.belbevik.component_others.topic;

import static com.belbevik.component_others.topic.TopicScreen.route;
import static com.belbevik.component_others.topic.TopicScreen.text;
import static com.belbevik.component_others.topic.TopicScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belbevik.component_others.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicFragmentTest {
    private TopicScreen screen;

    @Before
    public void setUp() throws Exception {
        // route() depends on the toast that ARouter shows in this mode.
        ARouter.openDebug();
        // Starts signed out, so the publish test begins on the login path.
        screen = new TopicScreen(TopicScreen.config(), false);
    }

    private View grid(int position) throws InterruptedException {
        // Scrolls the card into view first, so that its picture grid exists.
        return screen.card(position).findViewById(R.id.baoliao_image_recyclerview);
    }

    @Test
    public void opensWithTitleThemeStripsAndFirstPage() {
        // The title comes from the server's base config; with no config the screen falls back to
        // another title, as the next test shows.
        assertEquals("爆料话题", screen.text(R.id.text_title));
        // Checks the adapter data, not the child count, because the looping strip shows more views
        // than it has items.
        assertEquals(2, ((TopicHeaderAdapter) ((RecyclerView) screen.view(R.id.first_topic_recyclerview)).getAdapter()).getData().size());
        assertEquals("美食", ((TopicHeaderAdapter) ((RecyclerView) screen.view(R.id.second_topic_recyclerview)).getAdapter()).getItem(0).getCatename());
        // The first page holds ten posts; the paging test shows that the second page adds two
        // more.
        assertEquals(10, screen.posts().size());
        // With posts present, the empty notice stays hidden.
        assertFalse(screen.view(R.id.common_empty_view).isShown());
    }

    @Test
    public void baseConfigSetsTitleAndInteractionRow() throws Exception {
        // With the default config, the interaction row of a post card shows.
        assertTrue(screen.card(1).findViewById(R.id.baoliao_interaction).isShown());
        // A null config and a config without a title both fall back to the same title, and
        // show_interaction "0" hides the row.
        screen = new TopicScreen(null, false);
        assertEquals("话题", screen.text(R.id.text_title));
        screen = new TopicScreen("{\"newsclue\":{\"show_interaction\":\"0\"}}", false);
        assertEquals("话题", screen.text(R.id.text_title));
        assertFalse(screen.card(1).findViewById(R.id.baoliao_interaction).isShown());
    }

    @Test
    public void headerIsASixthOfTheScreenAtLeast400Pixels() throws Exception {
        // The strip header is a sixth of the screen height with a floor of 400 pixels; at the
        // default screen the floor applies.
        assertEquals(400, ((View) screen.view(R.id.first_topic_recyclerview).getParent()).getHeight());
        // Changed qualifiers need a fresh launch to lay out again; at h3000dp a sixth gives 500
        // pixels.
        RuntimeEnvironment.setQualifiers("h3000dp");
        screen = new TopicScreen(TopicScreen.config(), false);
        assertEquals(500, ((View) screen.view(R.id.first_topic_recyclerview).getParent()).getHeight());
    }

    @Test
    public void themeCardShowsShortNameAndCountAndOpensItsType() throws Exception {
        RecyclerView first = screen.view(R.id.first_topic_recyclerview);
        // More children than the two themes shows that the looping layout repeats cards to fill
        // the width.
        assertTrue("wraps round", first.getChildCount() > 2);
        View city = first.findViewHolderForAdapterPosition(0).itemView;
        View traffic = first.findViewHolderForAdapterPosition(1).itemView;
        // The state text is the theme's count followed by a suffix. A four-character name shows
        // whole, while the nine-character name of the next card keeps its first five characters
        // plus "...".
        assertEquals("城市生活 3动态", text(city, R.id.txt_title) + " " + text(city, R.id.txt_state));
        assertEquals("交通出行与道...", text(traffic, R.id.txt_title));
        // Tapping a theme opens that theme's opentype route, here the theme detail.
        assertTrue(route(traffic::performClick).contains("/opentype/expose_themedetail"));
        ImageView noThumb = ((RecyclerView) screen.view(R.id.second_topic_recyclerview))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_icon);
        // Images load on later looper rounds, so the test waits for a drawable before asserting.
        waitFor(() -> noThumb.getDrawable() != null);
        assertNotNull(noThumb.getDrawable());
    }

    @Test
    public void postCardShowsItsTextsCutToThreeLinesAndItsCommentCount() throws Exception {
        View card = screen.card(1);
        // Waits for two results that come late: the comment count, which has its own request, and
        // the content cut to three lines, which ends in the link text only after layout.
        waitFor(() -> text(card, R.id.baoliao_pinglun).equals("2") && text(card, R.id.baoliao_content).endsWith("全文"));
        assertEquals("东门老王 2026-12-10 09:12 12 340 2", text(card, R.id.baoliao_name) + " " + text(card, R.id.baoliao_time) + " "
                + text(card, R.id.baoliao_dianzan) + " " + text(card, R.id.baoliao_liulan) + " " + text(card, R.id.baoliao_pinglun));
        String content = text(card, R.id.baoliao_content);
        // The body is prefixed with its theme name between # marks. The first post's long body is
        // cut with "..." before the link, while the second post's short body shows whole.
        assertTrue(content, content.startsWith("#城市生活#早上七点半") && content.endsWith("...全文"));
        assertEquals("#交通出行与道路安全#滨江路新修的自行车道被私家车占了一半。", text(screen.card(2), R.id.baoliao_content));
        View two = screen.card(2);
        // Binds each card to the other's post, as recycling would; once the answers arrive, the
        // counts must follow the posts, not the views.
        screen.bind(card, 2);
        screen.bind(two, 1);
        waitFor(() -> false);
        assertEquals("1 2", text(card, R.id.baoliao_pinglun) + " " + text(two, R.id.baoliao_pinglun));
        // The post has no theme, no gallery, an empty memberInfo and a body whose first three
        // lines are empty. Binding must cope with these nulls, and the three-line cut leaves only
        // the ellipsis and the link.
        screen.posts().set(0, new Gson().fromJson("{\"id\":\"9\",\"memberInfo\":{},\"body\":\"\\n\\n\\nx\"}", TopicListBean.class));
        screen.bind(card, 1);
        waitFor(() -> false);
        assertEquals("...全文", text(card, R.id.baoliao_content));
    }

    @Test
    public void tapOnPostOpensItsDetailAndOnItsThemeTheThemeDetail() throws Exception {
        View card = screen.card(2);
        // A tap on the card body opens the post detail.
        assertTrue(route(card::performClick).contains("/otherstopic/ExposeDetailAty"));
        TextView content = card.findViewById(R.id.baoliao_content);
        Spanned spanned = (Spanned) content.getText();
        // The span at offset 0 is the theme tag; a tap on it opens the theme detail.
        assertTrue(route(() -> spanned.getSpans(0, 1, ClickableSpan.class)[0].onClick(content)).contains("/opentype/expose_themedetail"));
        // "#" plus the nine-character theme name plus "#" fills offsets 0 to 10, so offset 11 is
        // the first body character, and its span opens the post detail.
        assertTrue(route(() -> spanned.getSpans(11, 12, ClickableSpan.class)[0].onClick(content)).contains("/otherstopic/ExposeDetailAty"));
    }

    @Test
    public void picturesShowAsOneImageOrAGridByTheirCount() throws Exception {
        View image = screen.card(1);
        // A single picture shows in the one-image layout, with no video mark and no grid, and a
        // tap opens the gallery.
        assertTrue(image.findViewById(R.id.baoliao_oneimagelayout).isShown());
        assertFalse(image.findViewById(R.id.baoliao_oneimage_video).isShown() || image.findViewById(R.id.baoliao_image_recyclerview).isShown());
        assertTrue(route(image.findViewById(R.id.baoliao_oneimage_image)::performClick).contains("/opentype/gallery"));
        // A single video item shows the video mark, and a tap on it opens the video preview route
        // instead of the gallery.
        View video = screen.card(3);
        assertTrue(video.findViewById(R.id.baoliao_oneimage_video).isShown());
        assertTrue(route(video.findViewById(R.id.baoliao_oneimage_image)::performClick).contains("/opentype/videopre"));
        // Card 2's pictures fill a two-column grid with at least four cells, and each cell opens
        // the gallery.
        RecyclerView four = (RecyclerView) grid(2);
        assertFalse(screen.card(2).findViewById(R.id.baoliao_oneimagelayout).isShown());
        assertEquals(2, ((GridLayoutManager) four.getLayoutManager()).getSpanCount());
        assertTrue(route(four.findViewHolderForAdapterPosition(3).itemView::performClick).contains("/opentype/gallery"));
        // Card 4's grid uses three columns, so the column count follows the number of pictures.
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) grid(4)).getLayoutManager()).getSpanCount());
        // Rebinding card 2's row to post 4 must reset the grid width to match_parent, so a
        // recycled row keeps no size from its old post.
        screen.bind(screen.card(2), 4);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, grid(2).getLayoutParams().width);
        // Post 5 shows neither the grid nor the one-image layout.
        assertFalse(grid(5).isShown() || screen.card(5).findViewById(R.id.baoliao_oneimagelayout).isShown());
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownStartsOver() throws Exception {
        SmartRefreshLayout refreshLayout = screen.view(R.id.refreshLayout);
        // Pull-up asks for page 2, which appends two posts after the ten; the last of them has id
        // "112".
        refreshLayout.autoLoadMore();
        waitFor(() -> screen.posts().size() == 12);
        assertEquals("112", screen.posts().get(11).getId());
        // A further pull-up gets an empty page: the list stays at 12 and, since this is not the
        // first page, no empty notice shows.
        refreshLayout.autoLoadMore();
        waitFor(() -> false);
        assertEquals(12, screen.posts().size());
        assertFalse(screen.view(R.id.common_empty_view).isShown());
        // Pull-down reloads page 1 and replaces the list with its ten posts instead of appending
        // them.
        refreshLayout.autoRefresh();
        waitFor(() -> screen.posts().size() == 10);
        assertEquals(10, screen.posts().size());
    }

    @Test
    public void emptyFirstPageShowsTheNotice() throws Exception {
        // Takes the posts out of the shared data for this launch only; finally puts them back for
        // the other tests.
        JsonArray posts = TopicScreen.api.data.remove("posts").getAsJsonArray();
        try {
            TopicScreen.api.data.add("posts", new JsonArray());
            screen = new TopicScreen(TopicScreen.config(), false);
            // An empty first page shows the notice text in the empty view.
            assertEquals("暂无相关内容", screen.text(R.id.common_empty_view));
        } finally {
            TopicScreen.api.data.add("posts", posts);
        }
    }

    @Test
    public void publishNeedsASignedInUserAndTwoThemesAndIgnoresADoubleTap() throws Exception {
        View release = screen.view(R.id.image_release);
        // Counts toasts from here on, since ShadowToast still holds the toasts of earlier steps.
        int shown = ShadowToast.shownToastCount();
        release.performClick();
        assertTrue(route(release::performClick).contains("/opentype/login"));
        // The first tap goes through. The second, right after it with the clock unchanged, falls
        // within the 1-second guard and is ignored, so exactly one toast appears, the one naming
        // the login route.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        // Storing "{}" under user_info signs in; pausing and resuming lets the screen read the
        // user again before the next tap.
        MMKV.defaultMMKV().encode("user_info", "{}");
        screen.controller.pause().resume();
        // route's earlier wait of 100 rounds of 20 ms moved the clock 2 seconds, past the guard,
        // so this tap counts.
        assertTrue(route(release::performClick).contains("/opentype/add_new_konck"));
        JsonArray themes = TopicScreen.api.data.remove("themes").getAsJsonArray();
        try {
            TopicScreen.api.data.add("themes", new JsonArray());
            // Leaves a single theme on the server; a signed-in tap must then give a notice toast
            // instead of a route.
            TopicScreen.api.data.getAsJsonArray("themes").add(themes.get(0));
            screen = new TopicScreen(TopicScreen.config(), true);
            route(screen.view(R.id.image_release)::performClick);
            // The notice toast carries a view, so its text is read from the message view.
            assertEquals("暂无话题！", text(ShadowToast.getLatestToast().getView(), android.R.id.message));
        } finally {
            TopicScreen.api.data.add("themes", themes);
        }
    }

    @Test
    public void backClosesLeavingStopsTheStripsAndComingBackKeepsTheList() throws Exception {
        ((SmartRefreshLayout) screen.view(R.id.refreshLayout)).autoLoadMore();
        waitFor(() -> screen.posts().size() == 12);
        // Pausing and resuming must keep both loaded pages rather than reload the first one.
        screen.controller.pause().resume();
        waitFor(() -> false);
        assertEquals(12, screen.posts().size());
        // The back button finishes the activity.
        route(screen.view(R.id.image_left)::performClick);
        assertTrue(screen.activity.isFinishing());
        View card = ((RecyclerView) screen.view(R.id.first_topic_recyclerview)).getChildAt(0);
        // Records a strip card's position before the teardown; had the strip kept scrolling, the
        // card would move during the wait that follows.
        int left = card.getLeft();
        screen.controller.pause().stop().destroy();
        waitFor(() -> false);
        assertEquals(left, card.getLeft());
    }
}
