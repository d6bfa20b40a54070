// Stand-in for the installer host's logger.
package com.ibm.cic.agent.core.api;

public interface ILogger {

    void log(int level, String message);
}
