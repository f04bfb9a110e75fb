/*
 * Hosts an OpenGL ES 2 surface whose renderer callbacks hand drawing to PlayEngine. Creating the
 * surface initialises the engine's GL view, each size change resets the viewport to the full
 * surface, and each frame asks the engine for the next one. adjustScreenSize recomputes a viewport
 * from the stream's video size and queues it onto the GL thread.
 */
package com.bridalio.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.bridalio.engine.PlayEngine;
import com.bridalio.engine.StreamInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL screen (decoding type 1): the engine draws each frame into this view's GL context. The
 * viewport is placed by the view type as HWScreenView places its surface.
 */
public class GLScreenView extends GLSurfaceView implements GLSurfaceView.Renderer, Screen {
    LiveStreamPlayer liveStreamPlayer;
    int widthView, heightView;

    public GLScreenView(Context context, int w, int h, LiveStreamPlayer liveStreamPlayer) {
        super(context);
        this.widthView = w;
        this.heightView = h;
        this.liveStreamPlayer = liveStreamPlayer;
        // Must come before setRenderer, which starts the GL thread.
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        PlayEngine.initGLView(widthView, heightView);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        widthView = width;
        heightView = height;
        // Resets the viewport to the whole view, so an earlier aspect adjustment is replaced until
        // adjustScreenSize runs again.
        PlayEngine.setupViewPort(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        PlayEngine.nextGLFrame();
    }

    // viewType: 0 = fill the view, 1 = scale to cover the view, 2 = scale to fit and center
    @Override
    public void adjustScreenSize(int viewType) {
        StreamInfo streamInfo = liveStreamPlayer.getStreamInfo();
        if (streamInfo == null || streamInfo.widthVideo == 0 || streamInfo.heightVideo == 0)
            return;
        int width = getWidth();
        int height = getHeight();
        // For a 1000x1000 view and 1600x900 video, cover takes scale 1.111, giving 1777x1000 at x
        // -388; fit takes 0.625, giving 1000x562 at y 219.
        if (viewType == 1 || viewType == 2) {
            float scaleX = (float) width / streamInfo.widthVideo;
            float scaleY = (float) height / streamInfo.heightVideo;
            float scale = viewType == 1 ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            width = (int) (streamInfo.widthVideo * scale);
            height = (int) (streamInfo.heightVideo * scale);
        }
        final int x = (getWidth() - width) / 2, y = (getHeight() - height) / 2, w = width, h = height;
        // The GL context belongs to the renderer thread, so the captured values are applied there.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                PlayEngine.setupViewPort(x, y, w, h);
            }
        });
    }
}
