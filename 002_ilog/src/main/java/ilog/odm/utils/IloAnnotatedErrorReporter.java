package ilog.odm.utils;

/**
 * An issue reporter that keeps an annotation context.
 */
public interface IloAnnotatedErrorReporter extends
    IloIssueReporter {

  public static final String COPYRIGHT_NOTICE = 
    "Copyright Sample Vendor 2005,2012";

  /**
   * Resets the annotation context.
   */
  public void resetContext();


}
