/*
 * Declares a single callback that updates global data in a table container, given a template
 * instance and a data service context.
 */
package ilog.odm.datasvc;

/**
 * <p>The interface to update global data.</p>
 */
public interface IloGlobalDataUpdater {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    void updateGlobalData(ilog.odm.scenario.data.IloTableContainer container, IloTemplateInstance
                          templateInstance, IloDataServiceContext dataService);
}
