/*
 * Serializable so that a list of them can travel in the viewer's route extras.
 */
package com.belbevik.core.bean;

import java.io.Serializable;

/**
 * One picture handed to the picture viewer.
 */
public class GalleryImage implements Serializable {
    private final String url;

    public GalleryImage(String url) {
        this.url = url;
    }
}
