/*
 * Shows a person's primary email address in a single field and keeps the EMAIL rows in step with
 * it. For an existing person, load shows the primary row's address. A change deletes, updates or
 * creates the primary row. validate looks up the address in the email table, ignoring case,
 * through a direct JDBC query, and rejects it when a match is found. oldEmail holds a row this
 * field created so that later edits update that row.
 */
package psdi.app.person;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPersonPrimaryEmail extends MboValueAdapter
{
	/**
	 * Instance initializers run after super(mbv), so getMboValue is already set; the cast needs
	 * the owning record to be a Person.
	 */
	Person mbo = (Person) getMboValue().getMbo();
	/**
	 * Set when action adds a primary row, and cleared when clearing the field deletes one.
	 */
	MboRemote oldEmail;

	public FldPersonPrimaryEmail(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	} 

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();

		MboRemote person = getMboValue().getMbo();

		if (!person.isNew())
		{
			MboRemote email;
			MboSetRemote emailSet = mbo.getMboSet("EMAIL");

			int i;

			// The loop does not stop at a match, so a later primary row's address overwrites an
			// earlier one; i ends equal to the row count.
			for (i = 0, email = emailSet.getMbo(i); email != null; i++, email = emailSet.getMbo(i))
			{
				if (email.getBoolean("isprimary"))
				{
					getMboValue().setValue(email.getString("emailaddress"), 11L);
				} 
			} 

			// Two or more email rows lock the field; for example, rows {primary, other} give i =
			// 2, while a single row leaves it editable.
			if (i > 1)
			{
				getMboValue().setFlag(READONLY, true);
			} 
		} 
	} 

	public void action() throws MXException, RemoteException
	{
		MboRemote email;
		MboSetRemote emailSet = mbo.getMboSet("EMAIL");

		int i;

		// Clearing the field deletes the first primary row found and forgets oldEmail.
		if (getMboValue().isNull())
		{
			if (!emailSet.isEmpty())
			{
				for (i = 0, email = emailSet.getMbo(i); email != null; i++, email = emailSet.getMbo(i))
				{
					if (email.getBoolean("isprimary"))
					{
						email.delete();
						oldEmail = null;
						return;
					} 
				} 
			} 

		} else if (oldEmail == null)
		{
			// With no row created here, a previous value means a primary row exists to update; no
			// previous value means a new primary row is added and remembered.
			if (!getMboValue().getPreviousValue().isNull())
			{

				emailSet = mbo.getMboSet("EMAIL");

				for (i = 0, email = emailSet.getMbo(i); email != null; i++, email = emailSet.getMbo(i))
				{
					if (email.getBoolean("isprimary"))
					{
						email.setValue("emailaddress", getMboValue().getString(), NOACCESSCHECK);
						return;
					} 
				} 
			} else
			{
				email = emailSet.add();
				oldEmail = email;

				email.setValue("personid", getMboValue("personid").getString(), NOACCESSCHECK);

				email.setValue("emailaddress", getMboValue().getString(), NOACCESSCHECK);

				email.setValue("isprimary", true, NOACCESSCHECK);
			} 
		} else
		{
			// Later edits change the row this field created earlier.
			oldEmail.setValue("emailaddress", getMboValue().getString(), NOACCESSCHECK);
		} 
	} 

	public void validate() throws MXException, RemoteException
	{
		String email = getMboValue().getString();
		// An empty or null address skips the lookup and runs only the inherited check.
		if (email != null && email.length() > 0)
		{
			PreparedStatement s = null;
			Connection con = null;
			ConnectionKey sKey = null;
			ResultSet rs = null;
			String theAddress = "";
			try
			{
				sKey = mbo.getUserInfo().getConnectionKey();
				con = MXServer.getMXServer().getDBManager().getConnection(sKey);
				String statement;
				statement = "select emailaddress from email where lower(emailaddress)=?";
				if (con != null)
				{
					s = con.prepareStatement(statement);
					s.setString(1, email.toLowerCase());
					rs = s.executeQuery();
					// theAddress ends as the last matching address, or stays empty when nothing
					// matched or no connection was returned.
					while (rs.next())
						theAddress = rs.getString(1);
				} 
				if (theAddress.equalsIgnoreCase(email))
				{
					Object[] params =
					{
						email
					};
					throw new MXApplicationException("system", "duplicatekey", params);
				} 
			} catch (Exception e)
			{
				// The duplicatekey error thrown above also lands here and is rethrown with the
				// same key and address parameter.
				Object[] params =
				{
					email
				};
				throw new MXApplicationException("system", "duplicatekey", params);
			} finally
			{
				// Each close and free swallows its own errors so that cleanup does not replace the
				// outcome of the try block.
				if (rs != null)
					try
					{
						rs.close();
					} catch (SQLException ex)
					{
					} 
				if (s != null)
					try
					{
						s.close();
					} catch (java.lang.Exception ex)
					{
					} 
				if (con != null)
					try
					{
						// The connection is released by its key rather than by the connection
						// object.
						MXServer.getMXServer().getDBManager().freeConnection(sKey);
					} catch (java.lang.Exception ex)
					{

					} 
			} 
		} 
		super.validate();
	} 

}
