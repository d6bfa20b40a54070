package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * HSE Risk Assessment Review PlusGRiskRevAct 
 * 
 * 
 */
public class PlusGRiskRevAct extends PlusGBasicStatelessMbo implements PlusGRiskRevActRemote {

	/**
	 * This factory is kept for the PLUSGRISKREVITEM children. It is a separate instance from the
	 * one passed to setFactoryClass.
	 */
	PlusGMboBehaviorFactory factory = null;

	/**
	 * Constructor for PlusGRiskRevAct class.
	 * Initializes PlusGRiskRevAct related characteristics, attribute behavior
	 * @throws RemoteException
	 * 
	 * 
	 */
	public PlusGRiskRevAct(MboSet ms) throws RemoteException {
		super(ms);
		characteristics.setNumberField("stdactnum");
		// The standard action id and number cannot change once saved.
		characteristics.addReadonlyAfterSave("plusgstdactid");
	    characteristics.addReadonlyAfterSave("stdactnum");
	    setFactoryClass(new PlusGMboBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
		
		factory = new PlusGMboBehaviorFactory();
	    // Registers PLUSGRISKREVITEM as a child relationship handled by the factory above.
	    characteristics.addChildren("PLUSGRISKREVITEM", factory);
		/******************************************
		* Attribute[s] add/save/update attribute specific field behaviors
		*******************************************/
		PlusGIAttributeList attributeList = characteristics.getColumns();
		// The assessment link, assignee, completion state and comments are not carried over when
		// an action is duplicated.
		attributeList.addBehavior("plusgriskassessid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributeList.addBehavior("ACTIONBYID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributeList.addBehavior("ACTIONBY", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributeList.addBehavior("ACTIONBYGROUPID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributeList.addBehavior("ACTIONBYGROUP", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributeList.addBehavior("COMPLETED", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributeList.addBehavior("COMPLETEDDATE", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributeList.addBehavior("COMMENTS", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		
	}

	@Override
	protected void setAttributesBehavior() {
		// The three actyorn values are registered as one exclusive-or group.
		characteristics.addExclusiveORAttribute("actyorn", "yes");
		characteristics.addExclusiveORAttribute("actyorn", "no");
		characteristics.addExclusiveORAttribute("actyorn", "notapplicable");
	}

	@Override
	protected void setDuplicableRelationships() {
		
	}

	@Override
	protected void setAttributeDependency() {
	}

	/**
	 * Copies the selected records of the given set into this set
	 * 
	 */
	public void copyActions(MboSetRemote mboSet) throws RemoteException,
			MXException {
		MboSetRemote thisMboSet = this.getThisMboSet();
		// Selected records of mboSet are copied into this record's own set, keyed on
		// plusgstdactid.
		PlusGBasicMboBO.copySelectedRecord(mboSet, thisMboSet, "plusgstdactid");
	}

	/**
	 * Sets Owner's Risk associated fields to newly added Risk Assessment Review Action 
	 * attributes
	 * 
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = this.getOwner();
		if (owner instanceof PlusGRiskAssess) {
			// The owner's assessment id is set with access modifier 11L. Any other owner leaves
			// the field as the base add set it.
			this.setValue("plusgriskassessid", owner
					.getString("plusgriskassessid"),
					11L);

		}
	}

	/**
	 * Refuses deletion when the owner is a risk assessment and the
	 * restricting flag is set on this record
	 * 
	 */
	public void canDelete() throws MXException, RemoteException {
		try {
			MboRemote owner = this.getOwner();
			// Deletion is refused only when the owner is a risk assessment and flag 7L is set on
			// this record. In every other case, including no owner, the base checks decide.
			if (owner != null && owner instanceof PlusGRiskAssessRemote
					&& isFlagSet(READONLY)) {
				Object[] params = { owner.getString("riskassessnum"),
						owner.getString("status") };
				// When bidirectional text is enabled, both message parameters are wrapped for the
				// owner's language before the error is raised.
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(owner.getName(),
							"riskassessnum", (String) params[0], owner
									.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(owner.getName(),
							"status", (String) params[1], owner.getUserInfo()
									.getLangCode());
				}
				throw new MXApplicationException("plusgrsk",
						"RiskRevActEdit", params);
			}
		} catch (RemoteException e) {
			// Remote failures are rethrown as a system error, so callers only see MXException.
			throw new MXSystemException("system", "remote", e);
		}
		super.canDelete();
	}

	/**
	 * Indicates the field to not be copied during copy process from source Mbo.
	 * Attribute comments will not be copied
	 * 
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		// The name is compared in lower case, so COMMENTS is skipped in any casing.
		if ("comments".equals(mvi.getAttributeName().toLowerCase()))
			return true;
		return super.skipCopyField(mvi);
	}
	/**
	 * Deletes the related PLUSGOPERACTION records when this record is deleted
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		// The base delete runs first, then every related PLUSGOPERACTION record is deleted with
		// access modifier 2L.
		super.delete(accessModifier);
		
		MboSetRemote opSet = getMboSet("PLUSGOPERACTION");
		opSet.deleteAll(NOACCESSCHECK);		
	}
	/**
	 * Creates the related PlusGOperAction record when this record is new,
	 * or updates it when this record is modified
	 */
	protected void save() throws MXException, RemoteException {
		MboSetRemote operActionSet = getMboSet("PLUSGOPERACTION");
		MboRemote operAction = null;
		// A new action gets a PLUSGOPERACTION only if none exists yet, so saving again does not
		// add a second one.
		if (this.toBeAdded()&&operActionSet.getSize()==0) {
			operAction = operActionSet.add();
		} else if(this.isModified()&&!this.toBeDeleted()&&!(this.getOwner() instanceof PlusGOperAction) ) {
			operAction = operActionSet.getMbo(0);
			if(operAction!=null) {
				((PlusGOperAction) operAction).update();
			}
			
		}

		// The related record is created or updated before the base save runs.
		super.save();
	}		
}
