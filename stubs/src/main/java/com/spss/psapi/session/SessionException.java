// Stand-in for the predictive-analytics server API: one of its checked exceptions.
package com.spss.psapi.session;

import com.spss.psapi.PredictiveServerException;

public class SessionException extends PredictiveServerException {
  public SessionException(String message) {
    super(message);
  }
}
