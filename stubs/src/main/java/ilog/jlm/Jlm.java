/*
 * Stand-in for the licence manager (ilog.jlm): what a failed licence check does. No licence can be
 * had here; the manager checks nothing itself.
 */
package ilog.jlm;

public class Jlm {
  private static int failureOperation;

  public static void setFailureOperation(int operation) {
    failureOperation = operation;
  }
}
