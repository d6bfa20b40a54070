package ilog.odm.decision.cplex;

/**
 * This factory creates implementations of {@link IloCplexController}.
 */
public interface IloCplexControllerFactory {
	/**
	 * Interface fields are implicitly public, static and final.
	 */
	String COPYRIGHT_NOTICE = "Copyright Northwind Software 2005,2012";

	/**
	 * 
	 * @return a newly constructed controller implementation.
	 * @throws Exception
	 */
	public IloCplexController makeController() throws Exception;
}
