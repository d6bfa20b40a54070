/*
 * Declares the start-up settings a studio reads, each with a getter and setter: whether to use
 * local settings, an initial layout URL, an initial workspace and an initial scenario link. It
 * also declares two constant key strings.
 */
package ilog.odm.studiosvc;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspace;

import java.net.URL;

/**
 * This interface defines the Decision Center Studio configuration (view layout,
 * workspace, scenario).
 *
 */
public interface IloStudioConfiguration {
    
    /**
     * Copyright string.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    /**
     * Plain key strings shared with implementers and callers; the interface attaches no behaviour
     * to them.
     */
    public static final String DEFAULT_ROLE_WORKSPACE =
            "default.workspace.name";
    public static final String DEFAULT_ROLE_SCENARIO =
            "default.scenario.name";
    
    public boolean getUseLocalSettings();
    
    public void setUseLocalSettings(boolean useLocalSettings);
    
    public URL getInitialLayout();
    
    public void setInitialLayout(URL layout);
    
    public IloWorkspace getInitialWorkspace();
    
    public void setInitialWorkspace(IloWorkspace workspace);
    
    public IloScenarioLink getInitialScenarioLink();
    
    public void setInitialScenarioLink(IloScenarioLink scenarioLink);
    
}
