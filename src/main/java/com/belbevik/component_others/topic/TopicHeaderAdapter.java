/*
 * Binds each topic theme to a tile in a header row: a rounded, centre-cropped thumbnail, a
 * shortened name and a post count, with taps routed by the theme's own opentype and param.
 */
package com.belbevik.component_others.topic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbevik.component_others.R;
import com.belbevik.core.util.AtyIntent;
import com.belbevik.core.util.GlideRoundTransform;
import com.belbevik.core.util.NoDoubleClickListener;

public class TopicHeaderAdapter extends BaseQuickAdapter<TopicThemeBean, BaseViewHolder> {
    private Context context;

    public TopicHeaderAdapter(Context context) {
        super(R.layout.item_topic);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TopicThemeBean item) {
        ImageView imgIcon = helper.getView(R.id.img_icon);

        // The navigation target comes entirely from the bean: opentype picks the destination, and
        // param is passed along to it.
        helper.getView(R.id.item_topic_layout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                AtyIntent.to(item.getOpentype(),item.getParam());

            }
        });
        String thumb = item.getThumb();
        // An empty thumb falls back to a bundled loading image with the same crop and corner
        // radius.
        if (!TextUtils.isEmpty(thumb)) {
            Glide.with(context).load(thumb).transform(new CenterCrop(), new GlideRoundTransform(5)).into(imgIcon);
        } else {
            Glide.with(context).load(getContext().getResources().getDrawable(R.drawable.img_loading_169)).transform(new CenterCrop(), new GlideRoundTransform(5)).into(imgIcon);
        }

        String catename = item.getCatename();
        // Names longer than six characters keep the first six plus "...", so "abcdefgh" shows as
        // "abcdef...". A null name throws here.
        if (catename.length() > 6) {
            catename = catename.substring(0, 6) + "...";
        }
        helper.setText(R.id.txt_title, catename);
        helper.setText(R.id.txt_state, item.getNum() + "动态");
    }
}
