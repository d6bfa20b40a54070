/*
 * Item record extended with status-driven field behaviour and with child certificate and
 * regulation rows. On init, and again after every status change, the factory picks a behavior
 * object from the internal status, and that behavior sets the editability of the fields in
 * newApproachFields. The copy methods add flagged certificate or regulation rows from a user
 * selection, and remove every added row again if any row fails. duplicate carries regulation rows
 * over to the copy. save stamps the item number on the regulation rows of a new item before the
 * base save.
 */
package psdi.plusg.app.item;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import psdi.app.item.Item;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.plusgpct.PlusGPerTypeRemote;
import psdi.plusg.app.plusgreg.PlusGRegulationRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGItem extends Item implements PlusGItemRemote
{
	/**
	 * Holds the current behavior, the number field and the attribute dependencies. It is passed to
	 * the behavior in setEditabilityAttribute.
	 */
	protected PlusGBasicMboCharacteristics characteristics = new PlusGBasicMboCharacteristics(this);
	PlusGMboBehaviorFactory factory = new PlusGMboBehaviorFactory();
	private static final long serialVersionUID = -4555130876760590576L;

	public PlusGItem(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
		setFactoryClass(factory);
		factory = new PlusGMboBehaviorFactory();
		characteristics.setNumberField("itemnum");
		setAttributeDependency();
		newApproachFields.add("plusgrestrcttype");
	}

	public void init() throws MXException
	{
		super.init();
		try
		{
			// The behavior follows the internal status, and changeStatus repeats this step so the
			// editability rules match the new status.
			characteristics.setBehavior(factory.getInstance(getInternalStatus()));
		}
		catch (RemoteException e)
		{
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	/**
	 * Holds names in lower case, because initFieldFlagsOnMbo lowercases the field name before the
	 * lookup. The constructor adds only plusgrestrcttype.
	 */
	Set<String> newApproachFields = new HashSet<String>();

	public void initFieldFlagsOnMbo(String fieldName) throws MXException
	{
		super.initFieldFlagsOnMbo(fieldName);
		if (newApproachFields.contains(fieldName.toLowerCase()))
		{
			try
			{
				characteristics.getBehavior().setEditabilityAttribute(this, characteristics, fieldName);
			}
			catch (RemoteException e)
			{
				throw new MXApplicationException("system", "remoteexception");
			}
		}
	}

	public void changeStatus(String newStatus, Date statusDate, String memo, long longAction) throws MXException,
			RemoteException
	{
		super.changeStatus(newStatus, statusDate, memo, longAction);
		characteristics.setBehavior(factory.getInstance(getInternalStatus()));
	}

	public void copyPermitAndCertificateType(MboSetRemote msetSel) throws RemoteException, MXException
	{
		// Each selected permit type becomes one new certificate row. Rows added so far are
		// tracked, so an MXException removes all of them before it is rethrown.
		Vector permitVec = msetSel.getSelection();
		MboSetRemote certMset = getMboSet("PLUSGITEMCERT");

		Vector<MboRemote> addedMbOs = new Vector<MboRemote>();

		try
		{
			for (Object obj : permitVec)
			{
				PlusGPerTypeRemote permitMbo = (PlusGPerTypeRemote) obj;
				MboRemote newCertMbo = certMset.add();
				addedMbOs.add(newCertMbo);

				// set sys.duplicate flag
				newCertMbo.setFlag(1048576L, true);
				newCertMbo.setValue("pertypeid", permitMbo.getInt("plusgpertypeid"));
				newCertMbo.setValue("pertypenum", permitMbo.getString("pertypenum"));
			}
		}
		catch (MXException mxe)
		{
			// Rollback added certificates
			for (MboRemote addedMbo : addedMbOs)
			{
				certMset.remove(addedMbo);
			}
			throw mxe;
		}

	}

	/**
	 * Lists active permit types in the certificate category that are marked for material
	 * certification. Status and category are translated to their external synonym lists, and
	 * format resolves the :yes bind.
	 */
	public String getCertificateListCriteria() throws RemoteException, MXException
	{
		String status = getTranslator().toExternalList("PLUSGPERTYPESTATUS",
				"ACTIVE");
		String category = getTranslator().toExternalList("PLUSGPERTYPECAT",
				"CERTIFICATE");
		SqlFormat sqf = new SqlFormat("status in (" + status + ")" + " and " + "category in (" + category + ")" + " and "
				+ "materialcert = :yes");
		return sqf.format();
	}

	/**
	 * Returns null when the item has no certificate rows. Example: rows with pertypeid 3 and 7
	 * give " and plusgpertypeid not in (3, 7)", made by turning the list text [3, 7] into (3, 7).
	 * The leading "and" lets callers append it to another criterion.
	 */
	public String getExcludeAlreadySelectedCertificatesCriteria() throws RemoteException, MXException
	{
		MboSetRemote certMset = getMboSet("PLUSGITEMCERT");
		String excludeAlreadyselectedCriteria = null;
		if (!certMset.isEmpty())
		{
			List<Integer> excludeCertList = new ArrayList<Integer>();
			for (int i = 0; i < certMset.count(); i++)
			{
				excludeCertList.add(certMset.getMbo(i).getInt("pertypeid"));
			}
			if (!excludeCertList.isEmpty())
			{
				excludeAlreadyselectedCriteria = " and plusgpertypeid not in "
						+ excludeCertList.toString().replace("[", "(").replace("]", ")");

			}
		}
		return excludeAlreadyselectedCriteria;
	}

	public PlusGBasicMboCharacteristics getMboCharacteristics() throws RemoteException
	{
		return characteristics;
	}


	/**
	 * This method sets the attribute dependency relationship for the restricted
	 * use fields of an item.
	 */
	private void setAttributeDependency()
	{
		characteristics.putAttributeDependency("plusgrestrcttype", "plusgrestricteduse");
	}

	public void setFactoryClass(PlusGMboBehaviorFactory factory) throws RemoteException
	{
		this.factory = factory;
	}
	
	
	/**
	 * Works like copyPermitAndCertificateType for regulations: one flagged row per selection,
	 * carrying both the regulation id text and its numeric key, with every added row removed on
	 * failure.
	 */
	public void copyRegulations(MboSetRemote selectedRegulations) throws  MXException, RemoteException		{
		Vector selVec = selectedRegulations.getSelection();
		Vector<MboRemote> addedMbos = new Vector<MboRemote>();
		MboSetRemote regMset = getMboSet("PLUSGITEMREG");
		try	{	
			for (Object obj: selVec){
				PlusGRegulationRemote regulationMbo = (PlusGRegulationRemote) obj;
				MboRemote newRegMbo = regMset.add();
				// keep track of added mbos, for rollback in case of problems
				addedMbos.add(newRegMbo);
				// PlusGFldRegIDItemReg checks this flag to delete a duplicate new row before it
				// raises its error.
				newRegMbo.setFlag(1048576L,true);
				newRegMbo.setValue("regulationid", regulationMbo.getString("regulationid"));
				newRegMbo.setValue("plusgregulationid", regulationMbo.getInt("plusgregulationid"));		
				
				}
		} catch (MXException mxe)	{
			for (MboRemote addedMbo : addedMbos)	{
				// rollback added regulations
				regMset.remove(addedMbo);
			}
			throw mxe;
		}
		
		
	}

	
	public MboRemote duplicate() throws MXException,RemoteException {
		MboRemote targetMbo = super.duplicate();
		MboSetRemote sourceRegulations =  getMboSet("PLUSGITEMREG");
		MboSetRemote targetRegulations = targetMbo.getMboSet("PLUSGITEMREG");
		// Regulation rows are copied after the base duplicate, so they attach to the new item
		// record.
		sourceRegulations.copy(targetRegulations);
		return targetMbo;
	}
	
	

	 public void save()
	  throws MXException, RemoteException
	{
	  // Only new items get referencenum stamped, so each regulation row added before the first
	  // save records the item number.
	  if(toBeAdded())
	  {
	      MboSetRemote regSet = getMboSet("PLUSGITEMREG");
	      if(!regSet.isEmpty())
	      {
	    	  MboSetEnumeration regMboSetEnum = new MboSetEnumeration(regSet);
	    	  while (regMboSetEnum.hasMoreElements())
	    	  {
	  	    	MboRemote regItemMbo = regMboSetEnum.nextMbo();	        	  
	  	    	regItemMbo.setValue("referencenum", getString("itemnum"));	    	  
	    	  }
	      }
	  }
	
	  super.save();
	}	

}
