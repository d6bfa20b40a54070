package com.ibm.nex.installer.web.common.os.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryUtilsTest {

    static void onOs(String name, Runnable check) {
        String osName = System.getProperty("os.name");
        System.setProperty("os.name", name);
        try {
            check.run();
        } finally {
            System.setProperty("os.name", osName);
        }
    }

    @Test
    void offWindowsTheNamesAreThePlainPaths() {
        onOs("Linux", () -> {
            DirectoryUtils utils = new DirectoryUtils("/data/x/y");
            assertFalse(utils.generateShortDirectoryNames());
            assertEquals("/data/x/y", utils.getCanonicalName());
            assertEquals("/data/x/y", utils.getShortDirectoryName());
            assertEquals("/data/x", utils.getShortParentDirectoryName());
        });
    }

    @Test
    void shortNamesRemoveTheDirectoriesThatTheyHadToCreate(@TempDir Path root) {
        // A backslash is a plain file-name character here: "new\leaf" is one directory below root.
        File created = new File(root.toFile(), "new\\leaf");
        onOs("Windows 10", () -> {
            DirectoryUtils utils = new DirectoryUtils(created);
            assertTrue(utils.generateShortDirectoryNames());
            assertEquals(created.getAbsolutePath(), utils.getShortDirectoryName());
            assertEquals(root.toString(), utils.getShortParentDirectoryName());
        });
        assertFalse(created.exists());
        assertTrue(root.toFile().exists());
    }
}
