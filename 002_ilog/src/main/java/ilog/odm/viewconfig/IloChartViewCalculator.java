package ilog.odm.viewconfig;

import ilog.odm.datasvc.IloTableContainer;

import java.util.HashMap;

/**
 * The interface to be implemented to calculate the points of a chart view.
 */
public interface IloChartViewCalculator {

  /**
   * An interface field is implicitly public static final, so every implementation inherits this
   * constant.
   */
  public static final String COPYRIGHT_NOTICE =
          "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

  /**
   * This method calculates the y value of the chart's point.
   * 
   * @param tableContainer the table container of the chart's table
   * @param leftTuple the left tuple of the point
   * @param rightTuple the right tuple of the point
   * @return the value of y
   */
  public Double getY(final IloTableContainer tableContainer, final HashMap leftTuple,
          final HashMap rightTuple);
}
