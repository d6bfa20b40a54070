/*
 * Scales the fonts of selected Swing components in the application window through a fixed ladder
 * of zoom factors. zoomIn, zoomOut and setZoomIndex clamp an index into that ladder. setZoom then
 * gathers targets from the registered roots: explorer trees, the input error table, and the views
 * found inside tab groups and document panes. It walks each target and hands every JComponent to a
 * type-specific zoomer along with its previous and new factor. Each component keeps the last
 * factor it received in a client property, so later zooms scale relative to it. The chosen level
 * is saved as a percentage string and reapplied when the frame opens, and scenario views met while
 * gathering are queued, refreshed and cleared after each zoom.
 */
package ilog.odm.studio.swing.zoom;

import com.jidesoft.document.DocumentPane;

import ilog.odm.studio.IloJideStatusBar;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.IloAppFrameScenarioView;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTable;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.IloScenarioExplorerTree;
import ilog.odm.studio.swing.inputdata.IloInputErrorTable;
import ilog.odm.studio.swing.util.treetable.JTreeTable;
import ilog.odm.studio.views.IloCSSChartView;
import ilog.odm.studio.views.IloPivotTableView;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloTabularView;
import ilog.odm.studio.views.pivottable.IloPivotTablePane;
import ilog.odm.studio.views.summary.IloMSComparisonView;
import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegend;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.plaf.FontUIResource;

/**
 * Manages zooming of the components of the application window.
 */
public class IloZoomManager {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Client property for the zoom factor of a component.
	 */
	public static final String ZOOM_FACTOR = "ilog.odm.zoom.factor";

	/**
	 * Settings key for the value of the zoom factor.
	 */
	public static final String ZOOM__FACTOR_VALUE = "value";

	/**
	 * Factors must stay in ascending order: getZoomPreferences binary-searches this array, and
	 * canZoomIn/canZoomOut treat its two ends as the limits.
	 */
	private static final float[] _zooms = { 0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f,
			4f };

	// index 2 = 1f = default zoom
	private static final int DEFAULT_ZOOM_INDEX = 2;

	private final IloStudioApplication _application;
	private final List<Component> _rootComponents;
	private IloSettings _settings;
	/**
	 * Starts at the default, so only a move to a different index causes a zoom; if the saved
	 * preference is 100%, the windowOpened call changes nothing.
	 */
	private int _zoomIndex = DEFAULT_ZOOM_INDEX;

	// Keep track of the scenario views to refresh after a zoom
	private final List<IloScenarioView> _scenarioViews;

