/*
 * Declares the remote contract of a scheduling project record that carries a status, as a
 * StatefulMboRemote. The contract covers scenarios and their types, baselines, publishing,
 * schedule compliance, optimization, cron task instances, quick-query criteria and the committing
 * of people and groups. The int and String scenario type codes are paired by name, and several
 * operations come as get/set or create/remove pairs that share their arguments. The methods only
 * declare behaviour and leave all logic to the implementing class.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface SKDProjectRemote extends StatefulMboRemote {
    /**
     * These are numeric scenario type codes, each matched by name with a string code below.
     * setScenarioType is overloaded to take either form, and getScenarioType and
     * getScenarioTypeStr read the type back in the matching form.
     */
    public static final int MANUAL = 1;
    public static final int RESLEVEL = 2;
    public static final int CAPPLAN = 3;
    public static final int LABORMOD = 4;
    public static final int SPATIAL = 5;
    public static final int CPS = 6;

    public static final String MANUALTYPE = "";
    public static final String RESLEVELTYPE = "RESLEVEL";
    public static final String CAPPLANTYPE = "CAPPLAN";
    public static final String LABORMODTYPE = "LABORMOD";
    public static final String SPATIALTYPE = "SPATIAL";
    public static final String CPSTYPE = "CPS";

    public void updateProjectData() throws MXException, RemoteException;

    public boolean isProjectDataModified() throws MXException, RemoteException;

    /**
     * startScheduleCompliance and endScheduleCompliance share the scenario and schedDate
     * parameters. Only the start call also receives the activity set and a second date.
     */
    public void startScheduleCompliance(MboSetRemote activitySet, SKDProjectRemote scenario, Date standInDate, Date schedDate) throws MXException, RemoteException;

    public void endScheduleCompliance(SKDProjectRemote scenario, Date schedDate) throws MXException, RemoteException;

    public void publish() throws MXException, RemoteException;

    public MboRemote createBaseLine(java.lang.String baseLineName,
            java.lang.String basedOn,
            java.lang.String actionVal,
            java.lang.String actionDrop,
            java.lang.String statusDrp) throws MXException, RemoteException;

    /**
     * These checks return nothing, so a refusal can only reach the caller as the thrown
     * MXException.
     */
    public void canPublish() throws MXException, RemoteException;

    public void canCreateScenario() throws MXException, RemoteException;

    public void canCreateSnapShot() throws MXException, RemoteException;

    /**
     * The scenario and publish flags are plain boolean getter and setter pairs.
     */
    public void setScenarioFlag(boolean txt) throws MXException, RemoteException;

    public boolean getScenarioFlag() throws MXException, RemoteException;

    public void setPublishFlag(boolean pub) throws MXException, RemoteException;

    public boolean getPublishFlag() throws MXException, RemoteException;

    public void setDefaultScenario(SKDProjectRemote defaultScenario) throws MXException, RemoteException;

    /**
     * The same two lookups are declared on SKDProjectSetRemote. There, SKDProjectSet returns its
     * stored baseline id, which starts at 0, and returns 0 when no default scenario exists.
     */
    public long getBaseLineUniqueId() throws RemoteException, MXException;

    public long getDefaultScenarioUniqueId(java.lang.String SKDProjectName) throws RemoteException, MXException;

    /**
     * Two parallel query maps are kept, a plain one and an EWO one. Each is keyed by a long id and
     * holds string-to-string Hashtables, and each put method takes the same key and value shapes
     * to add one entry.
     */
    public java.util.HashMap<Long, Hashtable<String, String>> getQuickQueryQbe() throws MXException, RemoteException;

    public void putQuickQueryQbe(long parm1, java.util.Hashtable<String, String> parm2)
            throws MXException, RemoteException;

    public java.util.HashMap<Long, Hashtable<String, String>> getEWOQuickQueryQbe() throws MXException, RemoteException;

    public void putEWOQuickQueryQbe(
            long parm1, Hashtable<String, String> parm2)
            throws MXException, RemoteException;

    public void setScenarioType(int scenarioType) throws RemoteException, MXException;

    public String getScenarioTypeStr() throws RemoteException, MXException;

    public void setScenarioType(String scenarioType) throws RemoteException, MXException;

    public int getScenarioType() throws RemoteException, MXException;

    public void addSKDProjectScenario(String scenarioName, String startDate, String endDate, String type, long projectId) throws MXException, RemoteException;

    public void deleteUncommitData() throws MXException, RemoteException;

    public boolean runOptimization(UserInfo uinfo) throws MXException, RemoteException;

    /**
     * Cron task creation and removal come in matching pairs, each with and without a template
     * name. Only creation declares ParseException.
     */
    public void createCronTaskInstance(boolean run) throws MXException, RemoteException, ParseException;

    public void createCronTaskInstance(boolean run, String templateName) throws MXException, RemoteException, ParseException;

    public void removeCronTaskInstance(boolean run) throws MXException, RemoteException;

    public void removeCronTaskInstance(boolean run, String templateName) throws MXException, RemoteException;

    public int dynamicScheduling() throws MXException, RemoteException;

    public void assignLaborCrewFromSuggestSet(MboSetRemote suggestSet) throws MXException, RemoteException;

    public MboSetRemote getProjectsList(MboSetRemote projectsSet, String uniqueid) throws MXException, RemoteException;

    public void canCommit(String action) throws MXException, RemoteException;

    public void copyPersonsToCommPerson(MboSetRemote personSet) throws MXException, RemoteException;

    public void copyGroupsToCommGroup(MboSetRemote groupSet) throws MXException, RemoteException;

    public int roll() throws MXException, RemoteException;

    /**
     * The where clause is stored and read back under the key given as the first argument.
     */
    public void setAssetLocWhere(String SKDRESWHERE, String mboWhere) throws MXException, RemoteException;

    public String getAssetLocWhere(String SKDRESWHERE) throws MXException, RemoteException;

    public SKDProjectScenarioRemote getProjectScenario(String scenarioName) throws MXException, RemoteException;
}
