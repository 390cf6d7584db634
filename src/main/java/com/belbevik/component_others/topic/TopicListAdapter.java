/*
 * Binds each post row: author, date, a body prefixed by a tappable "#theme#" tag, like and view
 * counts, a comment count fetched per post, and its pictures. The text is set once, and then a
 * pre-draw pass measures the line count. That pass either adds click and colour spans to the full
 * text or cuts it to three lines ending in "...全文". Pictures go to a single image view, a
 * two-column grid for exactly four, or a three-column grid otherwise, and tapping one opens the
 * viewer or the video player. A row's interaction area is hidden when the flag TopicFragment
 * stores in MMKV is "0".
 */
package com.belbevik.component_others.topic;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbevik.component_others.R;
import com.belbevik.core.base.BaseApp;
import com.belbevik.core.bean.GalleryImage;
import com.belbevik.core.common.CommonBaseViewModel;
import com.belbevik.core.util.AtyIntent;
import com.belbevik.core.util.GlideRoundTransform;
import com.belbevik.core.util.NoDoubleClickListener;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseQuickAdapter<TopicListBean, BaseViewHolder> {
    /**
     * When false, a tap on the theme tag opens that theme's page; when true, it opens the post,
     * like the rest of the text.
     */
    private boolean isTheme;
    /**
     * count and textLayout are overwritten by each row's pre-draw pass, so they only hold values
     * for the row measured last.
     */
    private int count;
    private Layout textLayout;

    public TopicListAdapter(int layoutResId, boolean isTheme) {
        super(layoutResId);
        this.isTheme = isTheme;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final TopicListBean item) {
        // The ViewModel is keyed by post id in an application-scoped store, so every bind of the
        // same post reuses one instance, and each bind requests a fresh comment count.
        CommonBaseViewModel baseModel = new ViewModelProvider((BaseApp) Utils.getApp(), ViewModelProvider.AndroidViewModelFactory.getInstance(Utils.getApp())).get(item.getId(), CommonBaseViewModel.class);
        baseModel.getCommentNumber("newsclue",item.getId());

        helper.getView(R.id.baoliao_layout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                ARouter.getInstance().build("/otherstopic/ExposeDetailAty")
                        .withString("ID", "" + item.getId())
                        .navigation();

            }
        });
        MMKV mmkv = MMKV.defaultMMKV();
        String newsclub_interaction = mmkv.decodeString("newsclub_interaction");
        // Only "0" hides the interaction area; any other value, or none, leaves it as the layout
        // sets it.
        if (!TextUtils.isEmpty(newsclub_interaction)){
            if (newsclub_interaction.equals("0")){
                helper.setGone(R.id.baoliao_interaction, true);
            }
        }

        bindUserAndText(helper, item);

        helper.setText(R.id.baoliao_dianzan, item.getLikenum());
        helper.setText(R.id.baoliao_liulan, item.getPv());

        //图片适配
        bindPictures(helper, item);

        //评论
        baseModel.mCommentNumber.removeObservers((LifecycleOwner) getContext());
        baseModel.mCommentNumber.observe((LifecycleOwner) getContext(), s -> {
            helper.setText(R.id.baoliao_pinglun, s);

        });

    }
    private void bindUserAndText(BaseViewHolder helper, TopicListBean item) {
        TopicListBean.UserInfo user = item.getMemberInfo();
        helper.setText(R.id.baoliao_name, user.getNickname());
        helper.setText(R.id.baoliao_time, item.getDate());
        TextView text_content = helper.getView(R.id.baoliao_content);
        setClickSpan(item, text_content);
        ImageView avatarImageView = helper.getView(R.id.baoliao_image);
        Glide.with(getContext()).load(user.getAvatar()).error(R.drawable.avatar).transform(new CircleCrop()).into(avatarImageView);
    }
    private void bindPictures(BaseViewHolder helper, TopicListBean item) {
        int width = ScreenUtils.getScreenWidth();
        List<TopicListBean.Poster> listPics = new ArrayList<>();
        List<TopicListBean.Poster> gallery = item.getGallery();
        String videoUrl = "";
        if (gallery != null && gallery.size() > 0) {
            for (int i = 0; i < gallery.size(); i++) {
                TopicListBean.Poster poster = gallery.get(i);
                String type = poster.getType();
                // videoUrl ends up set only when the last poster is a video, because every
                // non-video resets it. A null type throws here.
                if ((type.equals("video") || type.equals("Video"))) {
                    videoUrl = poster.getUrl();
                } else {
                    videoUrl = "";
                }
                listPics.add(poster);
            }
        }
        RecyclerView recyclerView = helper.getView(R.id.baoliao_image_recyclerview);
        RelativeLayout relativeLayout = helper.getView(R.id.baoliao_oneimagelayout);
        ImageView oneimage = helper.getView(R.id.baoliao_oneimage_image);
        ImageView oneimageVideo = helper.findView(R.id.baoliao_oneimage_video);
        PictureAdapter adapter = null;
        // Layout depends on the picture count: one picture uses the single image view, with a
        // video badge when videoUrl is set; exactly four use a two-column grid; two, three, or
        // five and more use three columns.
        if (listPics.size() > 0) {
            if (listPics.size() == 1) {
                relativeLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                TopicListBean.Poster posterBean = listPics.get(0);
                String url = posterBean.getUrl();
                Glide.with(getContext()).load(url).transform(new CenterCrop(), new GlideRoundTransform(3)).into(oneimage);
                if (!TextUtils.isEmpty(videoUrl)) {
                    oneimageVideo.setVisibility(View.VISIBLE);
                } else {
                    oneimageVideo.setVisibility(View.GONE);
                }

                // Copied into an effectively final local so the click listener can capture it.
                String finalVideoUrl = videoUrl;
                oneimage.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View view) {
                        // A set videoUrl opens the player; otherwise the single image opens in the
                        // viewer at index 0.
                        if (!TextUtils.isEmpty(finalVideoUrl)) {
                            AtyIntent.to("videopre", finalVideoUrl);
                        } else {
                            ArrayList<GalleryImage> arrayList = new ArrayList<>();
                            GalleryImage galleryInfo =new GalleryImage(posterBean.getUrl());
                            arrayList.add(galleryInfo);
                            AtyIntent.to(0,  arrayList);
                        }
                    }
                });
            } else if (listPics.size() == 4) {
                relativeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The grid is two thirds of the screen width minus 60 px: a 1080 px screen gives 2
                // * 1020 / 3 = 680 px.
                int gridWidth = 2 * (width - 60) / 3;
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(gridWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams.leftMargin = 28;
                linearParams.topMargin = 18;
                linearParams.rightMargin = 28;
                recyclerView.setLayoutParams(linearParams);
                adapter = new PictureAdapter(R.layout.core_layout_widget_quanzi_item, listPics);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                recyclerView.setAdapter(adapter);
            } else {
                relativeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Width is reset to MATCH_PARENT because a recycled row may still carry the
                // narrower params set by the four-picture case.
                recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                adapter = new PictureAdapter(R.layout.core_layout_widget_quanzi_item, listPics);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.setAdapter(adapter);
            }
            if (adapter != null) {
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // Rebuilds the viewer list from the post's gallery at tap time and opens
                        // it at the tapped position, so the position indexes the same order as the
                        // grid.
                        List<TopicListBean.Poster> updateImageList = item.getGallery();
                        listPics.clear();
                        listPics.addAll(updateImageList);
                        ArrayList<GalleryImage> galleryInfos = new ArrayList<>();
                        for (int j = 0; j < listPics.size(); j++) {
                            TopicListBean.Poster posterBean = listPics.get(j);
                            GalleryImage galleryInfo = new GalleryImage(posterBean.getUrl());
                            galleryInfos.add(galleryInfo);
                        }
                        AtyIntent.to(position,galleryInfos);
                    }
                });
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        }
    }
    private void setClickSpan(TopicListBean item, TextView text_content) {
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight hides the pressed background.
        text_content.setMovementMethod(LinkMovementMethod.getInstance());
        text_content.setHighlightColor(Color.TRANSPARENT);
        ClickableSpan themeSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!isTheme){
                    AtyIntent.to("expose_themedetail", item.getCateid());
                }else {
                    ARouter.getInstance().build("/otherstopic/ExposeDetailAty")
                            .withString("ID", "" + item.getId())
                            .navigation();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan postSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                ARouter.getInstance().build("/otherstopic/ExposeDetailAty")
                        .withString("ID", "" + item.getId())
                        .navigation();

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        String catename = item.getCatename();
        String body = item.getBody();
        if (!TextUtils.isEmpty(catename)) {
            // The text is "#name#body". themeName.length() + 1 ends the theme span before the
            // closing '#', and themeName.length() + 2 colours both '#'. For "abc", indices
            // 0..3 go to the theme, 4..end to the post, and 0..4 are coloured.
            SpannableStringBuilder spannableString = new SpannableStringBuilder("#" + catename +
                    "#" + body);
            // Plain text is set first so the view can lay it out; the pre-draw pass then replaces
            // it with the spanned or shortened version.
            text_content.setText(spannableString);
            textViewSetSpan(text_content, spannableString, themeSpan, postSpan, catename);

        } else {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(body);
            text_content.setText(spannableString);
            textViewSetSpan(text_content, spannableString, themeSpan, postSpan, "");
        }
    }
    private void textViewSetSpan(TextView text_content, SpannableStringBuilder spannableString, ClickableSpan themeSpan, ClickableSpan postSpan, String themeName) {
        // Runs once, just before the next draw, when getLayout and getLineCount reflect the text
        // set above. The listener removes itself first so the replacement text does not trigger it
        // again, and returning true lets that draw go ahead.
        text_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                text_content.getViewTreeObserver().removeOnPreDrawListener(this);
                int postStart = TextUtils.isEmpty(themeName) ? 0 : themeName.length() + 1;

                textLayout = text_content.getLayout();
                count = text_content.getLineCount();
                if (count > 3) {
                    SpannableStringBuilder shortText = new SpannableStringBuilder();
                    // The cut point is the start of the fourth line, clamped to the text length
                    // and raised to at least 4; four characters are then dropped to make room.
                    // With lineEnd 60, the first 56 characters are kept, "...全文" is appended to
                    // give a length of 61, and 56..61 is coloured.
                    int lineEnd = textLayout.getLineStart(3);
                    if (lineEnd > spannableString.length()) {
                        lineEnd = spannableString.length();
                    }
                    lineEnd = Math.max(lineEnd, 4);
                    shortText.append(spannableString.toString().substring(0, lineEnd - 4)).append("...")
                            .append("全文");

                    if (!TextUtils.isEmpty(themeName)) {
                        // The theme spans reuse the full-text indices, so they assume the kept
                        // part still holds the whole "#name#" tag.
                        shortText.setSpan(themeSpan, 0, themeName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        shortText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_shense)), 0, themeName.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    shortText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_shense)), lineEnd - 4, shortText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    // The post span runs to the end, so tapping "...全文" also opens the post.
                    shortText.setSpan(postSpan, postStart, shortText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    text_content.setText(shortText);

                } else {
                    if (!TextUtils.isEmpty(themeName)) {
                        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_shense)), 0, themeName.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(themeSpan, 0, themeName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // Without a theme, postStart is 0 and the whole text opens the post.
                    spannableString.setSpan(postSpan, postStart, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    text_content.setText(spannableString);
                }
                return true;
            }
        });
    }
    /**
     * Shows one picture of a post's grid, centre-cropped with rounded corners; the grid's tap
     * handling is set by the outer adapter.
     */
    private class PictureAdapter extends BaseQuickAdapter<TopicListBean.Poster, BaseViewHolder> {
        private List<TopicListBean.Poster> pics;

        public PictureAdapter(int layoutResId, List<TopicListBean.Poster> pics) {
            super(layoutResId, pics);
            this.pics = pics;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TopicListBean.Poster item) {
            ImageView imageView = helper.getView(R.id.quanzi_item_image);
            String url = item.getUrl();
            // Shows the loading placeholder while fetching and the avatar drawable if loading
            // fails.
            Glide.with(getContext()).load(url).error(R.drawable.avatar).placeholder(R.drawable.img_loading_186x135).transform(new CenterCrop(), new RoundedCorners(10)).into(imageView);
        }

    }
}
