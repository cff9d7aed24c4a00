/*
 * Declares three native functions that take a byte array and return one, and the loader that must
 * run first; init turns a missing library into a checked Exception so callers must handle it.
 */
package com.bratedex.app.en.enidiom.Utils;

/**
 * JNI binding to the app's native library, which is not part of the sources. init must succeed
 * before any of the native methods is called.
 */
public class MyJNIService {

    public static native byte[] run(byte[] data);

    public static native byte[] run1(byte[] data);

    public static native byte[] run2(byte[] data);

    /**
     * Loads the native library. When it is absent this throws an Exception, which the callers
     * catch, rather than the UnsatisfiedLinkError a native call would raise.
     */
    public static void init() throws Exception {
        try {
            // loadLibrary maps the name to the platform file, libnative-lib.so on Android.
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
            throw new Exception("native library native-lib is not available", e);
        }
    }
}
