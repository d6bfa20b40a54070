/*
 * Holds the start-up settings a studio configuration exposes. Each can be set and read on its own,
 * with one coupling: assigning a non-null scenario link also replaces the stored workspace with
 * that link's workspace, so the pair agree after that call.
 */
package ilog.odm.studiosvc;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspace;

import java.net.URL;

/**
 * This class implements the default Decision Center Studio configuration.
 *
 */
public class IloDefaultStudioConfiguration implements IloStudioConfiguration {
    
    /**
     * Copyright string.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    /**
     * Local settings are on unless switched off, while the layout, workspace and scenario link
     * start as null.
     */
    private boolean _useLocalSettings = true;
    private URL _layout; // null by default
    private IloWorkspace _workspace; // null by default
    private IloScenarioLink _scenarioLink;
    
    public boolean getUseLocalSettings() {
        return _useLocalSettings;
    }
    
    public void setUseLocalSettings(boolean useLocalSettings) {
        _useLocalSettings = useLocalSettings;
    }
    
    public URL getInitialLayout() {
        return _layout;
    }
    
    public void setInitialLayout(URL layout) {
        _layout = layout;
    }
    
    public IloWorkspace getInitialWorkspace() {
        return _workspace;
    }
    
    public void setInitialWorkspace(IloWorkspace workspace) {
        _workspace = workspace;
    }
    
    public IloScenarioLink getInitialScenarioLink() {
        return _scenarioLink;
    }
    
    public void setInitialScenarioLink(IloScenarioLink scenarioLink) {
        _scenarioLink = scenarioLink;
        // A null link clears only the link and keeps the workspace as it was. setInitialWorkspace,
        // by contrast, changes the workspace and never touches the link.
        if (scenarioLink != null) {
            // make sure _workspace is correct
            if (scenarioLink.getWorkspace() != _workspace) {
                _workspace = scenarioLink.getWorkspace();
            }
        }
    }
    
}
