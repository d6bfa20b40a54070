/*
 * Links a budget rule to one analysis axis, naming the transaction attribute and the accessor
 * class used to read that axis's budget code part from a transaction.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BudgetRuleAssociation extends Mbo implements BudgetRuleAssociationRemote {

	public BudgetRuleAssociation(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		// When the record is created under an owner, the rule number is copied from that owner,
		// which is cast to BudgetRuleRemote.
		if ( getOwner() != null ){
			setValue(BUDGETRULENUM, ((BudgetRuleRemote)getOwner()).getBudgetRuleNum());
		}
	}

	@Override
	public String getAttributeName() throws RemoteException, MXException {
		return this.getString(ATTRIBUTENAME);
	}

	@Override
	public void setAttributeName(String attributeName)
		throws RemoteException, MXException {
		this.setValue(ATTRIBUTENAME, attributeName);
	}

	@Override
	public String getDataAccessor() throws RemoteException, MXException {
		return this.getString(DATAACCESSOR);
	}
	/**
	 * Created lazily on first request and then kept for the life of this object.
	 */
	private DataAccessor dataAccessor = null;
	@Override
	public DataAccessor getDataAccessorInstance() throws RemoteException,
			MXException {
		if ( dataAccessor == null ) {
			try {
				// The class named in DATAACCESSOR is created by reflection through its no-argument
				// constructor. Any failure, including a missing, unknown or wrong class name,
				// falls back to SimpleDataAccessor.
				dataAccessor = (DataAccessor) Class.forName( getDataAccessor() ).newInstance();
			} catch ( Exception e ) {
				dataAccessor = new SimpleDataAccessor();
			}
		}
		return dataAccessor;
	}

	@Override
	public BudgetAnalysisAxisRemote getAxis() throws RemoteException,
			MXException {
		// Returns the first record of the ANALYSISAXIS relation.
		return (BudgetAnalysisAxisRemote)getMboSet(ANALYSIS_AXIS).getMbo(0);
	}

	@Override
	public void setAxis(BudgetAnalysisAxisRemote axis) throws RemoteException,
			MXException {
		setValue(BUDGETANALYSISAXISNUM, axis.getBudgetAnalysisAxisNum());
	}

	@Override
	public BudgetRuleRemote getRule() throws RemoteException, MXException {
		// Uses the owner when it is a rule; otherwise the rule is looked up through the BUDGETRULE
		// relation.
		if( getOwner() instanceof BudgetRuleRemote) {
			return (BudgetRuleRemote) getOwner();
		}else return (BudgetRuleRemote) getMboSet(BUDGET_RULE).getMbo(0);
	}

}
