// Stand-in for the installer host's log: hands the messages to java.util.logging (level FINE).
package com.ibm.cic.agent.core.api;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class IMLogger {

    public static ILogger getLogger(String name) {
        Logger logger = Logger.getLogger(name);
        return (level, message) -> logger.log(Level.FINE, message);
    }

    private IMLogger() {
    }
}
