/*
 * Handles the person field on permit work reviewer and approver records. The constructor filters
 * the lookup to active people and adds the review/approval flag when PLUSGPTWREVAPP is on. It adds
 * the owner's area rule when PLUSGAREACHECK is on. validate stops one person from being both
 * reviewer and approver, or being listed twice, for the same extnum; action resets the reviewed or
 * approved flag; getList always draws from the owner's NOTSELECTEDREVAPPR set.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPermitWorkRevAppPerson extends FldPersonID {
    public PlusGFldPermitWorkRevAppPerson(MboValue mbv) throws MXException, java.rmi.RemoteException {

        super(mbv);
      	setErrorMessage("system", "notvalid");
        Mbo mbo = getMboValue().getMbo();
		MboRemote  owningMbo = mbo.getOwner();
        String sStatus= getTranslator().toExternalList("PERSONSTATUS","ACTIVE",mbo);
        StringBuffer sb=new StringBuffer("status in ("+sStatus+")");
        try {
            boolean ptwRevApp = false;
            // Both settings are read for the owner's org and site, so each can be on at one site
            // and off at another.
            ptwRevApp= mbo.getMboServer().getMaxVar().getBoolean("PLUSGPTWREVAPP",owningMbo.getOrgSiteForMaxvar("PLUSGPTWREVAPP"));
        	if(ptwRevApp){
            	sb.append(" and plusgptwrevapp = :yes");
            }
     
            boolean plusgareacheck = false;
            plusgareacheck= mbo.getMboServer().getMaxVar().getBoolean("PLUSGAREACHECK", owningMbo.getOrgSiteForMaxvar("PLUSGAREACHECK"));
            if(plusgareacheck ){
            	String area = "" ;
            	// The area comes from the owner's first location only; without one, no area
            	// condition is added.
            	if(owningMbo.getMboSet("PLUSGLOCATIONS").count()>0){
                    area =owningMbo.getMboSet("PLUSGLOCATIONS").getMbo(0).getString("PLUSGAREA");
                }
            	if(area  != null && !area.equals("")){
	                  String astatus= getTranslator().toExternalDefaultValue("PLUSGPERAREASTATUS","ACTIVE",mbo);
	                  // Quoted values are escaped with SqlFormat.getSQLString, and the single
	                  // external status value is matched with =.
	                  sb.append(" and personuid in (select personuid from plusgpersonareas where value ='"+SqlFormat.getSQLString(area)+"'" +
	                		" and status='"+SqlFormat.getSQLString(astatus)+"')") ;
            	}
            }
      
        } catch (RemoteException e) {
        // Remote failures anywhere in filter building become a system remoteexception error.
        throw new MXApplicationException("system","remoteexception");
        }
		setListCriteria(new SqlFormat(sb.toString()).format());
        setRelationship("PERSON", "personid=:" + mboValue.getAttributeName());
    }
    public void validate() throws MXException, java.rmi.RemoteException {
        super.validate();
        MboRemote mbo = mboValue.getMbo() ;
       
        MboRemote owner = mbo.getOwner() ;
        MboSetRemote mset = null ;
        // Only children of a permit work record that hold a value are checked.
        if(!(owner instanceof PlusGPermitWorkRemote) || mboValue.isNull()){
            return ;
        }
        // Approvers are compared with reviewers and reviewers with approvers; any other record
        // type returns without any duplicate check.
        if(mbo != null && mbo instanceof PlusGPermitWorkApproverRemote){
            mset = owner.getMboSet("PLUSGPERWORKREV");
        }else if(mbo != null && mbo instanceof PlusGPermitWorkReviewerRemote){
            mset = owner.getMboSet("PLUSGPERWORKAPPR");
        }else{
            return ;
        }  
       
        checkMboSet (mset, mbo) ;
        
        // Scanning the record's own set also stops the same person being listed twice in one role.
        MboSetRemote thisMboset = mbo.getThisMboSet();
        checkMboSet (thisMboset, mbo) ;
    } 

    public void action() throws MXException, java.rmi.RemoteException {
          super.action();
          MboRemote mbo = mboValue.getMbo() ;
          String boName = mbo.getName() ;
          // The flag to reset is chosen by object name rather than type: PLUSGPERWORKREV clears
          // reviewed, PLUSGPERWORKAPPR clears approved, and other names change nothing.
          if (boName.equalsIgnoreCase("PLUSGPERWORKREV")){
            mbo.setValue("reviewed",0,MboConstants.NOACCESSCHECK);
        }else if (boName.equalsIgnoreCase("PLUSGPERWORKAPPR")){
            mbo.setValue("approved",0,MboConstants.NOACCESSCHECK);
        }
                
      }


      /**
       * Unlike the issue/acceptance check, a row matches only when its extnum also equals the
       * input's (ignoring case), and there is no isaccepted test. So one person may review extnum
       * 1 and approve extnum 2, but reviewing and approving extnum 1 throws alreadyAssociated.
       */
      protected void checkMboSet (MboSetRemote mset, MboRemote inputMbo ) throws java.rmi.RemoteException, MXException{
          String personid ;
          int count = mset.count() ;
          for(int i = 0 ; i < count; i++){
              MboRemote wi = mset.getMbo(i) ;
              personid = wi.getString("personid") ;
              String extNum = wi.getString("extnum");
              String inputExtNum = inputMbo.getString("extnum") ;
              if(!wi.toBeDeleted() && wi != inputMbo && !PlusGUtil.isNull(personid) && this.getMboValue().getString().equals(personid)&& extNum.equalsIgnoreCase(inputExtNum)) {
                  String[] params = {wi.getMboValueInfoStatic("personid").getTitle(), wi.getString("personid"),
                          inputMbo.getOwner().getMboValueInfoStatic("permitworknum").getTitle(), wi.getOwner().getString("permitworknum")};
                  if (BidiUtils.isBidiEnabled()) {
                      params[0]=BidiUtils.buildAndPush(inputMbo.getName(),"personid",params[0],inputMbo.getUserInfo().getLangCode());
                      params[1]=BidiUtils.buildAndPush(inputMbo.getName(),"personid",params[1],inputMbo.getUserInfo().getLangCode());
                      params[2]=BidiUtils.buildAndPush(inputMbo.getOwner().getName(),"permitworknum",params[2],inputMbo.getUserInfo().getLangCode());
                      params[3]=BidiUtils.buildAndPush(inputMbo.getOwner().getName(),"permitworknum",params[3],inputMbo.getUserInfo().getLangCode());
                  }
                  throw new MXApplicationException("plusgsystem", "alreadyAssociated", params);
            }
         }
      }
      
    /**
     * The list ignores the record type and always comes from the owner's relationship.
     */
    public MboSetRemote getList() throws MXException, java.rmi.RemoteException {
          MboRemote mbo = getMboValue().getMbo();
        return mbo.getOwner().getMboSet("NOTSELECTEDREVAPPR");
 
    }  
}
