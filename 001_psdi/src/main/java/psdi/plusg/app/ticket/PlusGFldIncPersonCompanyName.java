package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Company name lookup for the requesting person; fills the company
 * fields from the matching company
 * 
 * 
 */
public class PlusGFldIncPersonCompanyName extends MAXTableDomain
{

  private String errorGroup = "company";

  private String errorKey = "InvalidCompany";

  /**
   * Constructor
   */
  public PlusGFldIncPersonCompanyName(MboValue mbv) throws RemoteException, MXException
  {
    super(mbv);
    String mboAttributeName = getMboValue().getAttributeName();
    // The relationship matches on name, bound to whichever attribute this class is attached to.
    this.setRelationship("companies", "name=:" + mboAttributeName); // $NON-NLS-1$ //$NON-NLS-2$
    setErrorMessage(this.errorGroup, this.errorKey);
    // Set up mapping information
    // Map the fields 
    setLookupKeyMapInOrder(new String[]
    { "companyname", "company" }, new String[]
    { "name", "company" });

  }

  /**
   * init the company name from the related company, falling back to the
   * external company
   * 
   */
  @Override
  public void initValue() throws MXException, RemoteException
  {
    super.initValue();
    MboValue myMboValue = getMboValue();
    
    // The related company name comes first; companyext is used only when that leaves the value
    // null.
    myMboValue.setValue(myMboValue.getMbo().getString("plusgcompanies.name"),
        11L);  //$NON-NLS-1$
    
    // now do extperson if we need to
    if (myMboValue.isNull()) {
      myMboValue.setValue(myMboValue.getMbo().getString("companyext"),
          11L);  //$NON-NLS-1$
    }
    
  }

  /**
   * fails when the name is not in the list but a company with that name
   * exists
   */
  @Override
  public void validate() throws MXException, RemoteException
  {
    // Runs only when a name is entered and the relationship finds no company.
    if (!getMboValue().isNull() && getMboSet().isEmpty())
    {
      // Check to make sure that the company is not accessible by looking it up
      String companyGroupStr = getMboValue().getString();

      // The error is raised only when this name query finds a company; a name matching nothing at
      // all passes.
      SqlFormat sqlf = new SqlFormat(getMboValue().getMbo(), "name= :1"); //$NON-NLS-1$
      sqlf.setObject(1, "companies", "name", companyGroupStr); //$NON-NLS-1$ //$NON-NLS-2$
      MboSetRemote companiesHaveSiteOrg = getMboSet(sqlf.format());
      if (!companiesHaveSiteOrg.isEmpty())
      {
        Object params[] = new Object[2];
        params[0] = getMboValue().getColumnTitle();
        params[1] = getMboValue().getCurrentValue().toString();

        throw new MXApplicationException(this.errorGroup, this.errorKey, params);
      }
    }
  }

  /**
   * Fill the company and external company from the matching company, or
   * clear the company fields when there is no match
   * 
   * 
   */
  @Override
  public void action() throws MXException, RemoteException
  {
    String companystr;
    MboRemote mbo = (MboRemote) getMboValue().getMbo();
    MboSetRemote personMboSet = getMboSet();
    MboRemote personMbo = null;

    // When several companies share the name, only the first is used.
    if (!getMboValue().isNull() && !personMboSet.isEmpty())
    {
      personMbo = personMboSet.getMbo(0);
      companystr = personMbo.getString("company");
      mbo.setValue("company", companystr, 11L); // $NON-NLS-1$

      // fill the extra info
      mbo.setValue("companyext", personMbo.getString("company"), NOACCESSCHECK);

    }
    else
    {
      mbo.setValueNull("company", 11L); // $NON-NLS-1$
      mbo.setValueNull("companiesid", 11L); // $NON-NLS-1$

      // With no match, the typed name is kept as the external company, and company, id and phone
      // are cleared.
      mbo.setValue("companyext", mbo.getString("companyname"), 11L);

      mbo.setValueNull("companyphone", 11L);

    }
  }

}
