package ilog.odm.studio.rules.ui.util;

import ilog.odm.studio.rules.util.prefs.IlrPreferences;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 *
 * A "drop-down" button, much like a combo box, except
 * that it is made out of a button that displays a popup
 * menu item.
 *
 *
 */
public class IlrComboButton extends IlrToggleButton {

	public final static String	COPYRIGHT_NOTICE =
	  "Copyright IBM Corporation 2005,2012";

	// icon that indicates arrow button
	private final Icon comboArrowIcon =
	  IlrUIPreferences.getIcon("ui.util.comboButton.arrow.icon");
	
	// drop down menu for the combo button
	private JPopupMenu popup;
	
	// currently selected item
	private Object selectedItem;
	
	// menu item listener
	private ActionListener menuItemListener;
	
	// listeners notified when the user selects an item
	private ArrayList itemSelectedListeners;
	
	// are the menu items sorted?
	private boolean sorted;
	
	// separator count. For now just assumes X pixels each.
	private int separatorCount;
	
	// has the popup menu listener been registered?
	private boolean popupListenerAdded;
	
    /**
     * Creates an <code>IlrComboButton</code> with default text
     * and no icon.
     */
	public IlrComboButton() {
    	this("", null);
    }
	
	 /**
     * Creates an <code>IlrComboButton</code> with specified
     * text and no icon.
     */
	public IlrComboButton(String text) {
    	this(text, null);
    }
	
	 /**
     * Creates an <code>IlrComboButton</code> with specified
     * text and icon.
     */
	public IlrComboButton(String text, Icon icon) {
    	super(icon);
    	setText(text);
    	setHorizontalAlignment(SwingConstants.LEFT);
    	// The preferred width is the full screen width, so a layout that honours preferred sizes
    	// stretches the button as far as it can. The height is fixed at 25 pixels.
    	setPreferredSize(new Dimension( (int)getToolkit().getScreenSize().getWidth(), 25));
    	sorted = IlrPreferences.getBoolean("ui.util.comboButton.sort", true);
    	separatorCount = 0;
    }
	
	protected void makeButton()
    {
        // The custom UI is installed only outside the XP look and feel. It is set before the
        // superclass builds the button.
        if (!isXPLookAndFeel()) setUI(new ComboButtonUI());

        super.makeButton();
    }
    
    public Insets getInsets() {
    	Insets insets = super.getInsets();
    	// The extra 15 pixels on the right keep the text clear of the arrow icon that paint draws
    	// in that strip.
    	Insets newInsets = new Insets(insets.top, insets.left, insets.bottom, insets.right + 15);
    	return newInsets;
    }
    
    /**
     * A new Insets is returned, so the caller's ins object never carries the extra 15 pixels.
     */
    public Insets getInsets( Insets ins ) {
    	Insets insets = super.getInsets(ins);
    	Insets newInsets = new Insets(insets.top, insets.left, insets.bottom, insets.right + 15);
    	return newInsets;
    }

    /** 
     * Set the selected item in the combo button 
     */
    public void setSelectedItem(Object item) {
        this.selectedItem = item;
    }

    /** 
     * Get the selected item in the combo button 
     */
    public Object getSelectedItem() {
        return selectedItem;
    }

    /**
     * Add an item to the popup using desc as the menu item text and item as the data object.
     */
    public void addItem(Object item, String desc) {
        // The popup and the shared item listener are created lazily on the first addItem.
        if (popup == null) {
            popup = new JPopupMenu();
            popup.setInvoker(this);
        }
        if (menuItemListener == null) {
            menuItemListener = new MenuItemActionListener();
        }
        MenuItem menuItem = new MenuItem(desc);
        menuItem.setData(item);
        menuItem.addActionListener(menuItemListener);
        // With sorting on, every add re-sorts and rebuilds the whole menu, so adding n items costs
        // n full sorts.
        if (isSorted()) {
            sortItem(menuItem);
        } else {
            popup.add(menuItem);
        }
    }