	/**
	 * Construct a Zoom manager that will handle various zoom interactions
	 * 
	 * @param application
	 *            the application on which this manager will act
	 */
	public IloZoomManager(IloStudioApplication application) {
		_application = application;
		_rootComponents = new ArrayList<Component>();
		// The saved level is applied only when the frame fires windowOpened, so root components
		// added after construction but before opening are included in that first zoom.
		_application.getFrame().addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				IloZoomManager.this.setZoomIndex(getZoomPreferences());
			}
		});
		_scenarioViews = new ArrayList<IloScenarioView>();
	}

	/**
	 * Add a component rooting the search for zoomable components
	 * 
	 * @param rootComponent
	 *            component to add
	 */
	public void addRootComponent(Component rootComponent) {
		_rootComponents.add(rootComponent);
	}

	/**
	 * Get the list of the root components
	 */
	public List<Component> getRootComponents() {
		return _rootComponents;
	}

	/**
	 * @return Can the user zoom in?
	 */
	public boolean canZoomIn() {
		// With seven factors, zooming in is allowed up to index 6 (factor 4).
		return getZoomIndex() < _zooms.length - 1;
	}

	/**
	 * @return Can the user zoom out?
	 */
	public boolean canZoomOut() {
		return getZoomIndex() > 0;
	}

	/**
	 * Make the user zoom in
	 */
	public void zoomIn() {
		setZoomIndex(getZoomIndex() + 1);
	}

	/**
	 * Make the user zoom out
	 */
	public void zoomOut() {
		setZoomIndex(getZoomIndex() - 1);
	}

	// -----------------------------------------------------------------------------
	// Zoom level
	// -----------------------------------------------------------------------------

	/**
	 * @return Get the current zoom factor
	 */
	public float getZoomLevel() {
		return _zooms[getZoomIndex()];
	}

	// -----------------------------------------------------------------------------
	// Zoom index
	// -----------------------------------------------------------------------------

	/**
	 * @return Get the current zoom index in the list of possible zooms
	 */
	public int getZoomIndex() {
		return _zoomIndex;
	}

	/**
	 * Indicate the current zoomIndex
	 * 
	 * @param index
	 *            index for the current zoom
	 */
	public void setZoomIndex(int index) {
		// Out-of-range indexes are clamped, not rejected: zoomIn at index 6 asks for 7, which
		// becomes 6, equals _zoomIndex, and does nothing.
		if (index < 0) {
			index = 0;
		} else if (index >= _zooms.length) {
			index = _zooms.length - 1;
		}
		// Components are rescaled before _zoomIndex changes and the preference is saved; an
		// unchanged index skips all three steps.
		if (index != _zoomIndex) {
			setZoom(_zooms[index]);
			_zoomIndex = index;
			setZoomPreferences(index);
		}
	}

	// -----------------------------------------------------------------------------
	// Low level zoom
	// -----------------------------------------------------------------------------

	protected void setZoom(float newzf) {
		// Targets are gathered again on every zoom, so views opened since the last zoom are
		// included; gathering also refills _scenarioViews for the refresh below.
		List<Component> components = getComponents();
		for (Component component : components) {
			setZoom(component, newzf);
		}
		// After a zoom, some charts might have to be regenerated
		refreshScenarioViews();
	}

	/**
	 * The boolean returned by the three-argument setZoom tells IloSwingHelper.visit whether to go
	 * on into that component's children.
	 */
	protected void setZoom(Component rootComponent, final float newzf) {
		// Compute the new zoom factor
		final Float newZF = newzf;
		IloSwingHelper.visit(rootComponent,
				new IloSwingHelper.ComponentVisitor<JComponent>() {
					@Override
					public boolean visit(JComponent component) {
						// A component never zoomed has no property and counts as factor 1. The new
						// factor is stored before scaling so the next zoom works from it; for
						// example, going from 1.25 to 1.5 passes old 1.25 and new 1.5, a ratio of
						// 1.2.
						Float oldzf = (Float) component
								.getClientProperty(ZOOM_FACTOR);
						if (oldzf == null) {
							oldzf = 1f;
						}
						component.putClientProperty(ZOOM_FACTOR, newZF);
						return setZoom(component, oldzf, newzf);
					}
				});
	}

	protected boolean setZoom(Component component, float oldZoom, float newZoom) {
		// Types are tested in order and the first match wins, so JTreeTable is handled before
		// JTable and IlvLegend before IlvChart; each handled type returns false so its children
		// are skipped, and only unmatched components return true.
		if (oldZoom == newZoom) {
			// Already at this zoom level
			return false;
		}

		if (component instanceof JTreeTable) {
			IloJTreeTableZoomer zoomer = new IloJTreeTableZoomer();
			zoomer.setZoom((JTreeTable) component, oldZoom, newZoom);
			// Delegate processing to other visitors
			return false;
		} else if (component instanceof JTable) {
			IloJTableZoomer zoomer = new IloJTableZoomer();
			zoomer.setZoom((JTable) component, oldZoom, newZoom);
			// Delegate processing to other visitors
			return false;
		} else if (component instanceof JTree) {
			IloJTreeZoomer zoomer = new IloJTreeZoomer();
			zoomer.setZoom((JTree) component, oldZoom, newZoom);
			// Delegate processing to other visitors
			return false;
		} else if (component instanceof JList) {
			IloJListZoomer zoomer = new IloJListZoomer();
			zoomer.setZoom((JList) component, oldZoom, newZoom);
			// Delegate processing to other visitors
			return false;
		} else if (component instanceof JTextPane) {
			IloJTextPaneZoomer zoomer = new IloJTextPaneZoomer();
			zoomer.setZoom((JTextPane) component, oldZoom, newZoom);
			// stop the mechanism here
			return false;
		} else if (component instanceof IloJideStatusBar) {
			IloJComponentZoomer zoomer = new IloJComponentZoomer();
			zoomer.setZoom((JComponent) component, oldZoom, newZoom);
			// stop the mechanism here
			return false;
		}else if (component instanceof IloPivotTablePane) {
			IloPivotTablePaneZoomer zoomer = new IloPivotTablePaneZoomer();
			zoomer.setZoom((IloPivotTablePane) component, oldZoom, newZoom);
			// stop the mechanism here
			return false;
		} else if (component instanceof IlvLegend) {
			IloIlvLegendZoomer zoomer = new IloIlvLegendZoomer();
			zoomer.setZoom((IlvLegend) component, oldZoom, newZoom);
			// stop the mechanism here
			return false;
		} else if (component instanceof IlvChart) {
			IloIlvChartZoomer zoomer = new IloIlvChartZoomer();
			zoomer.setZoom((IlvChart) component, oldZoom, newZoom);
			// stop the mechanism here
			return false;
		} else if (isGanttChart(component.getClass())) {
			// Gantt chart will be set directly and not processed
			return false;
		}
		// Process children
		return true;
	}

	/**
	 * Matches the class by name up the superclass chain, so no compile-time reference to the gantt
	 * class is needed; it ends with false at Object or at a null superclass, such as an
	 * interface's.
	 */
	private boolean isGanttChart(Class<?> clazz) {
		if (clazz == null) {
			return false;
		} else if (clazz.equals(Object.class)) {
			return false;
		} else if (clazz.getName()
				.equals("ilog.views.gantt.IlvHierarchyChart")) {
			return true;
		} else {
			return isGanttChart(clazz.getSuperclass());
		}
	}

	/**
	 * At factor 1, a FontUIResource is derived again at the same size to give a plain Font, which
	 * a look-and-feel update will not replace; other fonts are returned unchanged. Otherwise the
	 * size is scaled, so 12pt at factor 1.5 becomes 18pt.
	 */
	static Font deriveFont(Font font, float factor) {
		if (factor == 1f) {
			if (font instanceof FontUIResource) {
				return font.deriveFont(font.getSize2D());
			} else {
				return font;
			}
		} else {
			float size = font.getSize2D() * factor;
			return font.deriveFont(size);
		}
	}

	/**
	 * @param component
	 *            Component to add
	 */
	public void addComponent(Component component) {
		// Applies the current level to views inside a newly added component, gathered the same way
		// as tabs in getComponents; scenario views queued here are refreshed only at the next
		// zoom.
		List<Component> components = new ArrayList<Component>();
		addTabComponents(components, component);
		for (Component comp : components) {
			// A new component has no stored factor and counts as 1, so at level 1 this does
			// nothing; components already at the current level are also left alone.
			setZoom(comp, getZoomLevel());
		}
	}

	protected List<Component> getComponents() {
		final List<Component> components = new ArrayList<Component>();

		for (Component rootComponent : getRootComponents()) {
			// The visitor returns true everywhere, so the whole tree is searched; explorer trees
			// and the error table are taken whole, while tab groups and document panes contribute
			// only the scenario views inside each tab or document.
			IloSwingHelper.visit(rootComponent,
					new IloSwingHelper.ComponentVisitor<Component>() {
						public boolean visit(Component component) {
							if (component instanceof IloWorkspaceExplorerTreeTable) {
								components.add(component);
							} else if (component instanceof IloScenarioExplorerTree) {
								components.add(component);
							} else if (component instanceof IloInputErrorTable) {
								components.add(component);
							} else if (component instanceof TabGroup) {
								TabGroup tabGroup = (TabGroup) component;
								int count = tabGroup.getTabComponentCount();
								for (int i = 0; i < count; i++) {
									addTabComponents(components,
											tabGroup.getTabComponentAt(i));
								}
							} else if (component instanceof DocumentPane) {
								DocumentPane dPane = (DocumentPane) component;
								int count = dPane.getDocumentCount();
								for (int i = 0; i < count; i++) {
									addTabComponents(components, dPane
											.getDocumentAt(i).getComponent());
								}
							}
							return true;
						}
					});
		}

		return components;
	}

	protected void addTabComponents(final List<Component> components,
			Component tabComponent) {
		// Returning false stops the descent below each scenario view found, so a view is collected
		// once through addViewComponents.
		IloSwingHelper.visit(tabComponent,
				new IloSwingHelper.ComponentVisitor<IloAppFrameScenarioView>() {
					public boolean visit(IloAppFrameScenarioView view) {
						addViewComponents(components, view);
						return false;
					}
				});
	}

	protected void addViewComponents(final List<Component> components,
			IloAppFrameScenarioView view) {
		// Tabular, pivot and CSS chart views contribute their inner tables, panes, lists, legends
		// and charts so each one gets its own zoomer; any other view is added whole and walked
		// generically.
		IloScenarioView viewImplementation = view.getViewImplementation();
		if (viewImplementation instanceof IloTabularView) {
			IloSwingHelper.visit(view,
					new IloSwingHelper.ComponentVisitor<JTable>() {

						@Override
						public boolean visit(JTable table) {
							components.add(table);
							return true;
						}

					});
		} else if (viewImplementation instanceof IloPivotTableView) {
			IloSwingHelper.visit(view,
					new IloSwingHelper.ComponentVisitor<IloPivotTablePane>() {
						@Override
						public boolean visit(IloPivotTablePane ptp) {
							components.add(ptp);
							return true;
						}
					});
		} else if (viewImplementation instanceof IloCSSChartView) {

			IloSwingHelper.visit(view,
					new IloSwingHelper.ComponentVisitor<JList>() {

						@Override
						public boolean visit(JList list) {
							components.add(list);
							return true;
						}
					});
			IloSwingHelper.visit(view,
					new IloSwingHelper.ComponentVisitor<IlvLegend>() {

						@Override
						public boolean visit(IlvLegend legend) {
							components.add(legend);
							return true;
						}
					});
			IloSwingHelper.visit(view,
					new IloSwingHelper.ComponentVisitor<IlvChart>() {

						@Override
						public boolean visit(IlvChart chart) {
							components.add(chart);
							return true;
						}
					});
		} else {
			components.add(view);
		}
		// Every view's implementation is queued here, whatever its type; refreshScenarioViews acts
		// only on chart and comparison views.
		addScenarioView(viewImplementation);
	}

	/**
	 * The settings object is created on first read or write and reused afterwards.
	 */
	private IloSettings getZoomSettings() {
		if (_settings == null) {
			_settings = _application.getIloSettingsManager().createSettings(
					"studioApplication", ZOOM_FACTOR);
		}
		return _settings;
	}

	protected void setZoomPreferences(int index) {
		// Stored as a whole percentage; for example, index 3 (factor 1.25) is saved as "125%".
		getZoomSettings().setString(ZOOM__FACTOR_VALUE,
				(int) (100f * _zooms[index]) + "%");
	}

	protected int getZoomPreferences() {
		String szoom = getZoomSettings()
				.getString(ZOOM__FACTOR_VALUE, "100%");
		float fzoom;
		try {
			// Drops the last character, the percent sign, and parses the rest, so "150%" gives
			// 1.5; a value that is not a number falls back to factor 1.
			fzoom = Integer.parseInt(szoom.substring(0, szoom.length() - 1))
					/ 100f;
		} catch (NumberFormatException e) {
			fzoom = _zooms[DEFAULT_ZOOM_INDEX];
		}
		// An exact match returns its index; otherwise the insertion point is used, which rounds up
		// to the next factor: "110%" gives 1.1, inserts at 3, and yields 1.25, while anything
		// above 4 gives 7, which setZoomIndex clamps to 6.
		int index = Arrays.binarySearch(_zooms, fzoom);
		if (index < 0) {
			index = -(index + 1);
		}
		return index;
	}

	protected void addScenarioView(IloScenarioView view) {
		_scenarioViews.add(view);
	}

	protected void refreshScenarioViews() {
		// Chart views rebuild their data sources and comparison views update their selection;
		// other views are skipped, and the queue is emptied so each gathered view is refreshed
		// once.
		for (IloScenarioView view : _scenarioViews) {
			if (view instanceof IloCSSChartView) {
				((IloCSSChartView) view).regenerateDataSources();
			} else if (view instanceof IloMSComparisonView) {
				((IloMSComparisonView) view).updateCurrentSelection();
			}
		}
		_scenarioViews.clear();
	}
}
