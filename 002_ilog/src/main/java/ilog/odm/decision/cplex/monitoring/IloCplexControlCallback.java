/*
 * Declares one query for control callbacks: whether solving must abort now.
 */
package ilog.odm.decision.cplex.monitoring;

public interface IloCplexControlCallback  {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    public boolean mustAbort();

}
