package ilog.odm.security.acl;

import java.util.List;

/**
 * Base of the And and Or definitions; the list holds their operands.
 */
public interface IloContextDefinitionSet extends IloContextDefinition{

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	/**
	 * @return the list of context definitions
	 */
	public List<IloContextDefinition> getContextDefinitions();
}
