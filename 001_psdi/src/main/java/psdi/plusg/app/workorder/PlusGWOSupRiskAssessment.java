/*
 * Keeps a risk-assessment reference under a work order. The constructor sets plusgriskassessnum as
 * the number field and installs the behavior factory, and init makes the whole record read-only
 * when the owning work order is complete or closed. copyRiskAssessments adds one new row to this
 * object's own set for each selected row of another set, and removes those additions again if an
 * assignment fails.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWOSupRiskAssessment extends PlusGBasicStatelessMbo implements PlusGWOSupRiskAssessmentRemote
{

	public PlusGWOSupRiskAssessment(MboSet ms) 
		throws RemoteException 
	{		super(ms);
			String idField = "plusgriskassessnum";
			characteristics.setNumberField(idField);
			setFactoryClass(new PlusGMboBehaviorFactory());
			setUseMainRecordStatusForBehavior(true);
			characteristics.getColumns().addBehavior("workorderid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	@Override
	public void init() throws MXException 
	{
		super.init();
		try 
		{
			final MboRemote wo = getOwner();
			// Only an owner that is a PlusGWORemote is checked; under any other owner, or with no
			// owner, init applies no status lock.
			if(wo != null && wo instanceof PlusGWORemote)
			{
				final String wostatus = wo.getString("status");
				// The displayed status goes through the WOSTATUS domain before the comparison, so
				// a synonym of COMP or CLOSE also locks the record.
				if(getTranslator().toInternalString("WOSTATUS", wostatus, wo).equalsIgnoreCase("COMP") ||
						getTranslator().toInternalString("WOSTATUS", wostatus, wo).equalsIgnoreCase("CLOSE"))
				{
					// read-only
					this.setFlag(READONLY, true);
				}
			}
		} catch (RemoteException exception) 
		{
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	protected void setAttributesBehavior()
	{
	}

	protected void setDuplicableRelationships()
	{
	}
	
	@Override
	protected void setAttributeDependency()
	{
	}
	
	public void copyRiskAssessments(final MboSetRemote riskAssessmentSet) throws RemoteException,MXException
	{
		final Vector newMbos = new Vector();
		// Only the rows selected in the source set are copied; an empty selection adds nothing.
		final Vector v = riskAssessmentSet.getSelection();
		try
		{
			for(final Iterator i = v.iterator();i.hasNext();)
			{
				final MboRemote assets = (MboRemote)i.next();
				final MboRemote newRiskAssess = getThisMboSet().add();
				newMbos.add(newRiskAssess);
				newRiskAssess.setFlag(1048576L, true);
				// The new row holds only the source row's unique id and its riskassessnum as
				// plusgriskassessnum, which links it to that source record.
				newRiskAssess.setValue("plusgriskassessid",assets.getUniqueIDValue());
				newRiskAssess.setValue("plusgriskassessnum",assets.getString("riskassessnum"));
			}
		}
		catch(MXException e)
		{
			// On an MXException every row added so far is removed from this set before the
			// exception is rethrown, so no partial copy is left behind; a RemoteException is not
			// caught here and skips this cleanup.
			for(final Iterator i = newMbos.iterator();i.hasNext();)
			{
				getThisMboSet().remove((MboRemote)i.next());
			}
			throw e;
		}
	}
}
