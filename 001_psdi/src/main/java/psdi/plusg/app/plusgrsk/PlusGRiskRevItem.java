package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * HSE Risk Assessment Review PlusGRiskRevItem 
 * 
 * 
 */
public class PlusGRiskRevItem extends PlusGBasicStatelessMbo implements PlusGRiskRevItemRemote {

	/**
	 * Constructor for PlusGRiskRevItem class.
	 * Initializes PlusGRiskRevItem related characteristics, attribute behavior
	 * @throws RemoteException
	 * 
	 * 
	 */
	public PlusGRiskRevItem(MboSet ms) throws RemoteException {
		super(ms);
	    // revitemnum is the number field and cannot change once saved.
	    characteristics.setNumberField("revitemnum");
		characteristics.addReadonlyAfterSave("revitemnum");
		setUseMainRecordStatusForBehavior(true);
		setFactoryClass(new PlusGMboBehaviorFactory());
		/******************************************
		* Attribute[s] add/save/update attribute specific field behaviors
		*******************************************/
		PlusGIAttributeList attributeList = characteristics.getColumns();
		// The link to the parent review action is not duplicable, so a duplicate is not tied to
		// the source item's action.
		attributeList.addBehavior("PLUSGRISKREVACTID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	@Override
	protected void setAttributesBehavior() {
		// The three revyorn values are registered as one exclusive-or group.
		characteristics.addExclusiveORAttribute("revyorn", "yes");
		characteristics.addExclusiveORAttribute("revyorn", "no");
		characteristics.addExclusiveORAttribute("revyorn", "notapplicable");

	}

	@Override
	protected void setDuplicableRelationships() {
		
	}

	@Override
	protected void setAttributeDependency() {
	}


	/**
	 * Sets Owner's Risk Review Action associated fields to newly added Risk Assessment Review Item 
	 * attributes
	 * 
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = this.getOwner();
		// Only when the owner is a review action are its id and standard action id copied, with
		// access modifier 11L. Any other owner leaves both fields as the base add set them.
		if (owner instanceof PlusGRiskRevAct) {
			this.setValue("plusgriskrevactid", owner
					.getString("plusgriskrevactid"),
					11L);
			this.setValue("plusgstdactid", owner
					.getString("plusgstdactid"),
					11L);
		}
	}

	/**
	 * Refuses deletion when the owner of the review action is a risk assessment
	 * and the restricting flag is set on this record
	 * 
	 */
	public void canDelete() throws MXException, RemoteException {
		try {
			// The check looks two levels up, to the owner of the review action, so this item must
			// have an owner when it is checked.
			MboRemote owner = this.getOwner().getOwner();
			// Deletion is refused only for a risk assessment two levels up with flag 7L set on
			// this item. The message key is the same one the review action uses.
			if (owner != null && owner instanceof PlusGRiskAssessRemote
					&& isFlagSet(READONLY)) {
				Object[] params = { owner.getString("riskassessnum"),
						owner.getString("status") };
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
			throw new MXSystemException("system", "remote", e);
		}
		// The base delete checks run only when the owner check passes.
		super.canDelete();
	}	
}
