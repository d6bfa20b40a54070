/*
 * A system record sits under a classification owner. SYSTEMID and DESCRIPTION can be edited only
 * while the record is new. On add, the record takes the owner's CLASSSTRUCTUREID. On the first
 * save, it seeds F_SYS_FAILURE with failure modes drawn from FAILURELIST. Any FAILURELIST row
 * whose code starts with the owner's CLASSIFICATIONID is a match, and the children of each match
 * become candidates. A candidate is skipped if its code is already a stored FMODE for this
 * classification and system, or was already collected earlier in the same pass.
 */
package fpcc.app.f_cl_system;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_CL_System extends CustomMbo implements CustF_CL_SystemRemote {

	private static final long serialVersionUID = 1L;

	
	/**
	 * These fields are locked by init for any record that is not being added.
	 */
	private static final String[] readOnlyField = {"SYSTEMID","DESCRIPTION"};
	
	public CustF_CL_System(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	public void init() throws MXException {
		// READONLY is set to !toBeAdded(), so new records stay editable and existing ones are
		// locked.
		setFieldFlag(readOnlyField,READONLY,!toBeAdded());
		super.init();
	}
	
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		try {
			// getOwner() is not null-checked, so the record must be created under an owner.
			setValue("CLASSSTRUCTUREID",owner.getString("CLASSSTRUCTUREID"));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void save() throws MXException, RemoteException {
		super.save();
		// Seeding runs only while the record is still flagged as new, so a later save of the same
		// system adds no more failure modes.
		if (toBeAdded())
		{
			MboRemote owner = getOwner();
			Vector codeList  = new Vector();
			Vector failureList = new Vector();
			String cid = 	getMboValue("CLASSSTRUCTUREID").getString();
			String sid = getMboValue("SYSTEMID").getString();
			String orgid = getMboValue("ORGID").getString();
			String siteid = getMboValue("SITEID").getString();
			// resultSet serves two purposes: it supplies the FMODE values that already exist, and
			// new rows are added to it. The key values are quote-escaped so that a value such as
			// O'X becomes O''X inside the literal.
			MboSetRemote resultSet = getMboSet("$F_SYS_FAILURE", "F_SYS_FAILURE", "CLASSSTRUCTUREID = '"+escapeSql(cid)+"' and SYSTEMID = '"+escapeSql(sid)+"'");
			for (int i = 0 ; i <resultSet.count();i++)
			{
				MboRemote result = resultSet.getMbo(i);
				codeList.add(result.getString("FMODE")); 
			}
			String cnid = owner.getString("CLASSIFICATIONID");
			// This is a prefix match. For example, a CLASSIFICATIONID of PUMP matches failure
			// codes PUMP, PUMP01 and so on, and only the CHILDREN of those rows are collected.
			MboSetRemote failureSet = getMboSet("$FAILURELIST", "FAILURELIST", "FAILURECODE like '"+escapeSql(cnid)+"%'"); 
			for (int i = 0 ; i < failureSet.count();i++)
			{
					MboRemote failure = failureSet.getMbo(i);
					MboSetRemote childSet = failure.getMboSet("CHILDREN");
					for (int j = 0 ;j < childSet.count();j++)
					{
						MboRemote child = childSet.getMbo(j);
						String code = child.getString("FAILURECODE");
						// codeList already holds the stored FMODEs. Each accepted code is appended
						// to it, so a child code seen twice, or under two parents, is added only
						// once.
						if (!StringUtil.checkExist(codeList, code))
						{
							failureList.add(child);
							codeList.add(code);
						}
					}
			}
			for (int i =0 ;i < failureList.size();i++)
			{
				MboRemote failure = (MboRemote) failureList.get(i);
				String code = failure.getString("FAILURECODE");
				String desc = failure.getString("FAILURECODE.DESCRIPTION");
				// Every collected child becomes one F_SYS_FAILURE row, with this record's keys and
				// the description read through the FAILURECODE relationship.
				MboRemote addSysFailure = resultSet.add();
				addSysFailure.setValue("FMODE",code);
				addSysFailure.setValue("SYSTEMID",sid);
				addSysFailure.setValue("CLASSSTRUCTUREID", cid);
				addSysFailure.setValue("DESCRIPTION", desc);
				addSysFailure.setValue("SITEID", siteid);
				addSysFailure.setValue("ORGID", orgid);
			}
			
		}
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
