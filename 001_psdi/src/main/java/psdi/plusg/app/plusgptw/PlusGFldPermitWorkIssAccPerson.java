/*
 * Handles the person ID field on the issue, acceptance, multi-site check and counter signatory
 * child records of a permit work. The constructor builds the lookup filter: active people, plus an
 * authority flag chosen by the child record's type. For issue and acceptance records it can narrow
 * this further to people assigned to the owning permit's area when the PLUSGAREACHECK setting is
 * on. action copies the chosen person's primary phone onto the record and resets its completion
 * flag, validate rejects a person who already holds the opposite issue/acceptance role or appears
 * twice in the same set, and getList picks an owner relationship set by the same type test.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPermitWorkIssAccPerson extends FldPersonID {
    public PlusGFldPermitWorkIssAccPerson(MboValue mbv) throws MXException, java.rmi.RemoteException {

        super(mbv);
      	// Any value not found through the PERSON relationship reports the generic system not-valid
      	// message.
      	setErrorMessage("system", "notvalid");
        Mbo mbo = getMboValue().getMbo();
		MboRemote  owningMbo = mbo.getOwner();
        // Converts the internal ACTIVE value of the PERSONSTATUS domain into its external values
        // in list form, so the filter starts as status in (...) and matches every synonym of
        // active.
        String sStatus= getTranslator().toExternalList("PERSONSTATUS","ACTIVE",mbo);
        StringBuffer sb=new StringBuffer("status in ("+sStatus+")");
        // Only the first matching type branch appends to the filter; a child of none of the four
        // types keeps just the status condition.
        if(mbo instanceof PlusGPermitWorkIssueRemote){
        	sb.append(" and plusgperissueauth = :yes") ;
        	// The setting is read for the owner's org and site, so the area rule can differ from
        	// one site to another.
        	boolean plusgareacheck = mbo.getMboServer().getMaxVar().getBoolean("PLUSGAREACHECK",owningMbo.getOrgSiteForMaxvar("PLUSGAREACHECK"));
        	if(plusgareacheck ){
        		String area = "" ;
        		// Only the first row of the owner's PLUSGLOCATIONS set supplies the area; with no
        		// location, area stays empty and no area condition is added.
        		if(owningMbo.getMboSet("PLUSGLOCATIONS").count()>0){
                    area = owningMbo.getMboSet("PLUSGLOCATIONS").getMbo(0).getString("PLUSGAREA");
                }
        		if(area  != null && !area.equals("")){
	                 // Unlike the list call above, toExternalDefaultValue yields one external
	                 // value, which the subquery compares with =.
	                 String astatus= getTranslator().toExternalDefaultValue("PLUSGPERAREASTATUS","ACTIVE",mbo);
	                 // Area and status are escaped with SqlFormat.getSQLString before being
	                 // quoted; for area N1 the filter gains and personuid in (select personuid
	                 // from plusgpersonareas where value ='N1' and status='...').
	                 sb.append(" and personuid in (select personuid from plusgpersonareas where value ='"+SqlFormat.getSQLString(area)+"'" +
	                		" and status='"+SqlFormat.getSQLString(astatus)+"')") ;
        		}
        	}
        }else if(mbo instanceof PlusGPermitWorkAcceptanceRemote){
                // Acceptance records filter on the performing authority flag instead of the
                // issuing one, then apply the same optional area step.
                sb.append(" and plusgperperfauth = :yes") ;              
                boolean plusgareacheck = mbo.getMboServer().getMaxVar().getBoolean("PLUSGAREACHECK",owningMbo.getOrgSiteForMaxvar("PLUSGAREACHECK"));
                if(plusgareacheck ){
                	String area = "" ;
                    if(owningMbo.getMboSet("PLUSGLOCATIONS").count()>0){
                        area = owningMbo.getMboSet("PLUSGLOCATIONS").getMbo(0).getString("PLUSGAREA");
                    }
                    if(area  != null && !area.equals("")){
                     String astatus= getTranslator().toExternalDefaultValue("PLUSGPERAREASTATUS","ACTIVE",mbo);
                     sb.append(" and personuid in (select personuid from plusgpersonareas where value ='"+
                    		 SqlFormat.getSQLString(area)+"' and status='"+SqlFormat.getSQLString(astatus)+"')") ;
                    }
        	    }
        	}else if(mbo instanceof PlusGPermitWorkMultiSiteCheckRemote){
        		// Site checkers need only the site checker flag, and no area filter applies to
        		// them.
        		sb.append(" and PLUSGSITECHECKERAUTH = :yes") ;
        	}else if(mbo instanceof PlusGPermitWorkCounterSignatoryRemote){
        		// Counter signatories qualify with either area authority or issuing authority.
        		sb.append(" and (PLUSGPERAREAAUTH = :yes or PLUSGPERISSUEAUTH = :yes)") ;
        	}
		// SqlFormat.format resolves the :yes placeholders before the text becomes the list
		// criteria.
		setListCriteria(new SqlFormat(sb.toString()).format());
        // The person is looked up by the value of whatever attribute this field is bound to.
        setRelationship("PERSON", "personid=:" + mboValue.getAttributeName());
    }
    public void action() throws MXException, java.rmi.RemoteException {
          super.action();
            MboRemote mbo = mboValue.getMbo();
            // With the field cleared nothing else changes, so the stored phone and flag keep their
            // previous values.
            if(mboValue.isNull()) {
                  return;
            }
            // getMboSet returns the PERSON relationship set for the entered ID; its first row is
            // the person, and that person's PHONE set is then narrowed to primary numbers.
            MboSetRemote mset = getMboSet().getMbo(0).getMboSet("PHONE");
  		  if(mbo instanceof PlusGPermitWorkIssueRemote){
                  // Choosing a new person sets issued back to 0; the branches below reset
                  // accepted, sitechecked or ctrsigned in the same way.
                  mbo.setValue("issued",0, NOACCESSCHECK);
                  mset.setWhere("ISPRIMARY=:yes");
              String phonenum = null;
              // A person with no primary phone gets an empty string rather than null.
              if(mset.isEmpty())
                    phonenum= "";
              else
                    phonenum = mset.getMbo(0).getString("phonenum");
                  mbo.setValue("issprimaryphone",phonenum, 11L);
  		  }else if(mbo instanceof PlusGPermitWorkAcceptanceRemote){
                  mbo.setValue("accepted",0, NOACCESSCHECK);
                  mset.setWhere("ISPRIMARY=:yes");
              String phonenum = null;
              if(mset.isEmpty())
                    phonenum= "";
              else
                    phonenum = mset.getMbo(0).getString("phonenum");
                  mbo.setValue("accprimaryphone",phonenum, 11L);
  		  }else if(mbo instanceof PlusGPermitWorkMultiSiteCheckRemote){
                  mbo.setValue("sitechecked",0, NOACCESSCHECK);
                  mset.setWhere("ISPRIMARY=:yes");
              String phonenum = null;
              if(mset.isEmpty())
                    phonenum= "";
              else
                    phonenum = mset.getMbo(0).getString("phonenum");
                  mbo.setValue("sitechkprimaryphone",phonenum, 11L);
  		  }else if(mbo instanceof PlusGPermitWorkCounterSignatoryRemote){
                  mbo.setValue("ctrsigned",0, NOACCESSCHECK);
                  mset.setWhere("ISPRIMARY=:yes");
              String phonenum = null;
              if(mset.isEmpty())
                    phonenum= "";
              else
                    phonenum = mset.getMbo(0).getString("phonenum");
                  mbo.setValue("ctrsignprimaryphone",phonenum, 11L);
  		  }
      }
    
     
      public void validate() throws MXException, java.rmi.RemoteException {
          super.validate();
          MboRemote mbo = mboValue.getMbo() ;
          MboRemote owner = mbo.getOwner() ;
          MboSetRemote mset = null ;
          // Only children of a permit work record are checked, and an empty field is always
          // accepted.
          if(!(owner instanceof PlusGPermitWorkRemote) || mboValue.isNull()){
              return ;
          }
          // An acceptor is checked against the permit's issuers and an issuer against its
          // acceptors, so one person cannot hold both roles; site checkers and counter signatories
          // return here without any duplicate check.
          if(mbo != null && mbo instanceof PlusGPermitWorkAcceptanceRemote){
              mset = mbo.getOwner().getMboSet("PLUSGPERWORKISS");
          }else if(mbo != null && mbo instanceof PlusGPermitWorkIssueRemote){
              mset = mbo.getOwner().getMboSet("PLUSGPERWORKACC");
          }else{
              return ;
          }  
          checkMboSet (mset, mbo) ;
          
          // The record's own set is also scanned, so the same person cannot be entered twice in
          // one role.
          MboSetRemote thisMboset = mbo.getThisMboSet();
          checkMboSet (thisMboset, mbo) ;
      } 

      /**
       * Throws alreadyAssociated for the first row that is not marked for deletion, has isaccepted
       * equal to 0, is not the record being validated, and holds the same person ID as this field;
       * rows with a blank person ID are skipped. The message receives the person ID title and
       * value, then the permit number title and value.
       */
      protected void checkMboSet (MboSetRemote mset, MboRemote mbo ) throws java.rmi.RemoteException, MXException{
          String personid ;
          int count = mset.count() ;
          for(int i = 0 ; i < count; i++){
              MboRemote wi = mset.getMbo(i) ;
              personid = wi.getString("personid") ;
              if(!wi.toBeDeleted() && wi.getInt("isaccepted")== 0 && wi != mbo && !PlusGUtil.isNull(personid) && 
            		  this.getMboValue().getString().equals(personid)) {
                  String[] params = {wi.getMboValueInfoStatic("personid").getTitle(), wi.getString("personid"),
                          mbo.getOwner().getMboValueInfoStatic("permitworknum").getTitle(), wi.getOwner().getString("permitworknum")};
                  // With bidirectional text enabled, each message parameter is wrapped for display
                  // in the user's language.
                  if (BidiUtils.isBidiEnabled()) {
                      params[0]=BidiUtils.buildAndPush(mbo.getName(),"personid",params[0],mbo.getUserInfo().getLangCode());
                      params[1]=BidiUtils.buildAndPush(mbo.getName(),"personid",params[1],mbo.getUserInfo().getLangCode());
                      params[2]=BidiUtils.buildAndPush(mbo.getOwner().getName(),"permitworknum",params[2],mbo.getUserInfo().getLangCode());
                      params[3]=BidiUtils.buildAndPush(mbo.getOwner().getName(),"permitworknum",params[3],mbo.getUserInfo().getLangCode());
                  }
                  throw new MXApplicationException("plusgsystem", "alreadyAssociated", params);
            }
         }
      }
      
    /**
     * Each role draws its candidates from its own owner relationship, so the list differs by
     * record type; any other type falls back to the standard person list.
     */
    public MboSetRemote getList() throws MXException, java.rmi.RemoteException {
          MboRemote mbo = getMboValue().getMbo();
         if (mbo instanceof PlusGPermitWorkIssueRemote ){
             return ((PlusGPermitWorkIssueRemote)mbo).getOwner().getMboSet("ISSNOTSELECTEDISSACC");
         }else if (mbo instanceof PlusGPermitWorkAcceptanceRemote){
             return ((PlusGPermitWorkAcceptanceRemote)mbo).getOwner().getMboSet("ACCNOTSELECTEDISSACC");
         }else if (mbo instanceof PlusGPermitWorkMultiSiteCheckRemote){
    	     return ((PlusGPermitWorkMultiSiteCheckRemote)mbo).getOwner().getMboSet("SITECHECKER");
         }else if (mbo instanceof PlusGPermitWorkCounterSignatoryRemote ){
        	 return ((PlusGPermitWorkCounterSignatoryRemote)mbo).getOwner().getMboSet("CNTSIGNATORY");
           }
           else
          return super.getList() ;
    }  
}
