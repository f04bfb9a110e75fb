package com.bridalio.view;

/**
 * A view that shows the engine's video.
 */
public interface Screen {
    // viewType: 0 = fill the view, 1 = scale to cover the view, 2 = scale to fit and center
    void adjustScreenSize(int viewType);
}
