package ilog.odm.config.dpc;

/**
 * Task configuration for IBM ILOG OPL scenario tasks.
 * 
 * @model
 * @generated
 **/

public interface IloSolveTaskConfig extends IloOdmeOplTaskConfig {

	static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
