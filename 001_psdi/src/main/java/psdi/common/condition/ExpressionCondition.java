package psdi.common.condition;

import java.rmi.RemoteException;

import psdi.common.parse.ParserServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * CustomCondition that evaluates expression entries of the condition table
 */
public class ExpressionCondition implements CustomCondition 
{
	/**
	 * Looked up on the first evaluation and kept. MaxConditionCache shares one instance across all
	 * expression conditions.
	 */
	ParserServiceRemote parser = null;

	/**
	 * evaluate the expression against the mbo using the parser service
	 */
	public boolean evaluateCondition(MboRemote mbo,Object expression) throws MXException, RemoteException
	{
		// The expression must be a String. Any other type throws ClassCastException.
		String exp = (String)expression;
		if (parser == null) { 
			parser = (ParserServiceRemote)(MXServer.getMXServer().lookup("PARSER"));
		}
		return parser.getBoolean(exp,mbo);
	}

	/**
	 * turn the condition to a sql string to be used to query the database for objects
	 */
	public String toWhereClause(Object expression,MboSetRemote mboSet) throws MXException,RemoteException
	{
		String exp = (String)expression;
		// Sets marked NOSql in the data dictionary get the expression back unchanged, with no SQL
		// conversion.
		if (MXServer.getMXServer().getMaximoDD().getMboSetInfo(mboSet.getName())!=null && MXServer.getMXServer().getMaximoDD().getMboSetInfo(mboSet.getName()).isNOSql()){
		    return (String) expression;
		}
		// Converted against the set's zombie. Any failure becomes expErrorToWhere, carrying the
		// expression.
		SqlFormat sqlF = new SqlFormat(mboSet.getZombie(),exp);
		try {
			return sqlF.expressionToQueryWhere();
		}
		catch (Exception e) {
			throw new MXSystemException("system","expErrorToWhere",new Object[] { exp},e);
		}
	}
}
