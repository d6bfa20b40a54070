/*
 * Builds an editable, non-persistent list of Resource Gantt column settings for the logged-in user
 * and writes changes back to SKDUSERPROP. setup fills the set in two passes. The first pass copies
 * the user's own SKDUSERPROP rows for the owner's project. The second adds the SKDPROPERTY
 * defaults for SKDRESOURCE that the user has no record for. execute later walks the same rows and,
 * only when at least one has a true modified attribute, updates or inserts the matching
 * SKDUSERPROP record for each such row; an owner must be set before setup runs, since it reads the
 * owner's name.
 */
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.util.MXException;

/**
 * Non-persistent set holding the Resource Gantt property setup of the current user
 */
public class SKDResGanttPropSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {

        public SKDResGanttPropSet(MboServerInterface ms) throws MXException, RemoteException {
                super(ms);
        }

        @Override
        protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
               
                // Each row of the set is an SKDResGanttProp, so the attributes written in the
                // methods below belong to that object.
                return new SKDResGanttProp(ms);
        }

        /**
         * Create input for the Resource Gantt setup
         */
        @Override
        public MboRemote setup() throws MXException, RemoteException {
               
                //get parent mbo
                MboRemote owner = getOwner();
               
                // The relationship clause binds :name to the owner's name attribute, so only rows
                // for the current project and the SKDRESOURCE object are read.
                MboSetRemote skdUserPropertySet = owner.getMboSet("$skduserprop", "SKDUSERPROP", "projectname=:name and skdobjectname='SKDRESOURCE'");
                // The extra where clause limits the rows to those of the logged-in user; reset is
                // needed after setWhere and setOrderBy so the set is queried again with them.
                SqlFormat Sqf = new SqlFormat(getUserInfo(), "userid = :1");
                Sqf.setObject(1, "SKDUSERPROP", "userid", this.getUserInfo().getUserName());
                skdUserPropertySet.setWhere(Sqf.format());
                skdUserPropertySet.setOrderBy("propertyorder asc");
                skdUserPropertySet.reset();
                // User rows go in first, ordered by propertyorder, and the default pass appends
                // after them, so the set is sorted only within each pass: with a user row for A
                // (order 2) and defaults B (order 1) and A (order 2), the rows come out as A, then
                // B, with the default A skipped.
                createSKDResGanttUserPropInput(skdUserPropertySet);
               
                //get user-managed SKDPROPERTY fields
                MboSetRemote skdPropertySet = this.getMboServer().getMboSet("SKDPROPERTY", getUserInfo());
                // Only user-managed properties with a propertyorder of at least 1 are offered; a
                // default with order 0 or below never reaches the list.
                skdPropertySet.setWhere("skdobjectname = 'SKDRESOURCE' and usermanaged=1 and propertyorder >= 1");
                skdPropertySet.setOrderBy("propertyorder asc");
                skdPropertySet.reset();
                createSKDResGanttPropInput(skdPropertySet);

                //return first instance
                MboRemote mbo = getMbo(0);
                return mbo;
        }

        /**
         * Create input using a set of SKD User Prop Mbos
         *
         *@param skdUserPropSet
         *@throws MXException
         *@throws RemoteException
         */
        public void createSKDResGanttUserPropInput(MboSetRemote skdUserPropSet) throws MXException, RemoteException
        {
               
                // Copies each SKDUSERPROP row field by field into a new row; projectname comes
                // from the source row, which setup has already limited to the owner's project, and
                // an empty source adds nothing.
                MboRemote skdUserPropMbo = null;
                for(int i = 0; (skdUserPropMbo = skdUserPropSet.getMbo(i))!=null; i++)
                {
                        MboRemote createSKDResGanttProp = addAtEnd();
                       
                        createSKDResGanttProp.setValue("skdobjectname", skdUserPropMbo.getString("skdobjectname"), 11L);
                        createSKDResGanttProp.setValue("propertyname", skdUserPropMbo.getString("propertyname"), 11L);
                        createSKDResGanttProp.setValue("showtable", skdUserPropMbo.getBoolean("showtable"), 11L);
                        createSKDResGanttProp.setValue("propertyorder", skdUserPropMbo.getString("propertyorder"), 11L);
                        createSKDResGanttProp.setValue("columnwidth", skdUserPropMbo.getString("columnwidth"), 11L);
                        createSKDResGanttProp.setValue("filterable", skdUserPropMbo.getBoolean("filterable"), 11L);
                        createSKDResGanttProp.setValue("projectname", skdUserPropMbo.getString("projectname"), 11L);
                        createSKDResGanttProp.setValue("canbesorted", skdUserPropMbo.getBoolean("canbesorted"), 11L);
                       
                                               
                }
        }
       
       
        /**
         * Create input using a set of SKDProperty Mbos
         *
         *@param skdPropSet
         *@throws MXException
         *@throws RemoteException
         */
        public void createSKDResGanttPropInput(MboSetRemote skdPropSet) throws MXException, RemoteException
        {
                // Default rows take projectname from the owner rather than from SKDPROPERTY, so
                // the owner's name must be set before this runs.
                MboRemote owner = getOwner();
                MboRemote skdPropMbo = null;
                for(int i = 0; (skdPropMbo = skdPropSet.getMbo(i))!=null; i++)
                {
                        // For each default, one SKDUSERPROP lookup keyed by property, object,
                        // project and user decides whether the user already has a row for it; when
                        // called from setup, that row was already added by the first pass, so
                        // skipping it keeps each property in the list once.
                        SqlFormat sqf = new SqlFormat(getUserInfo(), "propertyname= :1 and skdobjectname= :2 and projectname=:3 and userid=:4");
                        sqf.setObject(1, "SKDUSERPROP", "propertyname", skdPropMbo.getString("propertyname"));
                        sqf.setObject(2, "SKDUSERPROP", "skdobjectname", skdPropMbo.getString("skdobjectname"));
                        sqf.setObject(3, "SKDUSERPROP", "projectname", owner.getString("name"));
                        sqf.setObject(4, "SKDUSERPROP", "userid", this.getUserInfo().getUserName());
                        MboSetRemote skdUserPropSet = skdPropMbo.getMboSet("$getskduserprop", "SKDUSERPROP", sqf.format());
                       
                        //only add properties the user has no own record for
                        if(skdUserPropSet.isEmpty()){
                        MboRemote createSKDResGanttProp = addAtEnd();
                       
                        createSKDResGanttProp.setValue("skdobjectname", skdPropMbo.getString("skdobjectname"), 11L);
                        createSKDResGanttProp.setValue("propertyname", skdPropMbo.getString("propertyname"), 11L);
                        createSKDResGanttProp.setValue("showtable", skdPropMbo.getBoolean("showtable"), 11L);
                        createSKDResGanttProp.setValue("propertyorder", skdPropMbo.getString("propertyorder"), 11L);
                        createSKDResGanttProp.setValue("columnwidth", skdPropMbo.getString("columnwidth"), 11L);
                        createSKDResGanttProp.setValue("filterable", skdPropMbo.getBoolean("filterable"), 11L);
                        createSKDResGanttProp.setValue("projectname", owner.getString("name"), 11L);                       
           createSKDResGanttProp.setValue("canbesorted", skdPropMbo.getBoolean("canbesorted"), 11L);
           // A property marked alwaysvisible gets a read-only SHOWTABLE on its new row, so the
           // user cannot change whether it is shown; rows copied in the user pass get no such
           // flag.
           if(skdPropMbo.getBoolean("alwaysvisible")){
                                createSKDResGanttProp.setFieldFlag("SHOWTABLE", READONLY, true);
                        }
                                               
                        }
                }
        }
        /**
         * Saves the user properties when any record of the set was modified.
         */
        @Override
        public void execute() throws MXException, RemoteException
        {
                // Nothing is written unless at least one row's modified attribute is true;
                // newSKDUserProp then saves only those rows.
                if(isModified())
                {
                        newSKDUserProp();
                }
        }
        /**
         * Determine whether or not one of the mbos in the set was modified, based on possible gantt changes.
         *
         *@throws MXException
         *@throws RemoteException
         */
        private boolean isModified() throws MXException, RemoteException
        {
               
                boolean isModified = false;
               
                MboRemote thisMbo = null;
                // Stops at the first modified row, since one is enough to decide, and returns
                // false for an empty set.
                for(int i = 0; (thisMbo = getMbo(i))!=null; i++)
                {
                        if(thisMbo.getBoolean("modified"))
                        {
                                isModified = true;
                                break;
                        }
                }
                return isModified;
        }
               
        /**
         * Save the records as skd user property.
         *
         *@throws MXException
         *@throws RemoteException
         */
        public void newSKDUserProp() throws MXException, RemoteException
        {
                MboRemote thisMbo = null;
                // Each modified row is matched to its SKDUSERPROP record by project, object,
                // property and user, then updated or created and written by its own save call.
                for(int i = 0; (thisMbo = getMbo(i)) != null; i++)
                {
                        if(thisMbo.getBoolean("modified"))
                        {                              
                                SqlFormat sqlformat = new SqlFormat(thisMbo, "projectname=:1 and skdobjectname=:2 and propertyname=:3  and userid=:4");
                                sqlformat.setObject(1, "SKDUSERPROP", "projectname", thisMbo.getString("projectname"));
                                sqlformat.setObject(2, "SKDUSERPROP", "skdobjectname", thisMbo.getString("skdobjectname"));
                                sqlformat.setObject(3, "SKDUSERPROP", "propertyname", thisMbo.getString("propertyname"));                             
               sqlformat.setObject(4, "SKDUSERPROP", "userid", this.getUserInfo().getUserName());

                                MboSetRemote skdUserPropertySet = thisMbo.getMboSet("skduserprop", "SKDUSERPROP", sqlformat.format());
                               
                                if(!skdUserPropertySet.isEmpty()){
                                        MboRemote skdUserPropertyMbo = skdUserPropertySet.getMbo(0);                                   
                                        // Fields are compared as strings ignoring case and written
                                        // only when they differ, so an unchanged field is left as
                                        // it is; filterable alone is set every time.
                                        if(!thisMbo.getString("showtable").equalsIgnoreCase(skdUserPropertyMbo.getString("showtable"))){
                                                skdUserPropertyMbo.setValue("showtable", thisMbo.getBoolean("showtable"), 11L);
                                                                                
                                        }
                                        // An existing record copies the row's filterable value, as
                                        // a new record does.
                                        skdUserPropertyMbo.setValue("filterable", thisMbo.getBoolean("filterable"), 11L); 
                                        if(!thisMbo.getString("propertyorder").equalsIgnoreCase(skdUserPropertyMbo.getString("propertyorder"))){
                                                skdUserPropertyMbo.setValue("propertyorder", thisMbo.getString("propertyorder"), 11L);
                                        }
                                        if(!thisMbo.getString("columnwidth").equalsIgnoreCase(skdUserPropertyMbo.getString("columnwidth"))){
                                                skdUserPropertyMbo.setValue("columnwidth", thisMbo.getString("columnwidth"), 11L);
                                        }
                                        if(!thisMbo.getString("canbesorted").equalsIgnoreCase(skdUserPropertyMbo.getString("canbesorted"))){
                                                skdUserPropertyMbo.setValue("canbesorted", thisMbo.getBoolean("canbesorted"), 11L);
                                        }                       
                                        skdUserPropertySet.save();
                                                                                                                                 

                                }else{
                                        // No record exists yet for this user and property, so a
                                        // new one is built from all eight row fields, with
                                        // projectname taken from the row itself.
                                        MboRemote newMbo = skdUserPropertySet.addAtEnd();

                                        newMbo.setValue("skdobjectname", thisMbo.getString("skdobjectname"), 11L);
                                        newMbo.setValue("propertyname", thisMbo.getString("propertyname"), 11L);
                                        newMbo.setValue("showtable", thisMbo.getBoolean("showtable"), 11L);
                                        newMbo.setValue("propertyorder", thisMbo.getString("propertyorder"), 11L);
                                        newMbo.setValue("columnwidth", thisMbo.getString("columnwidth"), 11L);
                                        newMbo.setValue("filterable", thisMbo.getBoolean("filterable"), 11L);
                                        newMbo.setValue("projectname", thisMbo.getString("projectname"), 11L);
                   newMbo.setValue("canbesorted", thisMbo.getBoolean("canbesorted"), 11L);                              
                                        skdUserPropertySet.save();
                                }

                                // Clearing the flag after saving means a later execute skips this
                                // row unless it is changed again.
                                thisMbo.setValue("modified", false, 11L);                                  
                        }
                }
                //reload cached properties
                ((AppService)this.getMboServer()).getMXServer().reloadMaximoCache("SKDDD", true);
                // The cache reload just above runs once after the loop, even if every matched
                // record needed no change; clearing the owner means a new owner must be set before
                // setup is called on this set again.
                this.setOwner(null);
   
        }

}
