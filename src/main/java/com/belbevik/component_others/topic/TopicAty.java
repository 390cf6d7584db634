/*
 * Hosts TopicFragment as the whole content of a plain fragment activity.
 */
package com.belbevik.component_others.topic;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The launcher screen: it shows the topic list.
 */
public class TopicAty extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore, the fragment manager brings the fragment back by itself, so adding it
        // again would stack two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TopicFragment()).commit();
        }
    }
}
