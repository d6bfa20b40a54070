/*
 * Business object for a location profile, a stateful record on the PLUSGLOCPROFSTATUS list whose
 * transitions PlusGLocProfStatusHandler holds. The constructor sets up its characteristics:
 * profnum as the number field, behavior factories for the profile itself, its classification, its
 * spec classes and three child relationships, and relationships whose records block deletion. add
 * records the creator from the user's PERSON row, and canDelete adds PM and job plan checks.
 */
package psdi.plusg.app.plusglprof;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.locationprofile.strategy.PlusGLocProfBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.locationprofile.strategy.PlusGLocProfChildBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.locationprofile.strategy.PlusGLocProfSpecBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatusHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGLocProf extends PlusGBasicStatefulMbo implements PlusGLocProfRemote {

	public PlusGLocProf(MboSet mbos) throws RemoteException {
		super(mbos);

		setStatusListName("PLUSGLOCPROFSTATUS");
		setInitialStatus("DRAFT");
		
		characteristics.setNumberField("profnum");
		
	    // This one factory instance is both the profile's own behavior factory and the factory for
	    // its CLASSSTRUCTURE children.
	    PlusGLocProfBehaviorFactory behaviorFactory = new PlusGLocProfBehaviorFactory();
	    setFactoryClass(behaviorFactory);
		characteristics.addChildren("CLASSSTRUCTURE",behaviorFactory);
		
		PlusGLocProfSpecBehaviorFactory specBehaviorFactory = new PlusGLocProfSpecBehaviorFactory();
		characteristics.addChildren("PLUSGLOCPROFSPECCLASS",specBehaviorFactory);

	    // A single factory instance is shared by the three child relationships registered next.
	    PlusGLocProfChildBehaviorFactory childBehaviorFactory = new PlusGLocProfChildBehaviorFactory();

	    characteristics.addChildren("PLUSGLPROFPROD",childBehaviorFactory);
	    characteristics.addChildren("PLUSGLPROFPOB",childBehaviorFactory);
	    characteristics.addChildren("PLUSGLPROFWPRD",childBehaviorFactory);
	    // Each entry names a relationship and a plusgsystem message, so a related PLUSGLOCPROFLOC
	    // or PLUSGBENEFIT record is registered to block deletion with that message.
	    characteristics.addForbidDeletionIfRecordExists("PLUSGLOCPROFLOC", "plusgsystem", "inUseByLocation");
	    characteristics.addForbidDeletionIfRecordExists("PLUSGBENEFIT", "plusgsystem", "inUseByBenefit");
	}
	
	/**
	 * The key, number, description, language, status, audit and prodperiod columns are all marked
	 * NOT_DUPLICABLE.
	 */
	protected void setAttributesBehavior(){
		
		PlusGIAttributeList attrList = characteristics.getColumns();
        attrList.addBehavior("plusglocprofid",  PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attrList.addBehavior("profnum",         PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("description",     PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("hasld",           PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("description_longdescription",
				                                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("langcode",        PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("status",          PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("statusdate",      PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("createdbyid",     PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("createdby",       PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("createdbydate",   PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("changedbyid",     PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("changedby",       PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("changedbydate",   PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attrList.addBehavior("prodperiod",      PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		
		
	}
	
	/**
	 * Specific add method
	 */
	public void add() throws MXException,RemoteException {
		super.add();
		// SET CREATED BY 
		String personId = getUserInfo().getPersonId();
		// Looks up the PERSON row for the current user's personid, and SqlFormat fills :1 as a
		// PERSON.personid value rather than pasting text into the where clause.
		SqlFormat sqf = new SqlFormat("personid = :1");
		sqf.setObject(1,"PERSON", "personid", personId);
		// Appending the current time in milliseconds gives the relationship a new name on each
		// add, so a set cached under an earlier name is not reused.
		MboSetRemote personset = this.getMboSet("PERSON"+(new Date()).getTime(), "PERSON", sqf.format());
		setValue("createdby", personId, MboConstants.NOACCESSCHECK);
		// Reads personuid from the first matching person, which requires the user's personid to
		// exist in PERSON; with no match, getMbo(0) has no record to read.
		setValue("createdbyid", personset.getMbo(0).getInt("personuid"), MboConstants.NOACCESSCHECK);
	}
	

	public void init() throws MXException {
		super.init();
	}
		
	protected StatusHandler getStatusHandler() {
		return new PlusGLocProfStatusHandler(this);
	}
	
	
	protected void setDuplicableRelationships() {
		characteristics.getDuplicableRelationships().add("DOCLINKS");
		characteristics.getDuplicableRelationships().add("PLUSGLOCPROFSPECCLASS");
	}

	protected void setAttributeDependency() {
	}
	
	/**
	 * Only classstructureid is cleared, and records under PLUSGLOCPROFSPECCLASS are left as they
	 * are.
	 */
	public void clearClassification() throws RemoteException, MXException {
		setValueNull("classstructureid", 18L);
	}
	
	public void canDelete() throws MXException,RemoteException {
		// The inherited checks run first. Then any PLUSGPM record gives inUseByPM, and failing
		// that, any PLUSGJOBPLAN record gives inUseByJobPlan.
		super.canDelete();
		if(!this.getMboSet("PLUSGPM").isEmpty()) {
			throw new MXApplicationException("plusgsystem","inUseByPM");
		}
		if(!this.getMboSet("PLUSGJOBPLAN").isEmpty()) {
			throw new MXApplicationException("plusgsystem","inUseByJobPlan");
		}
	}
}
