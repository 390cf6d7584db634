/*
 * Asks the server for one post's comment count and posts the answer string onto mCommentNumber
 * from the worker thread.
 */
package com.belbevik.core.common;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Data shared by the cards of many screens: a post's number of comments.
 */
public class CommonBaseViewModel extends AndroidViewModel {
    public MutableLiveData<String> mCommentNumber = new MutableLiveData<>();

    public CommonBaseViewModel(@NonNull Application application) {
        super(application);
    }

    public void getCommentNumber(String type, String id) {
        // Every call shares one LiveData, so whichever answer arrives last wins, no matter which
        // post asked for it.
        Api.<String>get("comment/count?type=" + type + "&id=" + id, String.class, mCommentNumber::postValue);
    }
}
