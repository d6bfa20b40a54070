/*
 * Lays out exactly two child configurations side by side or stacked in a JSplitPane, and keeps the
 * divider position as a fraction of the pane's usable length rather than in pixels.
 * installComponents checks which children hold visible components: with both, it adds the split
 * pane and installs each child into one of the pane's two panels; with only one, it removes the
 * pane and installs that child straight into the container. Listeners update the fraction when the
 * divider moves or changes size. The fraction is written back to the pane only once the pane is
 * displayed, through displayListener or SplitPane.doLayout. read and readParameters build a new
 * pane from the stored orientation and fraction, and write and writeParameters save them.
 */
package ilog.powerops.swing.tabgroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.w3c.dom.Element;

class SplitConfiguration extends Configuration {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Its two sides hold the non-opaque BorderLayout panels built by _createSplitPane. It stays
	 * null after the no-argument constructor until read or readParameters runs.
	 */
	private JSplitPane splitPane;
	private int orientation;
	/**
	 * Divider position as a fraction of the pane's length minus the divider size. 0.5 centres the
	 * divider, and this is the value that write and writeParameters save.
	 */
	private double proportionalLocation = 0.5;
	
	private PropertyChangeListener dividerListener;
	private DisplayableComponentListener displayListener;
	
	public static final int HORIZONTAL_SPLIT = 0;
	public static final int VERTICAL_SPLIT = 1;
	
