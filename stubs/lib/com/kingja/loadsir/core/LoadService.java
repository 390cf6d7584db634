package com.kingja.loadsir.core;

import android.view.View;

/**
 * Stand-in for LoadSir's LoadService: it shows the content it was registered on.
 */
public class LoadService {
    private final View content;

    LoadService(View content) {
        this.content = content;
    }

    /**
     * Only makes the registered view visible, whereas LoadSir's showSuccess also replaces any
     * loading or error callback layout it had shown.
     */
    public void showSuccess() {
        content.setVisibility(View.VISIBLE);
    }
}
