package com.DorvaZo.sdk;

/**
 * State the engine glue shares: the game project's asset folder and main file, the engine's GL
 * view, and the way results reach the engine's stage.
 */
public class DorvaZoGlobal {

    /** The asset folder holding the main file; MainActivity.checkWorkSpace finds it. */
    public static String ms_str_ProjectPath = null;

    /** The project's main file, used when the properties asset gives none. */
    public static String ms_str_MainFileName = "main.lua";

    /** The engine's view once the game is entered, else null. */
    public static DorvaZoGLSurfaceView ms_c_GLView = null;

    /**
     * Hands a result to the engine's stage: on the GL thread while the engine's view is there, at
     * once otherwise. type 0 is a share result, code its outcome (0 ok, 1 cancelled, 2 denied,
     * 3 unsupported, 4 send failed, 5 other error).
     */
    public static void send2StageWapper(final int type, final int code, final String message) {
        Runnable send = new Runnable() {
            @Override
            public void run() {
                send2Stage(type, code, message);
            }
        };
        // Read once because onDestroy may clear the field on another thread. The null check and
        // queueEvent must see the same view.
        DorvaZoGLSurfaceView view = ms_c_GLView;
        // Without a view there is no GL thread, so the call runs on the caller's thread.
        if (view != null)
            view.queueEvent(send);
        else
            send.run();
    }

    private static native void send2Stage(int type, int code, String message);
}
