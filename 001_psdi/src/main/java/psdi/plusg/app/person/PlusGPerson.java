package psdi.plusg.app.person;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.person.strategy.PlusGPersonBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.person.Person;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Person extended with a characteristics object whose behavior is chosen from the internal status
 * in init and again after every status change.
 */
public class PlusGPerson extends Person implements PlusGPersonRemote{
	protected PlusGBasicMboCharacteristics characteristics;
	PlusGMboBehaviorFactory factory = new PlusGPersonBehaviorFactory();

	private static final long serialVersionUID = -5123864316946324664L;

	public PlusGPerson(MboSet ms) throws MXException, RemoteException {
		super(ms);
		characteristics = new PlusGBasicMboCharacteristics(this);
        this.setFactoryClass(factory);
		// Ties plusgisospectype to plusgisospec in the characteristics object; initFieldFlagsOnMbo
		// also lets the behavior set editability for both of these attributes.
		characteristics.putAttributeDependency("plusgisospectype", "plusgisospec");
	}
	
	public void setFactoryClass(PlusGMboBehaviorFactory b) throws RemoteException {
		
	}
	
	public PlusGBasicMboCharacteristics getMboCharacteristics() throws RemoteException {
		return characteristics;
	}
	
	@Override
	public MboSetRemote getMboSet(String setName) throws MXException,RemoteException{
		MboSetRemote relatedSet;
	
		// Zombie instances go straight to the standard lookup, so the certification-based query
		// never runs for them.
		if (isZombie())
			return super.getMboSet(setName);

		// RELATEDPERTYPE is built on each call from the person's certifications, not from a fixed
		// relationship.
		if (setName.equals("RELATEDPERTYPE")) {
			/* Find all permit types this person is certified for */
			MboSetRemote certSet = getMboSet("PLUSGPERSONCERT");
			// Limits permit types to the pertypeid values taken from the person's certification
			// rows.
			String where = PlusGUtil.formatWhereClause("plusgpertypeid", "pertypeid", certSet);
			where = PlusGUtil.mergeWhere(where, "personalcert = :yes and status in (" + getTranslator().toExternalList("PLUSGPERTYPESTATUS", "ACTIVE") + ")");
			relatedSet = getMboSet(setName, "PLUSGPERTYPE", where);
		 } else {
			relatedSet = super.getMboSet(setName);
		 }
		
		return relatedSet;
	}
	
	/**
	 * Copies the person's certifications into tkSet, pairing plusgpertypeid with pertypeid and
	 * pertypenum with pertypenum.
	 */
	public void copyPermits(MboSetRemote tkSet) throws MXException, RemoteException{
		getMboSet("PLUSGPERSONCERT").copy(  tkSet, new String[]{"plusgpertypeid", "pertypenum"},
											new String[]{"pertypeid", "pertypenum"} );
	}
	
	@Override
	public void delete(long flag) throws MXException, RemoteException {
		// The characteristics-based delete runs first, with flag 0, before the standard person
		// delete.
		PlusGBasicMboBO.delete(this, characteristics , 0L);
		super.delete(flag);
		// cascade delete certifications
		MboSetRemote certSet = getMboSet("PLUSGPERSONCERT");
		certSet.deleteAll(NOACCESSCHECK);
	}
	