    /**
     * Sort the list.
     */
    private void sortItem(JMenuItem item) {
        Component[] comps = popup.getComponents();
        if (item != null) {
            Component[] newList = new Component[comps.length + 1];
            System.arraycopy( comps, 0, newList, 0, comps.length );
            newList[comps.length] = item;
            // The order is case-sensitive String order, so "Zeta" sorts before "alpha". A
            // separator sorts as empty text.
            Arrays.sort(newList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    String text1 = (o1 instanceof JMenuItem) ? ((JMenuItem)o1).getText() : "";
                    String text2 = (o2 instanceof JMenuItem) ? ((JMenuItem)o2).getText() : "";
                    return text1.compareTo(text2);
                }
            });
            // The components are cleared and re-added in sorted order. newList keeps the
            // references across removeAll, and the separators stay counted.
            int separators = separatorCount;
            removeAllItems();
            separatorCount = separators;
            for ( int iComp = 0 ; iComp < newList.length ; iComp++ ) {
                popup.add(newList[iComp]);
            }
        }
    }

    /**
     * Adds a separator to the menu.
     */
    public void addSeparator() {
        popup.add(new JSeparator());
        // showPopup subtracts this count so separators get no 25-pixel row in the computed height.
        separatorCount++;
    }
	
	/**
	 * Removes all the data from the drop-down menu.
	 */
	public void removeAllItems() {
	   if (popup != null) {
	       popup.removeAll();
	   }
	   // The count is reset along with the popup contents.
	   separatorCount = 0;
	}
	
	/**
	 * @return whether or not the menu items are sorted
	 */
	public boolean isSorted() {
		return sorted;
	}
	
	/**
	 * @param sorted whether or not the menu items are sorted
	 */
	public void setSorted(boolean sorted) {
		// This affects only items added afterwards. Existing items keep their current order.
		this.sorted = sorted;
	}
	
	/**
	 * Allows the popup to be displayed programmatically.
	 *
	 */
	public void showPopup() {
	    if (popup != null) {
	        // The popup opens directly below the button. getLocationOnScreen requires the button
	        // to be showing on screen.
	        Point org = getLocationOnScreen();
	        popup.setLocation(org.x, org.y + getBounds().height);
	        double pw = popup.getPreferredSize().getWidth();
	        double w = getWidth();
	        // The popup is widened to the button width only when it is narrower. Each
	        // non-separator item gets 25 pixels: 5 components with 1 separator give 25 * 4 = 100
	        // pixels.
	        if (pw < w) {
    	        int count = popup.getComponentCount();
    	        popup.setPreferredSize(new Dimension(getWidth(), 25 * (count - separatorCount) ));
    	    }
	        popup.setVisible(true);
	        // The forced size is cleared once shown, so the next show starts again from the
	        // natural size.
	        popup.setPreferredSize(null);
	        // When the menu closes or is cancelled, the toggle is deselected. Outside XP, the
	        // border is reset to raised and left unpainted.
	        if (!popupListenerAdded) {
	        popupListenerAdded = true;
	        popup.addPopupMenuListener(new PopupMenuListener() {
	            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }
	            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    setSelected(false);
                    if (!isXPLookAndFeel()) {
                        setBorder(IlrToggleButton.WINDOWS_RAISED);
                        setBorderPainted(false);
                    }
	            }
	            public void popupMenuCanceled(PopupMenuEvent e) {
	                setSelected(false);
                    if (!isXPLookAndFeel()) {
                        setBorder(IlrToggleButton.WINDOWS_RAISED);
                        setBorderPainted(false);
                    }
	            }
	        });
	        }
	    }
	}

    /** 
     * Add an itemSelectedListener. 
     */
    public void addItemSelectedListener(ActionListener a) {
        // The list is created on the first registration. A null list means no listeners.
        if (itemSelectedListeners == null) {
            itemSelectedListeners = new ArrayList();
        }
        itemSelectedListeners.add(a);
    }

    /** 
     * Remove an itemSelectedListener.
     */
    public void removeItemSelectedListener(ActionListener a) {
        if (itemSelectedListeners != null) {
            itemSelectedListeners.remove(a);
        }
    }

    /** 
     * Remove all itemSelectedListeners.
     */
    public void removeAllItemSelectedListeners() {
        if (itemSelectedListeners != null) {
            itemSelectedListeners.clear();
        }
    }

	/**
	 * Paints the arrow button.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		// bounds of draw area
        Insets insets = super.getInsets();
        // super.getInsets() leaves out the 15-pixel arrow margin, so the arrow is placed at the
        // far right of the content area.
        int width = getWidth() - (insets.left + insets.right);
        int height = getHeight() - (insets.top + insets.bottom);

        // Nothing is drawn when the insets leave no room.
        if(height <= 0 || width <= 0) {
            return;
        }

        int left = insets.left;
        int top = insets.top;
        int right = left + (width - 1);
        int bottom = top + (height - 1);
                 
        // paint the icon
        int iconWidth = 0, iconLeft = left;
        iconWidth = comboArrowIcon.getIconWidth();
        int iconHeight = comboArrowIcon.getIconHeight();
        int iconTop = 0;
        iconLeft = left + (width - 1) - iconWidth;
        // The icon is centred vertically. With top 2, bottom 22 and an icon 8 high: 2 + 10 - 4 =
        // 8.
        iconTop = top + (bottom - top) / 2 - iconHeight / 2;
        comboArrowIcon.paintIcon(this, g, iconLeft, iconTop);
	}
	
	/**
	 * ActionListener that listens for popup menu items to be selected.
	 *
	 */
	class MenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
		    // Only MenuItem instances get this listener, in addItem.
		    MenuItem mItem = (MenuItem)ev.getSource();
		    // The selection and text are updated before the listeners run, so the listeners can
		    // read getSelectedItem.
		    setSelectedItem(mItem.getData());
		    setText(mItem.getText());
		    // forward the selection to the item selected listeners with this button as source
		    for ( int i = 0 ; itemSelectedListeners != null && i < itemSelectedListeners.size() ; i++ ) {
	            ActionListener l = (ActionListener)itemSelectedListeners.get(i);
	            // Each listener gets a fresh event whose source is the combo button. The id,
	            // command and modifiers are kept from the menu event.
	            ActionEvent anEvent = new ActionEvent(IlrComboButton.this, ev.getID(),ev.getActionCommand(),ev.getModifiers());
	            l.actionPerformed(anEvent);
   		    }
		}
	}
	
	/**
	 * MenuItem class which allows you to set the data attribute.
	 *
	 */
	class MenuItem extends JMenuItem {
	    Object data;
	    
	    MenuItem() { super(); }
	    /**
         * Creates a <code>MenuItem</code> with the specified icon
         * and no text.
         */
	    MenuItem(Icon icon) {
	    	super(icon);
	    }
	    /**
	     * Creates a <code>MenuItem</code> with the specified
	     * text and icon.
	     */
	    MenuItem(String text, Icon icon) {
	        super(text, icon);
	    }
	    /**
	     * Creates a <code>MenuItem</code> with the specified
	     * text and mnemonic.
	     */
	    MenuItem(String text, int mnemonic) {
	        super(text, mnemonic);
	    }
	    /**
	     * Creates a <code>MenuItem</code> with the specified
	     * text and no icon.
	     */
	    MenuItem(String text) {
	        super(text);
	    }
	    /** Gets the data */
	    public Object getData() {
	        return data;
	    }
	    /** Sets the data */
	    public void setData(Object data) {
	        this.data = data;
	    }
	}
	
	private static class ComboButtonUI extends BasicToggleButtonUI {
        /**
         * createUI returns this one shared instance, but makeButton installs a new instance for
         * each button.
         */
        private final static ComboButtonUI comboButtonUI = new ComboButtonUI();

        private static final String propertyPrefix = "Button.";

	    public static ComponentUI createUI(JComponent c) {
	        return comboButtonUI;
	    }
    
    	protected void installDefaults(AbstractButton b) {
    		super.installDefaults(b);
    		// There is no gap between the icon and the text.
    		defaultTextIconGap = 0;
    	}
    
    	/**
    	 * Paints the text
    	 */
    	protected void paintText(Graphics g, JComponent c, Rectangle textRect,
                              String text) {
    		AbstractButton b = (AbstractButton) c;
    		ButtonModel model = b.getModel();
    		FontMetrics fm = g.getFontMetrics();
    		if(model.isEnabled()) {
                g.setColor(b.getForeground());
                // Enabled text is shifted by the text shift offset, as for a pressed button.
                BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset());
            } else {
                // draw warped, disabled text
                g.setColor(b.getBackground().brighter());
                // Disabled text is drawn twice: brighter in place, then darker one pixel up and
                // left, which gives an etched look.
                BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), textRect.x, textRect.y + fm.getAscent());
                g.setColor(b.getBackground().darker());
                BasicGraphicsUtils.drawString(g, text, model.getMnemonic(), textRect.x - 1, textRect.y + fm.getAscent() - 1);
            }
    	}	
	}
}
