package com.kingja.loadsir.core;

import android.view.View;

/**
 * Stand-in for LoadSir, which no registry here serves: the members this module calls.
 */
public class LoadSir {
    private static final LoadSir DEFAULT = new LoadSir();

    public static LoadSir getDefault() {
        return DEFAULT;
    }

    /**
     * Casts the target to View, so an Activity target throws ClassCastException here, while
     * LoadSir also accepts an Activity.
     */
    public LoadService register(Object target) {
        return new LoadService((View) target);
    }
}
