package com.ibm.tivoli.maximo.skd.app;

import com.ibm.tivoli.maximo.skd.model.ActualPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.AveragePercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.DurationPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXActivityModelProcessor;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModelChangedHandler;
import com.ibm.tivoli.maximo.skd.model.IPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.IPercentCompleteSummaryMethod;
import com.ibm.tivoli.maximo.skd.model.MXActivityModelProcessor;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXGanttModelChangeHandler;
import com.ibm.tivoli.maximo.skd.model.PercentCompleteCalculator;
import com.ibm.tivoli.maximo.skd.model.PhysicalPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.TaskPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXRowUpdateException;

public class SKDProjectSet extends psdi.mbo.MboSet implements
        SKDProjectSetRemote {

    /**
     * Held only in memory on this set; it is 0 until setBaseLineUniqueId is called.
     */
    long baseLineId = 0;

    public SKDProjectSet(psdi.mbo.MboServerInterface ms) throws
            java.rmi.RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, java.rmi.RemoteException {
        return new SKDProject(ms);
    }

    public long getBaseLineUniqueId() throws RemoteException, MXException {
        return baseLineId;
    }

    public void setBaseLineUniqueId(long baseLineId) throws RemoteException,
            MXException {
        this.baseLineId = baseLineId;
    }
    
    public long getDefaultScenarioUniqueId(String SKDProjectName)
    	throws RemoteException, MXException
    {
        // Replaces this set's where clause and reloads it, so afterwards the set holds only that
        // project's default scenario. Row 0 is taken as the answer, 0 when there is none.
        SqlFormat sqf = new SqlFormat("name=:1 and dfltscenario=:yes");
        sqf.setObject(1,"SKDPROJECT","name",SKDProjectName);
        this.setWhere(sqf.format());
        this.reset();
        return isEmpty() ? 0 : getMbo(0).getLong("skdprojectid");
    }

    /**
     * Saves pending changes first. A failed save is rethrown unchecked, and the recalculation does
     * not run.
     */
    public void recalculatePercentComplete(
    		SKDAppServiceBeanRemote appService,
    		IMXGanttModel model) 
    {
    	try {
			this.save();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		} catch (MXException e) {
			throw new RuntimeException(e);
		}

    	try {    		
    		if (this.count() <= 0) {
    			return;
    		}
    		
			// Every row receives the result computed from the same model, so all rows get the same
			// percentage.
			for (int i =0; i < this.count(); i++) {
				MboRemote mbo = this.getMbo(i);
    	
	    		Log.debug("Recalculating {} % Complete on Model {}", 
	    				model.getPercentCompleteType(),
	    				model.getProjectId());
	    		
	    		// This check does not depend on the row, so NONE ends the whole method on the
	    		// first row.
	    		if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.NONE) {
	    			Log.debug("Percent Complete Rollup not enabled for {}", 
	    					  model.getProjectId());
	    			return;
	    		}
	    		
	    		IMXActivityModelProcessor processor = new MXActivityModelProcessor((MXGanttModel)model);
	    		IPercentCompleteMethod method = null;
	    		String pcCol = null;
	    		
	    		// Each type writes its own column: TASK to PCTASKCOMP, PHYSICAL to PCPHYS, ACTUAL
	    		// to PCACTHRS.
	    		if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.TASK) {
	    			method = new TaskPercentCompleteMethod();
	    			pcCol = "PCTASKCOMP";
	    		}
	    		else if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.PHYSICAL) {    			
	    			method = new PhysicalPercentCompleteMethod(mbo.getUserInfo());
	    			pcCol = "PCPHYS";
	    		}
	    		else if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.ACTUAL) {
	    			method = new ActualPercentCompleteMethod(mbo.getUserInfo());
	    			pcCol = "PCACTHRS";    			
	    		}
	    		
	    		IPercentCompleteSummaryMethod summaryMethod = null;
	    		// With time rollup on, the summary method uses MXDURATION together with the
	    		// percent column; otherwise it uses only the percent column.
	    		if (GanttModelUtil.isTimeRollupEnabled()) {
	    			summaryMethod = new DurationPercentCompleteMethod(pcCol, "MXDURATION");
	    		}
	    		else {
	    			summaryMethod = new AveragePercentCompleteMethod(pcCol);
	    		}
	    		
	    		IMXGanttModelChangedHandler changeHandler = new MXGanttModelChangeHandler((MXGanttModel) model, appService);
	    		PercentCompleteCalculator calc = new PercentCompleteCalculator(processor,
	    				method, summaryMethod, changeHandler);
	    		// The rollup starts at the activity with id WORKORDER. Its result is copied to
	    		// both the row and the model.
	    		IMXActivity root = GanttModelUtil.findActivityById("WORKORDER", (MXGanttModel)model);    		
	    		calc.updatePercentComplete(root);
	    		Log.debug("[{}]Setting Project {} % Complete to {}", model.getProjectId(), pcCol, root.getInt(pcCol));
	    		mbo.setValue(pcCol, root.getInt(pcCol));
	    		model.setProjectPercentComplete(model.getPercentCompleteType(), root.getInt(pcCol));
	    		Log.debug("Finished Recalculating {} % Complete on Model {} with Project % Complete {}",
	    				model.getPercentCompleteType(),
	    				model.getProjectId(),
	    				root.getInt(pcCol));
			}
    	}
		catch (RemoteException e) {
			throw new RuntimeException(e);
		}
		catch (MXException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * Holds the user that last updated each object, keyed by its unique id,
     * so that when an MXRowUpdateException occurs the conflict can be ignored
     * if it was caused by the same user.
     */
    private static Map<Long, UserInfo> userChanges = Collections.synchronizedMap(new WeakHashMap<Long, UserInfo>());
    
    /**
     * userChanges is static, so it is shared by every set in the server process. Because it is a
     * WeakHashMap, an entry can vanish once its boxed key is no longer referenced.
     */
    @Override
    protected void updateMbo(Connection con, Mbo mbo) throws MXException,
    		RemoteException, SQLException
    {
    	
    	try {    		
    		// The entry is written after a successful update, so on a conflict it holds the
    		// user of the previous update.
    		super.updateMbo(con, mbo);
    		userChanges.put(mbo.getUniqueIDValue(), mbo.getUserInfo());
    	}
    	catch (MXRowUpdateException e) {
    		UserInfo lastUser = userChanges.remove(mbo.getUniqueIDValue());
    		// The entry is removed either way. Only a recorded same user is ignored; a missing
    		// entry or a different user rethrows.
    		if (lastUser != null && mbo.getUserInfo().equals(lastUser)) {
    			// Ok, we can ignore the conflict for the same user
    		}
    		else {
    			// The object was last updated by another user, so the conflict stands.
    			throw e;
    		}
    	}
    }
    
}
