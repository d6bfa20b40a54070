/*
 * Base class for the mapping item panels. It holds the owning IloViewMappingPanel, which supplies
 * the view mapper, mapping model, page and string resources, plus the MappingInfo being edited. A
 * counter of initialization locks lets subclasses tell programmatic widget updates from user
 * edits: initialize wraps setInfo in startInitialize and stopInitialize, and subclass listeners
 * consult isInitializing. Subclasses implement updateMappingItemName and extend setInfo to fill
 * their widgets.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import ilog.odm.dom.IloDomModelManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.odm.studio.views.mapping.IloViewMappingModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public abstract class IloMappingItemPanel
    extends JPanel {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

  private final IloViewMappingPanel _viewMappingPanel;
  private MappingInfo _info;
  /**
   * A counter rather than a flag, so nested start and stop pairs work: after two starts and one
   * stop, isInitializing is still true.
   */
  private final AtomicInteger _initializationLocks = new AtomicInteger(0);

  public IloMappingItemPanel(final IloViewMappingPanel viewMappingPanel) {
    super(new BorderLayout(6, 12));

    _viewMappingPanel = viewMappingPanel;

    // A dark line border around inner padding of 0 top, 12 left, 6 bottom and 6 right pixels.
    setBorder(new CompoundBorder(new LineBorder(UIManager.getColor("controlDkShadow")),
                                 new EmptyBorder(0, 12, 6, 6)));
  }

  protected JLabel createPropertyLabel(String text) {
    final JLabel label = new JLabel(text);
    label.setVerticalAlignment(SwingConstants.CENTER);
    return label;
  }

  public static String getString(String key) {
    return IloViewMappingPanel.getString(key);
  }

  protected IloViewMapper getViewMapper() {
    return _viewMappingPanel.getViewMapper();
  }

  protected IloViewMappingModel getMappingModel() {
    return _viewMappingPanel.getMappingModel();
  }

  protected IloModelMappingPage getModelMappingPage() {
    return _viewMappingPanel.getMappingPage();
  }

  public IloViewMappingPanel getViewMappingPanel() {
    return _viewMappingPanel;
  }

  /**
   * Default preferred width in pixels of fields made by createTextField; subclasses may override
   * it.
   */
  protected int getDefaultTextFieldSize() {
    return 120;
  }

  /**
   * Fixes the preferred width while keeping the preferred height that the look and feel gives.
   */
  protected JTextField createTextField() {
    JTextField textField = new JTextField();

    textField.setPreferredSize(new Dimension(getDefaultTextFieldSize(),
                                             textField.getPreferredSize().height));

    return textField;
  }

  /**
   * Runs setInfo under the initialization lock, so the widget updates a subclass makes there do
   * not issue commands.
   */
  public void initialize(MappingInfo info) {
    startInitialize();
    setInfo(info);
    stopInitialize();
  }

  /**
   * Each call must be matched by one stopInitialize, or isInitializing stays true.
   */
  public void startInitialize() {
    _initializationLocks.incrementAndGet();
  }

  public void stopInitialize() {
    _initializationLocks.decrementAndGet();
  }

  public boolean isInitializing() {
    return _initializationLocks.get() != 0;
  }

  /**
   * Null until setInfo is first called.
   */
  public MappingInfo getInfo() {
    return _info;
  }

  public void setInfo(MappingInfo info) {
    _info = info;
  }

  protected abstract void updateMappingItemName(String name);

  /**
   * Reaches the application through the mapping page, while getModelManager goes through the
   * mapping model.
   */
  protected IloODMApplication getApplication() {
    return getViewMappingPanel().getMappingPage().getApplication();
  }

  protected IloDomModelManager getModelManager() {
    return getViewMappingPanel().getMappingModel().getModelManager();
  }
}
