/*
 * Gives every screen one fixed setup order inside onCreateView: inflate the layout, bind annotated
 * views with ButterKnife, then initView and initViewModel. Subclasses supply the layout id and the
 * two steps.
 */
package com.belbevik.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;

/**
 * Inflates getContentViewId(), binds its views, then lets the screen set up its views and its
 * view models, in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getContentViewId();

    protected abstract void initView();

    protected abstract void initViewModel();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        // Binding runs before initView, so the bound fields are already set when that step runs.
        ButterKnife.bind(this, view);
        initView();
        initViewModel();
        return view;
    }

    protected <T extends ViewModel> T getFragmentScopeVM(Class<T> modelClass) {
        // Scoped to this fragment, so the model lives until the fragment is gone and is not shared
        // with the activity.
        return new ViewModelProvider(this).get(modelClass);
    }
}
