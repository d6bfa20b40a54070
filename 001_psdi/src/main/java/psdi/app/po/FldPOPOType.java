/*
 * Validates and narrows the PO type, a synonym domain over POTYPE, and applies its side effects to
 * the PO and its lines. Each check uses the internal value from the translator rather than the
 * displayed synonym. validate ties the release type to a release sequence and adds conditions for
 * consignment POs. getList offers only the release type to a PO that is or was a release, and
 * otherwise only standard and consignment. action sets or clears line and header field flags for
 * consignment.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPOPOType extends SynonymDomain
{

	public FldPOPOType(MboValue mbv) throws MXException
	{
		super(mbv);
		setDomainId("POTYPE");
	}

	public void validate() throws MXException, RemoteException
	{
		super.validate();
		MboRemote mboRemote = getMboValue().getMbo();
		// These checks run after the domain validation and only on a non-null type.
		if(getMboValue().isNull())
			return;
		String poType = mboRemote.getString("potype");
		String maxType = getTranslator().toInternalString("POTYPE", poType);
		String releaseNum = mboRemote.getString("contreleaseseq");
		// A null or empty contreleaseseq means the PO is not a release.
		Boolean isReleasePO = Boolean.valueOf(releaseNum != null && !releaseNum.isEmpty());
		// Because && binds tighter than ||, this fails on either mismatch: type REL without a
		// release sequence, or any other type with one.
		if(maxType.equalsIgnoreCase("REL") && !isReleasePO.booleanValue() || !maxType.equalsIgnoreCase("REL") && isReleasePO.booleanValue())
			throw new MXApplicationException("po", "notvalidpotype");
		if(maxType.equalsIgnoreCase("CONSIGNMENT"))
		{
			// A consignment type needs every line to be a consignment line, a PO that is not
			// internal, and no pay on receipt within an integration transaction.
			MboSetRemote polineSet = mboRemote.getMboSet("POLINE");
			if(!polineSet.isEmpty())
			{
				MboRemote poline = null;
				for(int i = 0; (poline = polineSet.getMbo(i)) != null; i++)
					if(!poline.getBoolean("consignment"))
						//NOTE: Can't change PO type
						throw new MXApplicationException("inventory", "CannotChangePOType");
			}
			if(mboRemote.getBoolean("internal"))
				//NOTE: Can't fulfill Consignment POs, generate internal POs
				throw new MXApplicationException("inventory", "CannotFulfilConsPO");
			if(mboRemote.getMXTransaction().getBoolean("integration") && mboRemote.getBoolean("payonreceipt"))
				throw new MXApplicationException("po", "ConsignmentPayOnReceiptNotAllowed");
		}
	}

	public MboSetRemote getList()
		throws MXException, RemoteException
	{
		MboSetRemote typeSet = super.getList();
		// Zombie rows, new rows without a type, and rows whose empty type was not previously REL
		// get the unfiltered list.
		if(getMboValue().getMbo().isZombie())
			return typeSet;
		if(getMboValue().isNull())
		{
			if(getMboValue().getMbo().toBeAdded())
				return typeSet;
			if(!getTranslator().toInternalString("POTYPE", getMboValue().getPreviousValue().asString()).equalsIgnoreCase("REL"))
				return typeSet;
		}
		String sqlWhere = "";
		// For example a PO whose current or previous type is REL can pick only REL, while one
		// typed STD sees STD and CONSIGNMENT.
		if(!getMboValue().isNull() && getTranslator().toInternalString("POTYPE", getMboValue().getMbo().getString("potype")).equalsIgnoreCase("REL") ||
				!getMboValue().getPreviousValue().isNull() && getTranslator().toInternalString("POTYPE", getMboValue().getPreviousValue().asString()).equalsIgnoreCase("REL"))
			sqlWhere = " and maxvalue in ('REL')";
		else
			sqlWhere = " and maxvalue in ('STD', 'CONSIGNMENT')";
		String relationWhere = typeSet.getRelationship();
		// The filter is appended to the list set's existing relationship clause.
		typeSet.setRelationship(relationWhere + sqlWhere);
		return typeSet;
	}

	public void action()
		throws MXException, RemoteException
	{
		super.action();
		MboRemote po = getMboValue().getMbo();
		String poType = getMboValue().getMbo().getString("potype");
		String maxType = getTranslator().toInternalString("POTYPE", poType);
		// Nothing is changed when the translator returns no internal value.
		if(maxType == null)
			return;
		MboSetRemote polineset = ((PO)po).getMboSet("POLINE");
		if(!polineset.isEmpty())
		{
			MboRemote poline = null;
			// Consignment lines must name a storeroom and cannot change asset, location, work
			// order or debit account; any other type releases these flags.
			for(int i = 0; (poline = polineset.getMbo(i)) != null; i++)
				if(maxType.equalsIgnoreCase("CONSIGNMENT"))
				{
					poline.setFieldFlag("storeloc", REQUIRED, true);
					poline.setFieldFlag("assetnum", READONLY, true);
					poline.setFieldFlag("location", READONLY, true);
					poline.setFieldFlag("wonum", READONLY, true);
					poline.setFieldFlag("gldebitacct", READONLY, true);
				} else
				{
					poline.setFieldFlag("storeloc", REQUIRED, false);
					poline.setFieldFlag("assetnum", READONLY, false);
					poline.setFieldFlag("location", READONLY, false);
					poline.setFieldFlag("wonum", READONLY, false);
					poline.setFieldFlag("gldebitacct", READONLY, false);
				}
		}
		// Consignment POs have pay on receipt cleared and locked; other types only unlock it and
		// keep its value.
		if(maxType.equalsIgnoreCase("CONSIGNMENT"))
		{
			po.setValue("payonreceipt", false, NOACCESSCHECK);
			po.setFieldFlag("payonreceipt", READONLY, true);
		} else
		{
			po.setFieldFlag("payonreceipt", READONLY, false);
		}
	}
}
