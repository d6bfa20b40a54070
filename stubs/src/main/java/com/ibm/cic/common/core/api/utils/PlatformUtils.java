// Stand-in for the installer host's platform helper: free space measured on this machine.
package com.ibm.cic.common.core.api.utils;

import java.io.File;

public final class PlatformUtils {

    /** Usable bytes in the directory's file system, or -1 when the directory does not exist. */
    public static long getFreeSpace(String directory) {
        File dir = new File(directory);
        return dir.exists() ? dir.getUsableSpace() : -1;
    }

    private PlatformUtils() {
    }
}
