package android.support.multidex;

import android.app.Application;

/**
 * Replacement for the support library's MultiDexApplication: the Android host here loads all
 * classes itself, so it is a plain Application.
 */
public class MultiDexApplication extends Application {
}
