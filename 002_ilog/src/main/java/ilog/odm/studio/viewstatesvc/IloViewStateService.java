/*
 * Extends the dashboard service with view handling for a Swing frame. It opens, closes and
 * activates views by id, loads and saves a layout through streams, and controls an initial
 * display.
 */
package ilog.odm.studio.viewstatesvc;

import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloStaticView;
import ilog.odm.studio.views.IloView;

import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFrame;

public interface IloViewStateService extends IloDashboardService
{
  static public final String COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012";

  /**
   * Passed to loadLayout to choose whether the call covers scenario views, static views or both.
   */
  static public enum LayoutMode {
    SCENARIO_VIEWS,
    STATIC_VIEWS,
    ALL};

	void loadLayout(InputStream layout, LayoutMode layout_mode);
	void saveLayout(OutputStream layout_output);
  void addViewStateListener(IloViewStateListener list);
  void removeViewStateListener(IloViewStateListener list);

	IloView openView(String id);
	void closeView(String id);
	boolean isViewVisible(String id);
	IloScenarioView getActiveView();
	void setActiveView(String id);
	IloStaticView getActiveStaticView();
	JFrame getFrame();
	
	boolean isShowInitital();
	void setShowInitial(boolean show);
	void showInitial();
}
