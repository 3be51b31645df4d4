/*
 * Stand-in for android.support.multidex.MultiDexApplication (not served): a plain Application, as
 * multidex means nothing on the JVM.
 */
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the library class, does not install MultiDex on attach.
 */
public class MultiDexApplication extends Application {
}
