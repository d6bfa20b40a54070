package com.ibm.nex.installer.web.common.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug log of the installer's helpers.
 */
public class LogUtils {

    private final Logger logger = Logger.getLogger(LogUtils.class.getName());

    public void logMessage(Level level, String message) {
        logger.log(level, message);
    }
}
