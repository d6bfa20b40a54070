// Stand-in for the predictive-analytics server API: one of its checked exceptions.
package com.spss.psapi.core;

import com.spss.psapi.PredictiveServerException;

public class ObjectCreationException extends PredictiveServerException {
  public ObjectCreationException(String message) {
    super(message);
  }
}
