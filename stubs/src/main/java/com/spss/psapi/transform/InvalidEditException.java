// Stand-in for the predictive-analytics server API: one of its checked exceptions.
package com.spss.psapi.transform;

import com.spss.psapi.PredictiveServerException;

public class InvalidEditException extends PredictiveServerException {
  public InvalidEditException(String message) {
    super(message);
  }
}
