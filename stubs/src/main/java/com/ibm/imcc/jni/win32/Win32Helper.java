// Stand-in for the installer host's Win32 native helper. No native library is loaded and there
// are no 8.3 short names here: a path comes back as given, after its directories are made when
// asked to create them (as the native call needs an existing path).
package com.ibm.imcc.jni.win32;

import java.io.File;

public final class Win32Helper {

    public static boolean initializeDLLForEclipse() {
        return true;
    }

    public static String getShortPathName(String path) {
        return getShortPathName(path, false);
    }

    public static String getShortPathName(String path, boolean create) {
        if (create) {
            new File(path).mkdirs();
        }
        return path;
    }

    private Win32Helper() {
    }
}
