/*
 * Validates and lists namespace URIs for an OSLC property, and the property name must be set
 * first. Validation looks for the name and namespace pair among the common properties. When the
 * pair is missing and the user is interactive, it asks a yes/no/cancel question. A yes adds the
 * pair as a new common property and locks both fields. The lookup list is narrowed to the prefixes
 * whose URI already appears with that property name.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldPropertyNamespace extends MAXTableDomain
{
	public FldPropertyNamespace(MboValue mbv) throws MXException 
	{
		super(mbv);
		// The relationship matches the prefix row whose nsuri equals this field's value, and the
		// lookup copies nsuri back into the field.
		setRelationship("OSLCNSPREFIX", "nsuri=:" + getMboValue().getName());
		setLookupKeyMapInOrder(new String[] { getMboValue().getName() }, new String[] { "nsuri"});
	}
	
	public void validate() throws MXException, RemoteException 
	{
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();
		
		if (thisMbo.toBeDeleted()) return;
		if (thisMbo.isNull("oslcpropname")) 
		{
			String[] params = { thisMbo.getMboValueInfoStatic("oslcpropname").getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", params);
		}
			
		if (value.isNull()) return;
		
		// NULL means no answer to the NoOslcProperty question has been recorded yet, so the
		// existence check runs before anything is asked.
		int userInput = MXApplicationYesNoCancelException.getUserInput("NoOslcProperty",
				MXServer.getMXServer(), thisMbo.getUserInfo());
		
		switch (userInput)
		{			
			case MXApplicationYesNoCancelException.NULL:
				
				/* Check if the property is in OSLCCOMMONPROPS */
				MboServerInterface service = getMboValue().getMbo().getMboServer();
				MboSetRemote propSet = service.getMboSet("OSLCCOMMONPROPS", thisMbo.getUserInfo());
				
		 		SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), "oslcpropname = :1 and oslcpropns = :2");
				sqf1.setObject(1, "OSLCCOMMONPROPS", "OSLCPROPNAME", thisMbo.getString("oslcpropname"));
				sqf1.setObject(2, "OSLCCOMMONPROPS", "OSLCPROPNS", value.getString());
		
				propSet.setWhere(sqf1.format());
				
				MboRemote propMbo = propSet.moveFirst();
				propSet.close();
				
				// A missing pair raises the question only for interactive users; other callers
				// return here and the value is kept even though the pair is unknown.
				if (propMbo == null && thisMbo.getUserInfo().isInteractive())
				{
					String[] params = 
						{ 
							thisMbo.getString("oslcpropname"), 
						    value.getString()
						};

					throw new MXApplicationYesNoCancelException("NoOslcProperty",
							"oslc", "oslcpropdoesnotexists", params);
				}
				
				return;
			// On a yes, the pair is added through this record's OSLCCOMMONPROPS relationship set;
			// the case then falls into default and returns.
			case MXApplicationYesNoCancelException.YES:
				
				/* Create the property in a common props */
				MboRemote oslcProp = thisMbo.getMboSet("OSLCCOMMONPROPS").addAtEnd();
				
				// create the property and make both fields read-only
				oslcProp.setValue("oslcpropname", thisMbo.getString("oslcpropname"), NOACCESSCHECK);
				oslcProp.setValue("oslcpropns", value.getString(), NOACCESSCHECK);
				
				thisMbo.setFieldFlag("oslcpropname", READONLY, true);
				thisMbo.setFieldFlag("oslcpropns", READONLY, true);
				
			default:
				return;
		}
	}
	
	public MboSetRemote getList() throws MXException, RemoteException
	{
		String whereClause = null;
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();
		
		if (thisMbo.isNull("oslcpropname")) 
		{
			String[] params = { thisMbo.getMboValueInfoStatic("oslcpropname").getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", params);
		}
			
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		MboSetRemote propSet = service.getMboSet("OSLCCOMMONPROPS", thisMbo.getUserInfo());
		
 		SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), "oslcpropname = :1");
		sqf1.setObject(1, "OSLCCOMMONPROPS", "OSLCPROPNAME", thisMbo.getString("oslcpropname"));
 		
		propSet.setWhere(sqf1.format());
		
		// Builds a quoted, comma-separated list of every namespace used with this name and doubles
		// single quotes; namespaces a and b'c give 'a', 'b''c'. The loop ends when getMbo returns
		// null past the last row.
		if (!propSet.isEmpty())
		{
			MboRemote prop = null;
			
			for (int j = 0; ((prop = propSet.getMbo(j)) != null); j++)
			{
				if (whereClause == null) 
					whereClause = "'" + prop.getString("oslcpropns").replace("'", "''") + "'";
				else
					whereClause = whereClause + ", '" + prop.getString("oslcpropns").replace("'", "''") + "'";
			}
		}
		
		propSet.close();
		
		MboSetRemote set = service.getMboSet("OSLCNSPREFIX", getMboValue().getMbo().getUserInfo());
		
		// With no matching property the prefix set keeps no filter, so every prefix is listed.
		if (whereClause != null) set.setWhere("nsuri in (" + whereClause + ")");
	
		/* Position on the first record */
		set.moveNext();
		return set;
	}
}
