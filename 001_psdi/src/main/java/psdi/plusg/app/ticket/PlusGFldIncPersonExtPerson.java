package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * sets the personid and external person relationship depending on the extperson flag
 * 
 * 
 */
public class PlusGFldIncPersonExtPerson extends MboValueAdapter {
  
  
  /**
   * constructor....
   * @param mbv
   * @throws RemoteException
   * @throws MXException
   */
  public PlusGFldIncPersonExtPerson(MboValue mbv) throws RemoteException,
      MXException {
    super(mbv);
  }

  /**
   * If the extperson is checked then make the personid read only and clear the
   * external person relationship and company fields.
   * If the extperson is unchecked then make the personid editable.
   */
  @Override
  public void action() throws MXException, RemoteException {
    // This method only clears on check and toggles personid; validate below does the full reset.
    super.action();
    MboRemote irOwner = mboValue.getMbo();
    
    // The flag has been set (checked)
    if (irOwner.getBoolean("extperson")) {
      // make personid read only and clear extpersonrelationship
      irOwner.setFieldFlag("personid", READONLY, true); // disable the field
      irOwner.setValueNull("extpersonrelationship",
          11L);

      // Clear the following fields as we are an external
      // person here
      irOwner.setValueNull("company",11L);
      irOwner.setValueNull("companyext",11L);
      irOwner.setValueNull("companyphone",11L);
      irOwner.setValueNull("companyname",11L);

    } else {
      // make personid editable
      irOwner.setFieldFlag("personid", READONLY, false);
    }
  } 

  /**
   * Clear the external person relationship and company fields and make
   * the personid or the external person fields editable depending on the
   * extperson flag
   */
  @Override
  public void validate() throws MXException, RemoteException {
    // This method will either disable or enable the personid or the external
    // person relationship depending on whether the extperson is check
    // 
    MboRemote irOwner = mboValue.getMbo();
    // Runs on every validate whatever the flag, so toggling either way clears the relationship and
    // company fields.
    irOwner.setValueNull("extpersonrelationship", NOACCESSCHECK); 					
    irOwner.setValueNull("company",NOACCESSCHECK);
    irOwner.setValueNull("companyext",NOACCESSCHECK);
    irOwner.setValueNull("companyphone",NOACCESSCHECK);
    irOwner.setValueNull("companyname",NOACCESSCHECK);

    // personid gets the opposite field flag to the external person and company fields in each
    // branch.
    if (irOwner.getBoolean("extperson")) {
      // If there is an ext person relationship then we now need to set the fields that we do use
      irOwner.setValueNull("personid",11L);

      // lock other fields				
      irOwner.setFieldFlag("personid", READONLY, true);
      irOwner.setFieldFlag("extpersonrelationship",READONLY, false);

      // these are used
      irOwner.setFieldFlag("company", READONLY, false);
      irOwner.setFieldFlag("companyphone",READONLY, false);
      irOwner.setFieldFlag("companyname",READONLY, false);					
      
    } else {
      // make personid editable and lock the external person fields
      irOwner.setFieldFlag("personid", READONLY, false);
      irOwner.setFieldFlag("extpersonrelationship",READONLY, true);

      // these are not used
      irOwner.setFieldFlag("company", READONLY, true);
      irOwner.setFieldFlag("companyphone", READONLY, true);
      irOwner.setFieldFlag("companyname", READONLY, true);
    }

    //  Call *after* setting the global enables/disables 
    super.validate();
  } 
}