	/**
	 * Checks run in this order and stop at the first relationship that still has rows, so the
	 * message names only the first use found. The standard Person checks in super.canDelete run
	 * only after all of these pass.
	 */
	public void canDelete() throws MXException, RemoteException {
		// 1. can not delete if person has policies or is estimated by in a policy
		MboSetRemote policySet = getMboSet("PLUSGPOLICY");
		MboSetRemote policyAuthSet = getMboSet("PLUSGPOLICYESTBY");
		if (!policySet.isEmpty() || !policyAuthSet.isEmpty()) { 
			throw new MXApplicationException("plusgsystem", "inUseByPolicy");
		}
		
		// 2. can not delete if person has procedures
		MboSetRemote procedureSet = getMboSet("PLUSGPROCEDURE");
		if (!procedureSet.isEmpty()) { 
			throw new MXApplicationException("plusgsystem", "inUseByProcedure");
		}
		
		// 3. can not delete if person is used by an investigation
		MboSetRemote investSet = getMboSet("PLUSGINVFMECA");
		if (!investSet.isEmpty()) { 
			throw new MXApplicationException("plusgsystem", "inUseByInvestigation");
		}
		
		// 4. can not delete if person is used by a risk assessment
		MboSetRemote raSetMbo = getMboSet("PLUSGRISKASSESS");
		if (!raSetMbo.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");
		}
		
		// 5. can not delete if person is used by a bypass
		MboSetRemote bypSet = getMboSet("PLUSGBYP");
		if (!bypSet.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseBypass");
		}
		
		// 6. can not delete if person is used by a shift log
		MboSetRemote logSet = getMboSet("PLUSGSHIFTLOG");
		if (!logSet.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByShiftLog");
		}
			
		// 7. can not delete if person is used by a shift team
		MboSetRemote teamSet = getMboSet("PLUSGSHIFTTEAM");
		if (!teamSet.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByShiftTeam");
		}
		
		// 8. can not delete if person is in SHLOGTEMPLATE
		MboSetRemote logTempSet = getMboSet("PLUSGSHLOGTEMPLATE");
		if (!logTempSet.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByShiftLogTemplate");
		}
		
		// 9. can not delete if person is in SHTEAMTEMPLATE
		MboSetRemote teamTempSet = getMboSet("PLUSGSHTEAMTEMPLATE");
		if (!teamTempSet.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByShiftTeamTemplate");
		}
		
		// 10. can not delete if person is used by drilling and completion
		MboSetRemote drillingSet = getMboSet("PLUSGDRL");
		if (!drillingSet.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByDrillingCompletion");
		}
		
		// 11. can not delete if person is used by improvements or their list team
		MboSetRemote improvementSetFixByBiz = getMboSet("PLUSGIMPROVE");
		MboSetRemote improvementSetImp = getMboSet("PLUSGLISTTEAM");
		if (!improvementSetFixByBiz.isEmpty()
				|| !improvementSetImp.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByImprovements");
		}
		
		//12. can not delete if person is in solution
		MboSetRemote solSet = getMboSet("PLUSGSOLUTION");
		if (!solSet.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseBySolutions");
		}
		
		//13. can not delete if person is in area, issue, or perf authorities
		MboSetRemote areaAuthSet = getMboSet("PLUSGAREAAUTH");
		MboSetRemote issueAuthSet = getMboSet("PLUSGISSUEAUTH");
		MboSetRemote perAuthSet = getMboSet("PLUSGPERFAUTH");
		if (!areaAuthSet.isEmpty() || !issueAuthSet.isEmpty()|| !perAuthSet.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByJobPlanTask");
		}
		
		
		//14. can not delete if person is in moc or its vote list or reviewed by
		MboSetRemote mocSet = getMboSet("PLUSGMOC");
		MboSetRemote mocVoteSet = getMboSet("PLUSGMOCRVLST");
		MboSetRemote mocAppSet = getMboSet("PLUSGMOCAPPRLIST");
		MboSetRemote mocPreSet = getMboSet("PLUSGMOCPRELIST");
		MboSetRemote mocAuthSet = getMboSet("PLUSGMOCAUTHLIST");
		MboSetRemote mocPostSet = getMboSet("PLUSGMOCPOSTLIST");
		MboSetRemote mocRevBySet = getMboSet("PLUSGMOCREVBY");
		if (!mocSet.isEmpty() || !mocVoteSet.isEmpty() || !mocAppSet.isEmpty() || !mocPreSet.isEmpty() || !mocAuthSet.isEmpty() || !mocPostSet.isEmpty() || !mocRevBySet.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByMOC");
		}
		
		//can not delete if part of moc request
		MboSetRemote mocReqSet = getMboSet("PLUSGMOCREQUEST");
		if (!mocReqSet.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByMOCRequest");
		}
		
		//can not delete if part of incident
		MboSetRemote incMboSet = getMboSet("PLUSGINCPERSON");
		if (!incMboSet.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByIncident");
		}
		
		//can not delete if part of PTW
		MboSetRemote workPers = getMboSet("PLUSGPERMITWORK");
		MboSetRemote permitWorkReview = getMboSet("PLUSGPERWORKREV");
		MboSetRemote permitWorkAppr = getMboSet("PLUSGPERWORKAPPR");
		MboSetRemote permitWorkIss = getMboSet("PLUSGPERWORKISS");
		MboSetRemote permitWorkAcc = getMboSet("PLUSGPERWORKACC");	
		MboSetRemote permitWorkHand = getMboSet("PLUSGPERMITWORKHANDBACK");
		MboSetRemote permitWorkRev = getMboSet("PLUSGPERWORKREVIEWER");
		MboSetRemote permitWorkStd = getMboSet("PLUSGPERWORKSTDACT");
		MboSetRemote permitWorkGas= getMboSet("PLUSGPERWORKGASTEST");
		MboSetRemote permitWorkEmer = getMboSet("PLUSGPERWORKEMGACT");
		MboSetRemote permitWorkConf = getMboSet("PLUSGCONFSPACEAUTH");
		MboSetRemote permitWorkISO1 = getMboSet("PLUSGISOCOMPLETEAUTH");
		MboSetRemote permitWorkSance = getMboSet("PLUSGSANCTIONTESTAUTH");
		MboSetRemote permitWorkTest = getMboSet("PLUSGTESTCOMPLETEAUTH");
		MboSetRemote permitWorkISO2 = getMboSet("PLUSGDEISOCOMPLETEAUTH");
		MboSetRemote permitWorkRsk= getMboSet("PLUSGPERWORKRSKREV");
		MboSetRemote permitWorkPtr = getMboSet("PLUSGPERWORKWRKPT");
		MboSetRemote permitWorkExt = getMboSet("PLUSGPERWORKEXT");
		
		// These groups use count() where the earlier ones use isEmpty(); in both cases any related
		// row blocks the delete.
		if (workPers.count() > 0 || permitWorkReview.count() > 0 || permitWorkAppr.count() > 0 || permitWorkIss.count() > 0 
				|| permitWorkAcc.count() > 0 || permitWorkHand.count() > 0 || permitWorkRev.count() > 0 || permitWorkStd.count() > 0 
				|| permitWorkEmer.count() > 0|| permitWorkGas.count() >0 || permitWorkConf.count() > 0 || permitWorkISO1.count() > 0 			
				|| permitWorkSance.count() > 0 || permitWorkTest.count() > 0 || permitWorkISO2.count() > 0 || permitWorkRsk.count() > 0
				|| permitWorkPtr.count() > 0 || permitWorkExt.count() > 0 
				) {
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
		}
		
		//can not delete if in ticket
		MboSetRemote ticketSet = getMboSet("PLUSGTICKET");
		// The message gives the person ID and the ticket class description, read from the TKCLASS
		// synonym row that matches the first ticket's class.
		if (!ticketSet.isEmpty()) {
			/* try to get tickettype */
			MboRemote ticket = ticketSet.getMbo(0);
			MboSetRemote tkTypeSet = ticket.getMboSet("$SYNDOMAIN", "SYNONYMDOMAIN", 
					"domainid = 'TKCLASS' and value =:class");
			
			// Only the first ticket's class is reported, even when the person is on several
			// tickets.
			String[] params = new String[] {getString("personid"), tkTypeSet.getMbo(0).getString("description")};
			// With bidirectional text enabled, each parameter is wrapped with its field's
			// direction info before going into the message.
			if(BidiUtils.isBidiEnabled()){
				params[0] = BidiUtils.buildAndPush(getName(), "personid", params[0], getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(tkTypeSet.getMbo(0).getName(), "description", params[1], tkTypeSet.getMbo(0).getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgsystem", "inUseByTicket",params);
		}
		
		//can not delete if in audit
		MboSetRemote auditSetAuditor = getMboSet("PLUSGAUDIT");
		MboSetRemote auditSetFindings = getMboSet("PLUSGAUDFIND");
		MboSetRemote auditSetTeam = getMboSet("PLUSGAUDTEAM");
		if (auditSetAuditor.count() > 0 || auditSetFindings.count() > 0 || auditSetTeam.count() > 0 ) {
			throw new MXApplicationException("plusgsystem", "inUseByAuditSurvey");
		}
		
		//can not delete if in certification
		MboSetRemote certSet = getMboSet("PLUSGCERT");
		MboSetRemote certSetReader = getMboSet("PLUSGCERTREAD");
		MboSetRemote certSetStandardAction = getMboSet("PLUSGCERTSTDACT");
		MboSetRemote certSetReview = getMboSet("PLUSGCERTREV");
		MboSetRemote certSetApprove = getMboSet("PLUSGCERTAPPR");
		
		if (certSet.count() > 0 || certSetReader.count() > 0 || certSetStandardAction.count() > 0 || 
				certSetReview.count() > 0 || certSetApprove.count() > 0 ) {
			throw new MXApplicationException("plusgsystem", "inUseByCertification");
		}
		
		//can not be deleted if in work order table
		MboSetRemote woSet = getMboSet("PLUSGWOACTPERSON");
		MboSetRemote woSet3 = getMboSet("PLUSGWOSTDACT");
		MboSetRemote woSet5 = getMboSet("PLUSGWOTESTRES");
		if (woSet.count() > 0 || woSet3.count() > 0 || woSet5.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByWorkOrder");
		}
		
		//can not be deleted if person in location profile
		MboSetRemote locPrfl = getMboSet("PLUSGLOCPROF");
		if (locPrfl.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByLocProfile");
		}
		
		//can not be deleted if in RA
		MboSetRemote rA1 = getMboSet("PLUSGRISKREV");
		MboSetRemote rA2 = getMboSet("PLUSGRISKAPPR");
		MboSetRemote rA3 = getMboSet("PLUSGRISKTEAM");
		MboSetRemote rA4 = getMboSet("PLUSGRISKSTDACT");
		
		if (rA1.count() > 0 || rA2.count() > 0 || rA3.count() > 0 || rA4.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");
		}
			    
		//can not be deleted if in bypass
		MboSetRemote bip1 = getMboSet("PLUSGBYPREV");
		MboSetRemote bip2 = getMboSet("PLUSGBYPAPPR");
		MboSetRemote bip3 = getMboSet("PLUSGBYPSTDACT");
		MboSetRemote bip4 = getMboSet("PLUSGBYPREVACT");
		
		if (bip1.count() > 0 || bip2.count() > 0 || bip3.count() > 0 || bip4.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseBypass");
		}
			    
		//can not be deleted if used by assets
		MboSetRemote pl1= getMboSet("PLUSGPERSON");
		MboSetRemote pl2 = getMboSet("PLUSGPERSONPIP");
		MboSetRemote pl3 = getMboSet("PLUSGPERSONPROTECT");
		MboSetRemote pl4 = getMboSet("PLUSGPERSONACCEQU");
		MboSetRemote pl5 = getMboSet("PLUSGPERSONLIFTEQU");
		if (pl1.count() > 0 || pl2.count() > 0 || pl3.count() > 0 || 
				pl4.count() > 0 || pl5.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByAsset");
		}
		
		// can not delete if person is in a location
		MboSetRemote locSet2 = getMboSet("PLUSGPERSONPIPLOC");
		if (locSet2.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByLocation");
		}
			
		// can not delete if person is in a MOC review action
		MboSetRemote mocRevActSet2 = getMboSet("PLUSGMOCREVACT");
		if (mocRevActSet2.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByMOC");
		}
		
		// can not delete if part of regulation
		MboSetRemote regRelSet2 = getMboSet("PLUSGREGULATION");
		if (regRelSet2.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByRegulation");
		}
			
		// The standard Person delete checks run last.
		super.canDelete();
	}

    @Override
	public void init() throws MXException {
		super.init(); // need this for all mbos
		try {
			// Behavior is picked from the internal status each time the object is initialized.
			characteristics.setBehavior(factory.getInstance(this.getInternalStatus()));
	 		// Authority flags are set only for rows already saved, not for rows being added.
	 		if (!toBeAdded()) {
	 			initAuthorityFlags(); 	
	 		}
	        
		} catch (RemoteException e) {
			// The RemoteException is replaced by a generic application error without its cause.
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	@Override
	public void initFieldFlagsOnMbo(String attrName)throws MXException{
		super.initFieldFlagsOnMbo(attrName);
		try {
			// Only the two ISO spec attributes defer to the status behavior for editability; other
			// attributes keep the flags set by super.
			if (attrName.equalsIgnoreCase("PLUSGISOSPEC") || attrName.equalsIgnoreCase("PLUSGISOSPECTYPE")) {
				characteristics.getBehavior().setEditabilityAttribute(this, characteristics, attrName);
			}			 	
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	/**
	 * Flag 128 on each detail field follows its yes/no authority field. For example,
	 * plusgtechauthority = Y sets it on plusgtechauthtype and N clears it.
	 */
	public void initAuthorityFlags() throws RemoteException, MXException {
		setFieldFlag("plusgtechauthtype", REQUIRED,  getBoolean("plusgtechauthority"));
		setFieldFlag("plusgfinauthlevel", REQUIRED, getBoolean("plusgfinauthority"));
	}
	
	public void changeStatus(String newStatus, Date date, String memo, long accessmodifier) throws MXException, RemoteException {
		super.changeStatus(newStatus, date, memo, accessmodifier);
		// Must come after super.changeStatus so the behavior matches the new internal status.
		characteristics.setBehavior(factory.getInstance(this.getInternalStatus())); 	
	}
}
