// Stand-in for the predictive-analytics server API: its checked exception.
package com.spss.psapi;

public class PredictiveServerException extends Exception {
  public PredictiveServerException(String message) {
    super(message);
  }
}
