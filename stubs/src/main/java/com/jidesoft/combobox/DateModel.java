/*
 * Stand-in for the commercial JIDE components: the dates a date combo box accepts (all).
 */
package com.jidesoft.combobox;

import java.util.Calendar;

public class DateModel {
  public boolean isValidDate(Calendar calendar) {
    return calendar != null;
  }
}
