/*
 * Lets JVM tests load the GIF library's classes by turning its native library loading into a call
 * that does nothing.
 */
package com.lanbetro.tv.Carcam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pl.droidsonroids.gif.LibraryLoader;

/**
 * android-gif-drawable decodes in a native library built for Android only. With this shadow and
 * the package instrumented ({@code @Config(instrumentedPackages = "pl.droidsonroids.gif")}) the
 * library is not loaded and its native calls return nothing, so a GIF decodes to no frame, as a
 * broken GIF would on a phone, instead of failing the class loading.
 */
@Implements(LibraryLoader.class)
public class ShadowGifLibraryLoader {

    /**
     * While this shadow is active, Robolectric runs this empty body in place of the real
     * loadLibrary.
     */
    @Implementation
    protected static void loadLibrary() {
    }
}
