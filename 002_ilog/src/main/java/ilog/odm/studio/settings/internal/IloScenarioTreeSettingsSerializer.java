package ilog.odm.studio.settings.internal;

import ilog.odm.studio.settings.IloSettings;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Cette classe permet de sérialiser les préférence relatives aux scénarios.
 * <p>
 */
public class IloScenarioTreeSettingsSerializer extends IloJTreeSettingsSerializer
{
  
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  /**
   * Expanded paths are kept up to date through addPath and removePath, not written in bulk.
   */
  @Override
  public void writeSettings(JTree tree, IloSettings settings)
  {
    // Nothing to do.
  }
  
  @Override
  protected boolean clearExistingSettingsOnWrite()
  {
    // Keeps stored settings when write is called, as addPath does on empty settings.
    return false;
  }
  
  @Override
  String getRootName(JTree tree)
  {
    return "scenario";
  }
  
  @Override
  protected String[] pathToString(JTree tree, TreePath path)
  {
    String[] pathToString = super.pathToString(tree, path);
    // The first element is always "scenario", matching getRootName, whatever the tree's actual
    // root is.
    pathToString[0] = "scenario";
    return pathToString;
  }
  
  /**
   * Cette méthode enlève le path tree du tree settings
   * 
   * @param tree
   * @param settings
   * @param closedPath
   */
  public void removePath(JTree tree, IloSettings settings, TreePath closedPath)
  {
    String[] pathElements = pathToString(tree, closedPath);
    boolean remove = true;
    // Expects at least one child holding at least one child; otherwise the array access throws.
    IloSettings expandedPathSettings = settings.getChildren()[0].getChildren()[0];
    for (IloSettings pathSettings : expandedPathSettings.getChildren())
    {
      remove = true;
      IloSettings[] elements = pathSettings.getChildren();
      // A stored path is removed when the closed path is a prefix of it. Closing [scenario, a]
      // removes [scenario, a] and [scenario, a, b] but keeps [scenario, b] and any shorter path.
      if (pathElements.length <= elements.length)
      {
        for (int i = 0; i < elements.length; i++)
        {
          if (!elements[i].getString("name").equals(pathElements[i]))
          {
            remove = false;
            break;
          }
          if (pathElements.length == i + 1)
          {
            break;
          }
        }
        if (remove)
        {
          expandedPathSettings.removeChild(pathSettings);
        }
      }
    }
  }
  
  /**
   * Cette méthode ajoute le path du tree au tree settings
   * 
   * @param tree
   * @param settings
   * @param path
   */
  public void addPath(JTree tree, IloSettings settings, TreePath path)
  {
    IloSettings[] expandedPathSettings = settings.getChildren();
    IloSettings expandedPath = null;
    // With no settings yet, write creates the "tree" child that is read next.
    if (expandedPathSettings.length == 0)
    {
      // empty tree settings, create tree/expandedPath
      write(tree, settings);
      expandedPath = newExpandedPathSettings(tree, settings.getChildren("tree")[0]);
    }
    else
    {
      expandedPath = getExpandedPathSettings(tree, settings.getChildren()[0]);
      if (expandedPath == null)
      {
        // no expanded path yet, create one
        expandedPath = newExpandedPathSettings(tree, settings.getChildren("tree")[0]);
      }
    }
    // A new path is appended on every call; duplicates are not checked.
    IloSettings pathSettings = expandedPath.addChild("path");
    String[] pathElements = pathToString(tree, path);
    for (String name : pathElements)
    {
      pathSettings.addChild("element").setString("name", name);
    }
  }
}
