/*
 * Loads posts and themes through Api and posts each answer onto LiveData from the worker thread,
 * so observers receive it on the main thread. A failed request posts nothing, so no observer hears
 * of the failure.
 */
package com.belbevik.component_others.topic;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.belbevik.core.common.Api;

import java.util.List;

/**
 * Pages of topic posts and the themes for the header strips. totalData signals once the themes
 * are in mCommentData.
 */
public class TopicViewModel extends ViewModel {
    public MutableLiveData<List<TopicListBean>> liveData = new MutableLiveData<>();
    public MutableLiveData<List<TopicThemeBean>> mCommentData = new MutableLiveData<>();
    public MutableLiveData<String> totalData = new MutableLiveData<>();

    /**
     * An empty cateid asks for the posts of all themes.
     */
    public void requestExposeList(String cateid, int page) {
        // Each answer replaces liveData's value, so keeping earlier pages is up to the observer.
        Api.get("newsclue/list?cateid=" + cateid + "&page=" + page,
                new TypeToken<List<TopicListBean>>() {}.getType(), liveData::postValue);
    }

    public void requestExposeThemes() {
        Api.get("newsclue/themes", new TypeToken<List<TopicThemeBean>>() {}.getType(), (List<TopicThemeBean> list) -> {
            mCommentData.postValue(list);
            // Posted after the themes, so a totalData observer finds mCommentData already set; the
            // empty string carries no data.
            totalData.postValue("");
        });
    }
}
