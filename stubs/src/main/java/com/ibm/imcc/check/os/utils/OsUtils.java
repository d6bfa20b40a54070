// Stand-in for the installer host's operating-system checks: from os.name and, on Linux, the
// distribution's release file.
package com.ibm.imcc.check.os.utils;

import java.io.File;
import java.util.Locale;

public final class OsUtils {

    private static String osName() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    }

    public static boolean isWindows() {
        return osName().startsWith("windows");
    }

    public static boolean isAIX() {
        return osName().equals("aix");
    }

    public static boolean isHPUX() {
        return osName().equals("hp-ux");
    }

    public static boolean isSolaris() {
        return osName().equals("sunos") || osName().equals("solaris");
    }

    public static boolean isRedHat() {
        return osName().equals("linux") && new File("/etc/redhat-release").exists();
    }

    public static boolean isSuse() {
        return osName().equals("linux") && new File("/etc/SuSE-release").exists();
    }

    private OsUtils() {
    }
}
