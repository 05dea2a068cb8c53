/*
 * Stand-in for Mp4Composer's GlOverlayFilter (com.daasuu:mp4compose), not served here: a filter
 * whose subclass draws an overlay on a Canvas of the frame size for every frame. This stand-in's
 * Mp4Composer does not decode frames, so drawCanvas is not called.
 */
package com.daasuu.mp4compose.filter;

import android.graphics.Canvas;

public abstract class GlOverlayFilter extends GlFilter {

    private int frameWidth;
    private int frameHeight;

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    protected abstract void drawCanvas(Canvas canvas);
}
