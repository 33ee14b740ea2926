package com.DorvaZo.sdk;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's view. Its GL thread runs the calls queued for the engine (queueEvent), among them
 * the progress of the engine's HTTP requests.
 */
public class DorvaZoGLSurfaceView extends GLSurfaceView {

    public DorvaZoGLSurfaceView(Context context) {
        super(context);
        // The engine draws the game from its native side, which is not part of these files; the
        // Java renderer only clears the frame.
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // The viewport follows the surface on every size change.
                gl.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        });
    }

    /**
     * The progress of the DorvaZoHttpCon request object, handed to the engine on the GL thread:
     * what 0 = answer received (status is its HTTP status), 1 = finished, 2 = failed, 3 = a chunk
     * of the body passed.
     */
    public void httpMessage(final int object, final int what, final int status) {
        // May be called from any thread. queueEvent moves the native call onto the GL thread, in
        // the order the calls were made.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeHttpMessage(object, what, status);
            }
        });
    }

    /**
     * Runs only on the GL thread, through httpMessage.
     */
    private native void nativeHttpMessage(int object, int what, int status);
}
