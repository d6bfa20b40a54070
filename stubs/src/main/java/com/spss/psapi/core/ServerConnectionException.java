// Stand-in for the predictive-analytics server API: one of its checked exceptions.
package com.spss.psapi.core;

import com.spss.psapi.PredictiveServerException;

public class ServerConnectionException extends PredictiveServerException {
  public ServerConnectionException(String message) {
    super(message);
  }
}