	public SplitConfiguration(
			int orientation,
			double proportionalLocation){
		this(orientation);
		// The fraction is assigned after this(orientation) because init leaves it alone, so it
		// replaces the 0.5 default.
		this.proportionalLocation = proportionalLocation;
	}
	public SplitConfiguration(
			int orientation){
		init(_createSplitPane(orientation), orientation);
	}
	public SplitConfiguration() {
		init(null, SplitConfiguration.HORIZONTAL_SPLIT);
	}
	private void init(JSplitPane splitPaneParam, int orientation){
		this.splitPane = splitPaneParam;
		this.orientation = orientation;
		// Recomputes the fraction whenever the divider location property changes, dividing the
		// location by the extent left after the divider. For example, a horizontal pane 410 pixels
		// wide with a 10-pixel divider at 200 gives 200 / 400 = 0.5.
		dividerListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (JSplitPane.DIVIDER_LOCATION_PROPERTY.equals(evt.getPropertyName())){
					if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
						proportionalLocation = ((double)splitPane.getDividerLocation()) / ((double)splitPane.getHeight() - splitPane.getDividerSize() );
					} else {
						proportionalLocation = ((double)splitPane.getDividerLocation()) / ((double)splitPane.getWidth() - splitPane.getDividerSize() );
					}
				}
			}
		};
		
		// Applies the stored fraction when the pane itself is reported displayed, or when another
		// component is reported while the pane is already displayed. Otherwise it re-attaches to
		// the pane, so the fraction is applied once the pane appears.
		displayListener = new DisplayableComponentListener() {
			public void componetDisplayed(Component c) {
				if(c == splitPane){
					setSplitLocation();
				} else if (DisplayableComponentListener.IsDisplayed(splitPane)) {
					setSplitLocation();
				} else {
					attach(splitPane);
				}
			}
		};
	}
	
	public void installComponents(Container container) {
		super.installComponents(container);
		
		// With any count other than two, only what super.installComponents did remains, and a
		// message is printed.
		if(getConfigurationCount() != 2){
			System.err.println("Split configurations must have 2 child configs");
			return;
		}
		
		Configuration left = getConfiguration(0);
		Configuration right = getConfiguration(1);
		
		// When neither child shows anything, the pane is removed and nothing else is installed.
		// When exactly one child shows something, that child takes the container directly.
		if (!left.containsVisibleComponent()) {
			if (!right.containsVisibleComponent()) {
				removeSplitPane(container);
			} else {
				removeSplitPane(container);
				right.installComponents(container);
			}
		} else {
			if (!right.containsVisibleComponent()) {
				removeSplitPane(container);
				left.installComponents(container);
			} else {
				addSplitPane(container);
				// The casts rely on the left and right components being the JPanel slots created
				// in _createSplitPane.
				getConfiguration(0).installComponents((Container) splitPane.getLeftComponent());
				getConfiguration(1).installComponents((Container) splitPane.getRightComponent());
				// JSplitPane.setDividerLocation(double) works from the pane's current size, so the
				// fraction is applied now only if both the container and the pane are displayed.
				// Otherwise displayListener is attached to the container if it is not displayed,
				// or else to the pane.
				if(DisplayableComponentListener.IsDisplayed(container)){
					if(DisplayableComponentListener.IsDisplayed(splitPane)){
						setSplitLocation();
					} else {
						displayListener.attach(splitPane);
					}
				} else {
					displayListener.attach(container);
				}
			}
		}
	}
	public void uninstallComponents(Container container) {
		super.uninstallComponents(container);
		// Listeners are removed only when removeComponent returns true, which matches the
		// attachment made in addSplitPane.
		if (removeComponent(container, splitPane)) {
			splitPane.removePropertyChangeListener(dividerListener);
			displayListener.detach();
		}
	}
	
	private void setSplitLocation() {
		// The divider listener is detached while the location is set. Otherwise the programmatic
		// change would overwrite the stored fraction with a value recomputed from rounded pixel
		// positions.
		splitPane.removePropertyChangeListener(dividerListener);
		splitPane.setDividerLocation(proportionalLocation);
		splitPane.addPropertyChangeListener(dividerListener);
	}
	
	private void addSplitPane(Container container) {
		if (addComponent(container, splitPane)) {
			splitPane.addPropertyChangeListener(dividerListener);
		}
	}
	
	private void removeSplitPane(Container container) {
		if (removeComponent(container, splitPane)) {
			splitPane.removePropertyChangeListener(dividerListener);
			displayListener.detach();
		}
	}
	
	public void read(Element element, TabGroupArea.ComponentSerializer serializer, TabGroupArea area, TabGroupArea.Version version) {
		// getAttribute returns an empty string for a missing attribute, so any value other than
		// "vertical" means horizontal.
		String orientationValue = element.getAttribute("orientation");
		if ("vertical".equals(orientationValue)) {
			orientation = VERTICAL_SPLIT;
		} else {
			orientation = HORIZONTAL_SPLIT;
		}
		String location = element.getAttribute("location");
		if (location == null || location.length() == 0) {
			proportionalLocation = 0.5;
		} else {
			// Double.parseDouble throws NumberFormatException for text that is not a number.
			proportionalLocation = Double.parseDouble(location);
		}
		
		// The pane is rebuilt with the orientation just read before super.read reads the children.
		splitPane = _createSplitPane(orientation);
		
		super.read(element, serializer, area, version);
	}
	
	public void write(Element element, TabGroupArea.ComponentSerializer serializer, TabGroupArea area) {
		element.setAttribute("orientation", orientation == HORIZONTAL_SPLIT ? "horizontal" : "vertical");
		element.setAttribute("location", Double.toString(proportionalLocation));
		super.write(element, serializer, area);
	}
	
	public void readParameters(StringSerializer ctx){
		// Parameters are consumed in the order writeParameters emits them, orientation first.
		// Unlike read, anything other than "horizontal", including a missing value, means
		// vertical.
		orientation = "horizontal".equals(ctx.nextParameter()) ? HORIZONTAL_SPLIT : VERTICAL_SPLIT;
		proportionalLocation = Double.parseDouble(ctx.nextParameter());
		splitPane = _createSplitPane(orientation);
	}
	protected void writeParameters(StringSerializer ctx){
		ctx.writeParameters(
				orientation == HORIZONTAL_SPLIT ? "horizontal" : "vertical", 
				Double.toString(proportionalLocation));
	}
	
	/**
	 * Returns 3 with no children. With one child it swaps itself for that child in the parent and
	 * returns 4. Otherwise it returns 1 when a visible component is contained and 2 when none is.
	 */
	public int updateStructure(Container container, TabGroupArea area) {
		super.updateStructure(container, area);
		switch (getConfigurationCount()) {
      case 0:
        return 3;
      case 1:
        getParentConfiguration().replaceConfiguration(this, getConfiguration(0));
        return 4;
      default:
      	return containsVisibleComponent() ? 1 : 2;
    }
	}
	
	protected JSplitPane createSplitPane(int orientation) {
		// The local constants (horizontal 0, vertical 1) differ from JSplitPane's, so they are
		// mapped here. Subclasses may override this method to supply another pane.
		return new SplitPane(orientation == HORIZONTAL_SPLIT ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
	}
	
	/**
	 * Fills both sides with non-opaque BorderLayout panels, which installComponents uses as the
	 * children's containers. A listener that stays attached for the pane's life keeps the fraction
	 * in step with changes to the divider size.
	 */
	private JSplitPane _createSplitPane(int orientation) {
		JSplitPane splitPane = createSplitPane(orientation);
		JPanel container = new JPanel(new BorderLayout());
		container.setOpaque(false);
		splitPane.add(container, JSplitPane.LEFT);
		container = new JPanel(new BorderLayout());
		container.setOpaque(false);
		splitPane.add(container, JSplitPane.RIGHT);
		
		splitPane.addPropertyChangeListener(
			new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt){
					if(JSplitPane.DIVIDER_SIZE_PROPERTY.equals(evt.getPropertyName())){
						updateProportionalLocation();
					}
				}
			});
		return splitPane;
	}
	
	/**
	 * Uses the same formula as dividerListener: the location divided by the height or width less
	 * the divider size.
	 */
	private void updateProportionalLocation() {
		if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			proportionalLocation = ((double) splitPane.getDividerLocation()) / (splitPane.getHeight() - splitPane.getDividerSize());
		} else {
			proportionalLocation = ((double) splitPane.getDividerLocation()) / (splitPane.getWidth() - splitPane.getDividerSize());
		}
	}
	
	/**
	 * Prints this node, then each child with four more spaces of indent.
	 */
	void trace(String indent) {
		System.out.println(indent + "split [orientation='" + 
				(orientation == HORIZONTAL_SPLIT ? "HORIZONTAL" : "VERTICAL") + "', " +
				"location='" + proportionalLocation + "'" + 
				"]");
		for (int iConfig = 0; iConfig < getConfigurationCount(); iConfig++) {
			Configuration node = getConfiguration(iConfig);
			node.trace(indent + "    ");
		}
	}
	
	@SuppressWarnings("serial")
  private class SplitPane extends JSplitPane {
		public SplitPane(int newOrientation){
			super(newOrientation);
	    this.setOpaque(false);
		}
		public void doLayout(){
			// JSplitPane reports a negative divider location until one is set. So the first layout
			// stops waiting for display and applies the stored fraction before laying out.
			if(getDividerLocation() < 0){
				displayListener.detach();
				setSplitLocation();
			}
			super.doLayout();
		}
	}
}
