package ilog.powerops.swing.tabgroup.plaf;

import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupArea;
import ilog.powerops.swing.tabgroup.TabGroupAreaGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class DragAndDropManager {
    public static final String COPYRIGHT_NOTICE =
    	"Copyright Example Corp 2005,2012";
    
    private TabGroupTabBar tabBar=null;
    private TabGroup tabGroup=null;
    private final DragSource dragSource;
    private final DragGestureListener dgListener;
    private final DragSourceListener dsListener;
    private final TabSelectionListener tabSelectionListener;
    private final PropertyChangeListener areaListener;
    private DragGestureRecognizer dgRecognizer;

    /**
     * Constant defining the width for the activation of the split
     * operation.
     */
    public final static int HORIZONTAL_SPLIT_ACTIVATION_WIDTH = 75;
    
    /**
     * Constant defining the height for the activation of the split
     * operation.
     */
    public final static int VERTICAL_SPLIT_ACTIVATION_HEIGHT = 75;
    /**
     * Property key for an {@link DropTarget}.
     * The {@link DropTarget} is the glasspane of the groups area.
     */
    private final String DROP_TARGET_PROPERTY = "GroupDropTarget"; //$NON-NLS-1$
    private static Cursor TAB_CURSOR;
    private static Cursor SPLIT_RIGHT_CURSOR;
    private static Cursor SPLIT_BOTTOM_CURSOR;
    
    static {
		Toolkit tk = Toolkit.getDefaultToolkit();
		URL imageFile = DragAndDropManager.class.getResource("cursor-tab.gif"); //$NON-NLS-1$
		Image image = tk.getImage(imageFile);
		// Each cursor's hotspot is at the image's top-left corner.
		TAB_CURSOR = tk.createCustomCursor(image, new Point(0,0), "Tab Group Tab"); //$NON-NLS-1$
		imageFile = DragAndDropManager.class.getResource("cursor-right.gif"); //$NON-NLS-1$
		image = tk.getImage(imageFile);
		SPLIT_RIGHT_CURSOR = tk.createCustomCursor(image,  new Point(0,0), "Tab Group Split Right"); //$NON-NLS-1$
		imageFile = DragAndDropManager.class.getResource("cursor-bottom.gif"); //$NON-NLS-1$
		image = tk.getImage(imageFile);
		SPLIT_BOTTOM_CURSOR = tk.createCustomCursor(image, new Point(0,0), "Tab Group Split Bottom"); //$NON-NLS-1$
    }
    
    
    public final static boolean ACTIVE = true;


    public DragAndDropManager(TabGroup tabGroup, TabGroupTabBar tabBar) {
        dragSource = DragSource.getDefaultDragSource();
        dgListener = new TabDragGestureListener();
        dsListener = new TabDragSourceListener();
        tabSelectionListener = new TabSelectionListener();
        // When the group moves to another area, that area gets its drop target too. A null new
        // area is ignored.
        areaListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("Area".equals(evt.getPropertyName())) { //$NON-NLS-1$
					TabGroupArea area = (TabGroupArea) evt.getNewValue();
					if (area != null) {
						attachArea(area);
					}
				}
			}
        };

        // ACTIVE gates whether a new manager hooks itself up at construction.
        if (ACTIVE) {
            attach(tabGroup, tabBar);
        }
    }

    /**
     * <code>attach</code> hooks up the drag gesture recognizer.
     * 
     * @param tabGroup
     *            the tab group.
     * @param tabBar
     *            the group tab bar
     */
    public void attach(TabGroup tabGroup, TabGroupTabBar tabBar) {
        // Attaching the same group again is a no-op, which avoids adding duplicate listeners.
        if (this.tabGroup == tabGroup) {
            return;
        }
        // clean the old tabbar
        if (this.tabBar != null) {
        	this.tabBar.removeMouseListener(tabSelectionListener);
        	this.tabBar.removeMouseMotionListener(tabSelectionListener);
        }
        if (dgRecognizer != null) {
        	dgRecognizer.setComponent(null);
        	dgRecognizer = null;
        }
        if (this.tabGroup != null) {
        	this.tabGroup.removePropertyChangeListener("Area", areaListener); //$NON-NLS-1$
        }
        this.tabBar = tabBar;
        this.tabGroup = tabGroup;
        
        // With a null group, the old bar's mouse listeners are removed and nothing new is
        // registered.
        if (this.tabGroup != null) {
        	this.tabBar.addMouseListener(tabSelectionListener);
        	this.tabBar.addMouseMotionListener(tabSelectionListener);
        
        	dgRecognizer = dragSource.createDefaultDragGestureRecognizer(tabBar, // component where drag originates
        			DnDConstants.ACTION_COPY_OR_MOVE, // actions
        			dgListener); // drag gesture listener
        	tabGroup.addPropertyChangeListener("Area", areaListener); //$NON-NLS-1$
        
        	if (tabGroup.getArea() != null) {
        		attachArea(tabGroup.getArea());
        	}
        }
    }
    
    public void attachArea(TabGroupArea area) {
    	// Create a drop target listener
    	// add a drop target to the glass pane
        DropTarget dropTarget = (DropTarget) area.getClientProperty(DROP_TARGET_PROPERTY);
        // One DropTarget per area, cached in a client property. Several groups in one area, or
        // repeated attach calls, therefore share it.
        if (dropTarget == null) {
            dropTarget = new DropTarget(area.getGlassPane(), DnDConstants.ACTION_MOVE,
                    new GlasspaneDropTargetListener(area), true);
        	area.putClientProperty(DROP_TARGET_PROPERTY, dropTarget);
        }
    }


	// A DragGestureListener describes the object interested in being notified when a
    // drag gesture on one of the objects of interest has been recognized. When the drag
    // gesture has been recognized, the DragGestureEvent is passed to the listener.
    class TabDragGestureListener implements DragGestureListener {
        public TabDragGestureListener() {
        }

        /**
         * Called when the user has performed a DragGesture gesture on an object
         * which this listener is monitoring. This metod SHOULD call the
         * startDrag method on the DragGestureEvent that is passed to it. If
         * the application does not call startDrag, a toolkit error will be
         * thrown.
         * 
         * @param e
         *            the DragGestureEvent.
         */
        public void dragGestureRecognized(DragGestureEvent e) {
            // Only move gestures start a drag. The drop target also accepts only ACTION_MOVE.
            if ((e.getDragAction() & DnDConstants.ACTION_MOVE) == 0) {
                return;
            }
            e.getComponent().requestFocus();
            TabTransferable transferable = tabSelectionListener.getTabTransferable();
            // The transferable is null when the press did not land on a draggable tab, or when it
            // was cancelled.
            if (transferable == null) { // could be switching tab groups
                return;
            }
            TabGroup tabGroup = tabBar.getTabGroup();
            TabGroupArea area = tabGroup.getArea();
            try {
                if (area != null) {
                	Component gp = area.getGlassPane();
                	// The glasspane carries the drop target, so it must be visible to receive drag
                	// events. dragDropEnd hides it again.
                	gp.setVisible(true);
                }

                e.startDrag(DragSource.DefaultMoveDrop, // cursor
                        transferable, // transferable object
                        dsListener); // drag source listener
            } catch (InvalidDnDOperationException idoe) {
                System.err.println(idoe);
            }
        }
    }

    // A DragSourceListener defines the interface for an object that implement the semantics 
    // involved in initiating a drag. Most programmers need not concern themselves with 
    // DragSourceListeners as the DragSource can provide a default set of these semantics. 
    // Only if an application wishes to changes the default semantics associated with the 
    // initiation of the Drag operation is it necessary for the programmer to doing anything with
    // a DragSourceListener.  To this end, all the DragSourceEvent classes that flow through the 
    // various DragSourceListener methods have both a pointer to the DragSourceContext involved in 
    // the operation as well as a pointer to the DragSource.
    class TabDragSourceListener implements DragSourceListener {
    	private TabGroupArea area;

        public TabDragSourceListener() {
        }

        /**
         * This method is invoked to signify that the Drag and Drop operation is
         * complete.
         * 
         * @param e
         *            the DragSourceDropEvent.
         */
        public void dragDropEnd(DragSourceDropEvent e) {
            // this end drop operation can be called even when Esc is hit. Then do nothing
            if (area != null) {
                ((Container)area.getGlassPane()).removeAll();
                area.getGlassPane().setVisible(false);
                area = null;
            }

            
            // On a failed or cancelled drop, the source bar goes back to the configuration saved
            // at press time.
            if (!e.getDropSuccess()) {
            	TabTransferable transferable = tabSelectionListener.getTabTransferable();
                
                 transferable.getTabBar().setTabConfig(transferable.getInitialBarConfig(),
                        true); // try to silently restore everything to its initial state
                return;
            }
            
            switch (e.getDropAction()) {
            case DnDConstants.ACTION_MOVE:
                break;
            case DnDConstants.ACTION_COPY:
                break;
            case DnDConstants.ACTION_LINK:
                break;
            }

        }

        /**
         * This method is invoked to signify that the DragSourceDragEvent is
         * about to enter a drop site that is compatible with the drag's
         * target.
         * 
         * @param e
         *            the DragSourceDropEvent.
         */
        public void dragEnter(DragSourceDragEvent e) {
        	// The area is captured on the first enter. dragDropEnd clears and hides the glasspane
        	// only when it was set here.
        	if (this.area == null) {
        		area = tabGroup.getArea();
        	}
            DragSourceContext context = e.getDragSourceContext();
            if ((e.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
                context.setCursor(DragSource.DefaultMoveDrop);
            } else {
                context.setCursor(DragSource.DefaultCopyNoDrop);
            }
        }

        /**
         * This method is invoked to signify that the DragSourceDragEvent is
         * currently over a drop site that is compatible with the drag's
         * target, and that the target action selected by the user has
         * changed.
         * 
         * @param e
         *            the DragSourceDropEvent.
         */
        public void dragOver(DragSourceDragEvent e) {
            DragSourceContext context = e.getDragSourceContext();

            if ((e.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
                try {
                    Object data = context.getTransferable().getTransferData(
                            TabTransferable.DATA_FLAVOR);

                    if ((data != null) && (data instanceof TabTransferable)) {
                        TabTransferable t = (TabTransferable) data;

                        // The type is set by the drop handlers. -1 or any other value leaves the
                        // cursor unchanged.
                        switch (t.getDropTargetType()) {
                        case TabTransferable.CHANGE_TAB_ORDER: // tab
                        case TabTransferable.MOVE_TAB: // tab bar
                        	context.setCursor(TAB_CURSOR);
                        	break;
                        case TabTransferable.RIGHT_SPLIT: // right split
                        	context.setCursor(SPLIT_RIGHT_CURSOR);
                        	break;
                        case TabTransferable.BOTTOM_SPLIT: // bottom split
                        	context.setCursor(SPLIT_BOTTOM_CURSOR);
                        	break;
                        }
                    }
                } catch (UnsupportedFlavorException e1) {
                    context.setCursor(DragSource.DefaultCopyNoDrop);
                } catch (IOException e1) {
                    context.setCursor(DragSource.DefaultCopyNoDrop);
                }

            } else {
            	context.setCursor(DragSource.DefaultCopyNoDrop);
            }

        }

        /**
         * This method is invoked to signify that the DragSourceEvent has left
         * a drop site that is compatible with the drag's target.
         * 
         * @param e
         *            the DragSourceDropEvent.
         */
        public void dragExit(DragSourceEvent e) {
            DragSourceContext context = e.getDragSourceContext();
            context.setCursor(DragSource.DefaultMoveNoDrop);
        }

        /**
         * This method is invoked when the user changes the dropAction.
         * 
         * @param e
         *            the DragSourceDragEvent.
         */
        public void dropActionChanged(DragSourceDragEvent e) {
            DragSourceContext context = e.getDragSourceContext();
            context.setCursor(DragSource.DefaultCopyNoDrop);
        }
    }
    
    /**
     * Implementation of the <code>DropTargetListener</code>, which must be added to the glasspane of the
     * group area.
     * <p>
     * The glasspane will be attached to a specific area, which owns the glasspane. This listener is thus only related
     * to one area.
     * <p>
     * The behavior and the detection of the move are delegated to various handlers. {@link #dropHandlers}.
     *
     */
    static class GlasspaneDropTargetListener implements DropTargetListener {
    	
    	/**
    	 * The area hosting the glasspane this listener is attached to.
    	 */
    	private final TabGroupArea area;
    	
    	/**
    	 * A list of {@link TabGroupDropHandler}, which can be used by this glasspane.
    	 */
    	private final List<TabGroupDropHandler> dropHandlers = new ArrayList<TabGroupDropHandler>();
    	
    	/**
    	 * The current drop handler in use.
    	 */
    	private TabGroupDropHandler currentDropHandler;

    	/**
    	 * Constructor.
    	 * @param area the area where this listener is attached to
    	 */
    	public GlasspaneDropTargetListener(TabGroupArea area) {
    		this.area = area;
    		
    		// add the different handler
    		dropHandlers.add(new TabMoveHandler(area)); // the handler to move tabs
    		dropHandlers.add(new SplitHandler(area)); // the handler to split them
    	}


		/*
		 * Tests whether the dragged data supports the tab data flavor.
		 * @param dtde DropTargetDrag event.
		 * @return true if drap flavor supported
		 */
		protected boolean isDragFlavorSupported(DropTargetDragEvent dtde) {
			return dtde.isDataFlavorSupported(TabTransferable.DATA_FLAVOR);
		} // End of isDrapFlavorSupported

		/**
		 * Choose the best available flavor and return it.
		 * 
		 * @param dtde
		 *            DropTarget event
		 * @return DataFlavor that is accepted by the drop target
		 */
		private DataFlavor chooseDropFlavor(DropTargetDropEvent dtde) {
			// Only local transfers carrying the tab flavor are accepted. Anything else makes drop
			// reject and stop all handlers.
			if (dtde.isLocalTransfer() && dtde.isDataFlavorSupported(TabTransferable.DATA_FLAVOR)) {
				return TabTransferable.DATA_FLAVOR;
			}
			return null;
		} // End of chooseDrapFlavor

		/*
		 * Simple 'should I approve?' query.
		 * @param dtde DropTarget event.
		 * @return result of the drop target test
		 */
		protected boolean isDragOk(DropTargetDragEvent dtde) {
			// Test for flavor: The target may advertise more then it supports
			// but it MUST advertise what it supports
			if (!isDragFlavorSupported(dtde)) {
				return false;
			}

			// screen out all event types except copy and move
			int da = dtde.getDropAction();
			// Only copy or move actions pass. Any other action is rejected.
			if ((da & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0) {
				return false;
			}

			return true;
		} // End of isDragOk

		public void dragEnter(DropTargetDragEvent e) {
			if (!isDragOk(e)) {
				e.rejectDrag();
				return;
			}
			if (acceptEnterDrag(e)) {
				e.acceptDrag(e.getDropAction());
			}
		}


		/**
		 * Accept the drag evnt entrance.
		 * @param e drop target drag event
		 * @return boolean true if accepted
		 */
		protected boolean acceptEnterDrag(DropTargetDragEvent e) {
			return true;
		} // End of acceptEnterDrag


		public void dragOver(DropTargetDragEvent e) {
			if (!isDragOk(e)) {
				e.rejectDrag();
				return;
			}
            // This drop event is built on the same context only to read the transferable. The drag
            // event e, not this one, is what goes to processEvent, so handlers take their dragOver
            // path.
            DropTargetDropEvent dte = new DropTargetDropEvent(e.getDropTargetContext(), // DropTargetContext
			        e.getLocation(), // Location
			        e.getDropAction(), // DnD action
			        e.getDropAction(), // source action
			        true); // isLocalTx
    		Transferable transferable = dte.getTransferable(); 
    		Object data = null; 
	        try { 
	        	data= transferable.getTransferData(TabTransferable.DATA_FLAVOR); 
	        } 
	        catch (UnsupportedFlavorException e1) { 
     			// data stays null after either exception, so the instanceof check below rejects
     			// the drag again and returns.
     			e.rejectDrag();
			} catch (IOException e1) {
	        	e.rejectDrag();
			} 
			if (!(data instanceof TabTransferable)) {
				e.rejectDrag();
				return;
			}
			// are we the good tab group area
			TabTransferable tabTransferable = (TabTransferable) data;
			if (!matchArea(tabTransferable)) {
				e.rejectDrag();
			} else {
				// the the event
				if (processEvent(e, tabTransferable, e.getLocation())) {
					e.acceptDrag(e.getDropAction());
				} else {
					e.rejectDrag();
				}
			}
		}
		
		/**
		 * Delegate the drag over event.
		 * 
		 * @param e
		 *            the event
		 * @param tabTransferable
		 *            the transferable to use for result
		 * @param eLoc
		 *            the location of the event
		 * @return <code>true</code> if the event is understood
		 */
		private boolean processEvent(DropTargetEvent e, TabTransferable tabTransferable, Point eLoc) {
			// which to which tab group
			// if the type is the different drop action, clean
			TabGroup dropGroup = null;
			// dropGroup is reset after each miss, so it is non-null after the loop only when a
			// group's bounds, converted to glasspane coordinates, contain the point.
			int iGroup = 0, count = area.getTabGroupCount();
			while (iGroup < count) {
				dropGroup = area.getTabGroup(iGroup);
				Rectangle groupBounds = SwingUtilities.convertRectangle(dropGroup, new Rectangle(0, 0, dropGroup
						.getWidth(), dropGroup.getHeight()), area.getGlassPane());
				if (groupBounds.contains(eLoc)) {
					break;
				}
				iGroup++;
				dropGroup = null;
			}

			if (dropGroup == null) {
				// no group selected by user
				return false;
			}
			
			// get the loc in the selected group coordinates
			Point localLoc = SwingUtilities.convertPoint(area.getGlassPane(), eLoc, dropGroup);
			
			// Handlers are tried in list order, so the tab bar handler wins over the split handler
			// when both match. A handler whose component matches but that returns false lets the
			// next handler try.
			for(TabGroupDropHandler handler : dropHandlers) {
				Component c = handler.matchGroupComponent(dropGroup, localLoc);
				if (c != null) {
					// found a group component matching the position in this drop group
					// change to its coordinate
					localLoc.setLocation(SwingUtilities.convertPoint(dropGroup, localLoc, c));
					
					// give it to the handler
					boolean result = (e instanceof DropTargetDropEvent) ? 
							handler.dropIn(tabTransferable, c, localLoc) 
							: handler.dragOver(tabTransferable, c, localLoc);
							
					if (result) {
						// the handler says that it matches the query
						if (currentDropHandler != null && currentDropHandler != handler) {
							// if the current drop handler is not the same than the new one,
							// tell the current handler that it can do a clean cleanup job
							currentDropHandler.dragExit();
						}
						// store the current handler
						currentDropHandler = handler;
						return true;
					}
				}
			}
			return false;
		}

		public void dropActionChanged(DropTargetDragEvent e) {
			if (!isDragOk(e)) {
				e.rejectDrag();
				return;
			}
			e.acceptDrag(e.getDropAction());
		}

		public void dragExit(DropTargetEvent e) {
			if (currentDropHandler != null) {
			    currentDropHandler.dragExit();
			    currentDropHandler = null;
			}
		}

		public void drop(DropTargetDropEvent e) {
			DataFlavor chosen = chooseDropFlavor(e);
			if (chosen == null) {
				stopDragging();
				e.rejectDrop();
				return;
			}
			
			// Can have at most 1 transferable carriable in a tab dnd operation (but it can be made of several elements)
			Transferable transferable = e.getTransferable(); 
			Object data = null; 
			try { 
			 	data= transferable.getTransferData(TabTransferable.DATA_FLAVOR); 
			} 
			catch (UnsupportedFlavorException localUnsupportedFlavorException) { 
			} 
			catch (IOException localIOException) { 
			} 
				
			if (!(data instanceof TabTransferable)) {
			    e.dropComplete(false);
			    stopDragging();
			    return;
			}
			TabTransferable tabTransferable = (TabTransferable) data;
			// The source bar is put back to the configuration saved at press time before any
			// handler commits the drop. Otherwise the preview reordering would remain on top of
			// the real move.
			tabTransferable.restoreInitialConfig(false);
			// now the drop is corresponding to an item dropped in this list
			// we'll signify here a successful drop
			e.dropComplete(matchArea(tabTransferable) && (processEvent(e, tabTransferable,  e.getLocation())));
			stopDragging();
		}

		/**
		 * Every handler is stopped, not just the current one, so no preview component or temporary
		 * config is left behind.
		 */
		void stopDragging() {
			for (TabGroupDropHandler handler : dropHandlers) {
				handler.stopDragging();
			}
		}

		/**
		 * A drop is allowed from the same area, or from another area sharing a non-null
		 * TabGroupAreaGroup. If this area has no group, only same-area drags match.
		 */
		private boolean matchArea(TabTransferable tabTransferable) {
			if (area == tabTransferable.getTabGroup().getArea()) {
				return true;
			}
			TabGroupAreaGroup group = area.getTabGroupAreaGroup();
			return (group != null && group == tabTransferable.getTabGroup().getArea().getTabGroupAreaGroup());
		}

    } // End of class GlasspaneDropTargetListener
    
    
    // **************************************************************************************
    // DROP HANDLERS
    // **************************************************************************************
    
    /**
     * This class defines how to interpret drag over events on a specific
     * component.
     * 
     */
    static abstract class TabGroupDropHandler {
    	/**
    	 * The area hosting the glasspane.
    	 */
    	TabGroupArea area;
    	
    	protected TabGroupDropHandler(TabGroupArea area) {
    		this.area = area;
    	}
    	
    	/**
    	 * Query the handler if it understands the component coordinates at the
    	 * given location and returns the exact component to use.
    	 * 
    	 * @param group
    	 *            the group
    	 * @param location
    	 *            the group drop location
    	 * @return the component corresponding to the drop location.
    	 */
    	abstract public Component matchGroupComponent(TabGroup group, Point location);
    	
    	/**
    	 * Intialize a drag and drop operation.
    	 */
    	public void startDragging() {
    	}
    	
    	/**
    	 * This function has to react to the drag over on the given component.
    	 * @param tabTransferable the tranferable under drag over
    	 * @param c the actual component found corresponding to the dnd
    	 * @param location the location in the component
    	 * @return <code>true</code> if the transferable is understood by the handler
    	 */
    	abstract boolean dragOver(TabTransferable tabTransferable, Component c, Point location);
    	
    	/**
    	 * This function has to react to the drop over the given component.
    	 * @param tabTransferable the tranferable being dropped
    	 * @param c the actual component found corresponding to the dnd
    	 * @param location the location in the component
    	 * @return <code>true</code> if the transferable is understood by the handler
    	 */
    	abstract boolean dropIn(TabTransferable tabTransferable, Component c, Point location);

    	/**
    	 * Stops the drag and drop operation.
    	 */
    	public void stopDragging() {
    	}
    	
    	/**
    	 * A drag exit operation, the drop handler should unregister all property and change.
    	 */
    	public void dragExit() {
    	}
    }
    
    /**
     * This class defines how to interpret drag over events specific to move tabs.
     * 
     */
    static class TabMoveHandler extends TabGroupDropHandler {
    	private TabGroupTabBar tabBar;
    	private TabGroupTabBar.TabConfig initialConfig, newConfig;
    	private int changeTabOrderIndex = -1;
    	private int movingTabIndex = -1;
    	private Tab movingNewTab = null;
    	private SelectionComponent movingSelectionComponent = null;
    	
		public TabMoveHandler(TabGroupArea area) {
			super(area);
		}
    	
		/* (non-Javadoc)
		 * @see ilog.powerops.swing.tabgroup.plaf.DragAndDropManager.TabGroupDropHandler#matchGroupComponent(ilog.powerops.swing.tabgroup.TabGroup, java.awt.Point)
		 */
		public Component matchGroupComponent (TabGroup group, Point location) {
			TabGroupTabBar bar = TabGroupUI.getTabGroupTabBar(group);
			if (bar != null) {
				location = SwingUtilities.convertPoint(group, location, bar);
				return (new Rectangle(0, 0, bar.getWidth(), bar.getHeight())).contains(location) ? bar : null;
			}
			return null;
		}

		/* (non-Javadoc)
		 * @see ilog.powerops.swing.tabgroup.plaf.DragAndDropManager.TabGroupDropHandler#startDragging()
		 */
		public void startDragging() {
			// reinitializing internal temporary data
			initialConfig = null;
			newConfig = null;
			tabBar = null;
			changeTabOrderIndex = -1;
			movingTabIndex = -1;
			movingNewTab = null;
			movingSelectionComponent = null;
			
		}
		
		/*
		 * (non-Javadoc)
		 * @see
		 * ilog.powerops.swing.tabgroup.plaf.DragAndDropManager.TabGroupDropHandler#dragOver(ilog.powerops.swing.tabgroup.plaf
		 * .TabTransferable, java.awt.Component, java.awt.Point)
		 */
		public boolean dragOver(TabTransferable tabTransferable, Component c, Point location) {
			// if the target has changed, forget about temporary data
			if (tabBar != c) {
				if (tabBar != null) {
					cleanData();
				}
				tabBar = (TabGroupTabBar) c;
				initialConfig = tabBar.getTabConfig();
				try {
					newConfig = (TabGroupTabBar.TabConfig) initialConfig.clone();
					tabBar.setTabConfig(newConfig, true);
					
					movingSelectionComponent = new SelectionComponent();
					movingSelectionComponent.setName("movingTab"); //$NON-NLS-1$
				} catch (CloneNotSupportedException cne) {
				}
			}
			
			// The insertion index is measured against the unmodified layout, so the preview's own
			// reordering does not shift the hit test.
			final int tabIndex = tabBar.getTabInsertionIndexAt(location, initialConfig);
			if (tabIndex == -1) {
				return false;
			}
			// The same bar means a reorder. For another bar, area follows the target's area so the
			// moving selection component goes on that glasspane and cleanData removes it from
			// there.
			if (tabBar == tabTransferable.getTabBar()) {
				// the exact same tabbar, this is only changing the order of the tabs in the group
				changingTabOrder(tabTransferable, tabIndex);
			} else {
				area = tabBar.getTabGroup().getArea();
				// different tabbar, moving / copying the tab to another location
				movingTab(tabTransferable, tabIndex);
			}
			return true;
		}

		/*
		 * (non-Javadoc)
		 * @see
		 * ilog.powerops.swing.tabgroup.plaf.DragAndDropManager.TabGroupDropHandler#dropIn(ilog.powerops.swing.tabgroup.plaf
		 * .TabTransferable, java.awt.Component, java.awt.Point)
		 */
		public boolean dropIn(TabTransferable tabTransferable, Component barComp, Point location) {
			// Replaying dragOver at the drop point brings changeTabOrderIndex and movingTabIndex
			// up to date before they are committed.
			dragOver(tabTransferable, barComp, location);
			
			// are we finalizing a change in the order of the tabs or a tab group
			if (changeTabOrderIndex != -1) {
				// yeap, changing the order but within the same tabbar
				final int tabIndex = changeTabOrderIndex + ((changeTabOrderIndex > tabTransferable.getTabIndex() && changeTabOrderIndex != initialConfig.getTabCount()) ? 1 : 0);
				// This must run after tabIndex is computed, because cleanData resets
				// changeTabOrderIndex to -1. It also puts initialConfig back on the bar, so the
				// real model move below works on the original layout rather than the preview.
				cleanData();
				if (tabIndex != tabTransferable.getTabIndex()) {
					tabTransferable.getTabGroup().moveTabComponent(tabTransferable.getTabIndex(), tabIndex, true);
				} else {
					tabTransferable.getTabGroup().setSelectedIndex(tabIndex);
				}
			} else {
				TabGroup originTabGroup = tabTransferable.getTabGroup();
				TabGroupArea originArea = originTabGroup.getArea();
				int originIndex = tabTransferable.getTabIndex();
				Component c = originTabGroup.getTabComponentAt(originIndex);

				// moving & copying the content of the transferable to another place
				// this call below clean the temporary tab bar data, so let save them
				final int movingTabIndex = this.movingTabIndex;
				cleanData();
				
				TabGroupTabBar bar = (TabGroupTabBar) barComp;
				TabGroup tabGroup = bar.getTabGroup();
				TabGroupArea area = tabGroup.getArea();
				if (area == originArea) {
					// same area
					if (originTabGroup != tabGroup) {
						// complete move
						area.moveComponent(c, originTabGroup.getComponentStyles(originIndex), tabGroup, movingTabIndex);
					}
				} else {
					// different area, do the same for now
					TabGroup.ComponentStyles styles = originTabGroup.getComponentStyles(originIndex);
					originTabGroup.removeTabComponentAt(originIndex);
					(tabGroup).addTabComponentAt(movingTabIndex, c, styles);
				    tabGroup.requestFocus();
				    
				}
			}
			return true;
		}

		/* (non-Javadoc)
		 * @see ilog.powerops.swing.tabgroup.plaf.DragAndDropManager.TabGroupDropHandler#stopDragging()
		 */
		public void stopDragging() {
			cleanData();
		}
		
		/**
		 * A drag exit operation.
		 */
		public void dragExit() {
			cleanData();
		}

		// **************************************************************************************
		// MOVE TABS
		// **************************************************************************************
		private void changingTabOrder(TabTransferable tabTransferable, int tabIndex) {
			// On the first reorder step the tab sits at its original index. changeTabOrderIndex
			// then tracks its slot in newConfig.
			if (changeTabOrderIndex == -1) {
				changeTabOrderIndex = tabTransferable.getTabIndex();
			}
			if (changeTabOrderIndex == tabIndex)
				return;// nothing to do
			// simply change the order
			if (tabIndex >= initialConfig.getTabCount() - 1) {
				// moving the selection tab to the last position
				if (changeTabOrderIndex != initialConfig.getTabCount() - 1) {
					// another one
				} else {
					// the very last one
					return;
				}
			} else {
				// another one, moving
			}
			
			Tab tab = newConfig.removeTab(changeTabOrderIndex);
			changeTabOrderIndex = tabIndex;
			newConfig.addTab(tab, tabIndex);
			newConfig.selectTab(tabIndex, true);
			tabBar.barContentChanged();
			tabTransferable.setDropTargetType(TabTransferable.CHANGE_TAB_ORDER); // tab
		}
		private void movingTab(TabTransferable tabTransferable, int tabIndex) {
			if (movingTabIndex == tabIndex)
				return;// same
			TabGroup tabGroup = tabBar.getTabGroup();
			if (area == null) {
				area = tabGroup.getArea();
			}
			if (area == null) {
				return;
			}
			// On first entering a foreign bar, a clone of the source tab is inserted as a
			// placeholder. Later steps only relocate that clone.
			if (movingTabIndex < 0) {
				// no current tab inserter
				try {
					movingNewTab = (Tab) tabTransferable.getTabBar().getTab(tabTransferable.getTabIndex())
							.clone();
					movingNewTab.setTabBar(tabBar);
					newConfig.addTab(movingNewTab, tabIndex);
					movingTabIndex = tabIndex;
				} catch (CloneNotSupportedException cne) {
				}
			} else {
				// moving the existing tab
				newConfig.removeTab(movingTabIndex);
				movingTabIndex = tabIndex;
				newConfig.addTab(movingNewTab, tabIndex);
			}
			newConfig.selectTab(tabIndex, true);
			tabBar.barContentChanged();
			Container c = (Container) tabGroup.getClientProperty("TAB_COMPONENT_CONTAINER"); //$NON-NLS-1$
			Rectangle bounds = c.getBounds();
			// getBounds is in parent coordinates, so the origin is zeroed to convert the
			// container's own top-left corner to glasspane coordinates.
			bounds.y = 0;
			bounds.x = 0;
			Container glasspane = (Container) area.getGlassPane();
			Point pt = SwingUtilities.convertPoint(c, bounds.getLocation(), glasspane);
			movingSelectionComponent.setBounds(pt.x, pt.y, bounds.width, bounds.height);
			tabTransferable.setDropTargetType(TabTransferable.MOVE_TAB); // tab bar
			glasspane.add(movingSelectionComponent);
			if (glasspane instanceof JComponent) {
				((JComponent) glasspane).revalidate();
				glasspane.repaint();
			} else {
				glasspane.invalidate();
				glasspane.repaint();
			}
		}
		
		/**
		 * Clean the data if the drag has entered another tab group and does some clean up of the splitmanager glasspane.
		 */
		protected void cleanData() {
			// The original config is restored only if a preview config was installed. Clearing
			// tabBar makes the next dragOver install a fresh preview.
			if (newConfig != null) {
				tabBar.setTabConfig(initialConfig, true);
				newConfig = null;
				tabBar = null;
			}
			initialConfig = null;
			if (area != null && movingSelectionComponent != null) {
				((Container) area.getGlassPane()).remove(movingSelectionComponent);
				movingSelectionComponent = null;
			}
			changeTabOrderIndex = -1;
			movingTabIndex = -1;
			movingNewTab = null;
		}	
    }
    
    /**
     * This class defines how to interpret drag over events during a split operation.
     * 
     */
    static class SplitHandler extends TabGroupDropHandler {
    	/**
    	 * The selection border.
    	 */
    	private SelectionComponent splitSelectionComponent = null;
    	
    	/**
    	 * The current orientation of the split, this variable should be -1 when no split selection is shown.
    	 */
		private int orientation;
		
		/**
		 * The current group hosting the selection component.
		 */
		private TabGroup dropGroup;
			
		public SplitHandler(TabGroupArea area) {
			super(area);
			splitSelectionComponent = new SelectionComponent();
		}
    	
		/* (non-Javadoc)
		 * @see ilog.powerops.swing.tabgroup.plaf.DragAndDropManager.TabGroupDropHandler#matchGroupComponent(ilog.powerops.swing.tabgroup.TabGroup, java.awt.Point)
		 */
		public Component matchGroupComponent (TabGroup group, Point location) {
			// Every group is expected to carry its tab component container under this key.
			Container container = (Container) group.getClientProperty("TAB_COMPONENT_CONTAINER"); //$NON-NLS-1$
			return (new Rectangle(0, 0, container.getWidth(), container.getHeight()))
				.contains(SwingUtilities.convertPoint(
					group, 
					location, 
					container)) ? container : null;
		}

		public boolean dragOver(TabTransferable tabTransferable, Component c, Point location) {
			tabTransferable.getTabGroup();
			Dimension size = c.getSize();
			// The right zone starts 75 pixels from the right edge and stops 75 pixels above the
			// bottom. For a 400x300 container it covers x 325 and above, y 0 to 224. The left zone
			// covers x 0 to 74 over the same rows, and the bottom zone covers y 225 and above
			// across the full width. The right and left zones are tested first, but neither
			// reaches the bottom rows.
			Rectangle splitRect = new Rectangle(size.width - HORIZONTAL_SPLIT_ACTIVATION_WIDTH, 0, 
					size.width, size.height - VERTICAL_SPLIT_ACTIVATION_HEIGHT);
			int orientation = -1, dropTargetType = -1;
			Rectangle bounds = new Rectangle();
			if (splitRect.contains(location)) {
				// right
				orientation = 4;
				bounds.setBounds (size.width / 2, 0, size.width / 2, size.height);
				dropTargetType = TabTransferable.RIGHT_SPLIT;
			} else {
				// left
				splitRect.setBounds(0, 0, HORIZONTAL_SPLIT_ACTIVATION_WIDTH, size.height - VERTICAL_SPLIT_ACTIVATION_HEIGHT);
				if (splitRect.contains(location)) {
					// Orientation 2 leaves dropTargetType at -1. The tiling switch below accepts
					// only orientations 4 or 3, so the left zone ends in noAction and false for
					// tiling modes 0, 1 and 2.
					orientation = 2;
					bounds.setBounds(0, 0, size.width / 2, size.height);
				} else {
					// bottom
					splitRect.setBounds(0, size.height - VERTICAL_SPLIT_ACTIVATION_HEIGHT, 
						size.width, size.height);
					if (splitRect.contains(location)) {
						orientation = 3;
						bounds.setBounds(0, size.height / 2, size.width, size.height / 2);
						dropTargetType = TabTransferable.BOTTOM_SPLIT;
					}
				}			
			}
			TabGroup tabGroup = getTabGroup(c);
			// A group cannot be split with its own dragged component when it has fewer than two
			// visible components.
			if (tabGroup == tabTransferable.getTabGroup() && tabGroup.getVisibleTabComponentCount() < 2) {
				// same tab group, only one component, it won't do
				tabTransferable.setDropTargetType(-1);
				noAction();
				return false;
			}
			// Entering the right or bottom zone forces tiling mode 2 or 1 before the switch, so
			// that zone passes its own check. dropIn sets the mode back to 0.
			if (orientation == 4) {
				area.setTilingMode (TabGroupArea.TILED_VERTICALLY);
			} else if (orientation == 3) {
				area.setTilingMode (TabGroupArea.TILED_HORIZONTALLY);
			}
			
			// tiling mode 0 accepts right and bottom, 1 only bottom, 2 only right
			switch (area.getTilingMode()) {
				case TabGroupArea.NO_TILING:
					if (orientation != 4 && orientation != 3) {
						noAction();
						tabTransferable.setDropTargetType(-1);
						return false;
					}
					break;
				case TabGroupArea.TILED_HORIZONTALLY:
					if (orientation != 3) {
						noAction();
						tabTransferable.setDropTargetType(-1);
						return false;
					}
					break;
				case TabGroupArea.TILED_VERTICALLY:
					if (orientation != 4) {
						noAction();
						tabTransferable.setDropTargetType(-1);
						return false;
					}
					break;
			}
			// If the orientation and group are unchanged, the selection component is already
			// shown, so only the drop target type is refreshed.
			if (this.orientation == orientation && dropGroup == tabGroup) {
				tabTransferable.setDropTargetType(dropTargetType);
				return true;
			}
			this.orientation = orientation;
			dropGroup = tabGroup;
			tabTransferable.setDropTargetType(dropTargetType);
			Container glasspane = (Container) area.getGlassPane();
			// The preview covers the half that the split would take. For 400x300 that is
			// (200,0,200,300) for the right and (0,150,400,150) for the bottom.
			Point pt = SwingUtilities.convertPoint(c, bounds.getLocation(), glasspane);
			splitSelectionComponent.setBounds(pt.x, pt.y, bounds.width, bounds.height);
			splitSelectionComponent.setName(orientation == 3 ? "bottom" : "right"); //$NON-NLS-1$ //$NON-NLS-2$
			glasspane.add(splitSelectionComponent);
			if (glasspane instanceof JComponent) {
				((JComponent) glasspane).revalidate();
			} else {
				glasspane.repaint();
			}
			glasspane.repaint();
			return true;
		}

		/**
		 * Finds if the component have an associated tab group.
		 * @param c the component
		 * @return the tab group if any
		 */
		private TabGroup getTabGroup(Component c) {
			// Returns the nearest TabGroup ancestor, or null when there is none.
			Container parent = c.getParent();
			while (parent != null) {
				if (parent instanceof TabGroup)
					return (TabGroup) parent;
				parent = parent.getParent();
			}
			return null;
		}

		public boolean dropIn(TabTransferable tabTransferable, Component content, Point location) {
			// -1 means no split preview is shown, so there is nothing to split.
			if (this.orientation == -1)
				return false;
			// Copied because noAction resets the field to -1.
			final int orientation = this.orientation;
			noAction();
			int index = tabTransferable.getTabIndex();
			Component c = tabTransferable.getTabGroup().getTabComponentAt(index);
			area.setTilingMode(TabGroupArea.NO_TILING);
			TabGroup newTabGroup =
				area.splitTabGroup(getTabGroup(content), c,
					tabTransferable.getTabGroup().getComponentStyles(index),
					orientation == 3 ? TabGroupArea.TILED_HORIZONTALLY : TabGroupArea.TILED_VERTICALLY);
			if (!newTabGroup.hasFocus()) {
				newTabGroup.requestFocus();
			}
			return true;
		}

		/* (non-Javadoc)
		 * @see ilog.powerops.swing.tabgroup.plaf.DragAndDropManager.TabGroupDropHandler#dragExit()
		 */
		public void dragExit() {
			noAction();
		}

		/* (non-Javadoc)
		 * @see ilog.powerops.swing.tabgroup.plaf.DragAndDropManager.TabGroupDropHandler#stopDragging()
		 */
		public void stopDragging() {
			noAction();
		}

		/**
		 * Indicate on this component the fact that there is no action anymore.
		 */
		private void noAction() {
			// This removes only the split preview, whereas cleanData clears every child of the
			// glasspane.
			orientation = -1;
			if (area != null) {
				((Container)area.getGlassPane()).remove(splitSelectionComponent);
				area.repaint();
			}
		}

		// **************************************************************************************
		// SPLIT GROUPS
		// **************************************************************************************

		/**
		 * Clean the data if the drag has entered another tab group and does some
		 * clean up of the splitmanager glasspane.
		 */
		protected void cleanData() {
			// Clears every glasspane child, including components added by other handlers.
			if (area != null) {
				((Container) area.getGlassPane()).removeAll();
			}
			orientation = -1;
		}
    	
    }

    /**
     * A tab selection listener attached to a tab bar. This listener is used when drag is not involved but only tab
     * selection.
     */
    class TabSelectionListener implements MouseListener, MouseMotionListener {
    	private TabTransferable tabTransferable;
    	private final CloseButtonHandler closeButtonHandler = new CloseButtonHandler();
    	private Tab _processingTab;
    	
        public TabSelectionListener() {
        	
        }

        public void mouseClicked(MouseEvent e) {
			if (_processingTab != null) {
				if (_processingTab.processMouseClicked(e)) {
					_processingTab = null;
				}
			} 
			
        	// look for double click
            if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
            	TabGroupTabBar.TabIterator iter = tabBar.getTabIteratorAt(e.getPoint());
            	if (iter != null && iter.getTab() != null && iter.getTab().canDoubleClick()) {
                	int tabIndex = iter.getIndex();
                	if (tabIndex >= 0) {
                        tabBar.getTabGroupUI().tabDoubleClicked(tabBar.getTabGroup(), tabIndex);
                	}
            	}
            }
        }

        public void mouseEntered(MouseEvent e) {
            processCloseBtnMove(e);
        }

        public void mouseExited(MouseEvent e) {
            processCloseBtnMove(e);
        }

        public void mousePressed(MouseEvent e) {
        	_processingTab = null;
        	
        	// ignore or handle right button clicked for popup menu
        	if (e.getButton() == MouseEvent.BUTTON3) {
        		// right button: cancel the current drag operation if any
        		// or handle popup menu if any
        		if (cancel(true)) {
        			tabTransferable = null;
        		} else {
                	TabGroupTabBar.TabIterator iter = tabBar.getTabIteratorAt(e.getPoint());
                	if (iter != null && iter.getTab() != null && iter.getTab().hasPopupMenu()) {
                		int tabIndex = iter.getIndex();
                    	if (tabIndex >= 0) {
                    		tabBar.getTabGroup().requestFocus();
                    		tabBar.getTabGroup().setSelectedIndex(tabIndex);
                    		tabBar.getTabGroup().showPopupMenu(SwingUtilities.convertPoint(tabBar, e.getPoint(), tabBar.getTabGroup()), tabIndex);
                    	}
                	}
        		}
        		return;
        	}

        	// understand the event
        	tabTransferable = null;
        	
            TabGroupTabBar tabBar = (TabGroupTabBar) e.getComponent();
            if (!tabBar.getTabGroup().isEnabled()) {
            	return;
            }
            
            TabGroup group = tabBar.getTabGroup();
            // This call is paired with stopInvalidateGroup at the end. The early return above
            // happens before it, so the pair stays balanced.
            TabGroupRepaintManager.startInvalidateGroup(group);
            if (!group.hasFocus()) {
                group.requestFocus();
            }

            // Do we select another tab ?
            int tabIndex = -1;
            Rectangle closeBtnBounds = null;
            for (TabGroupTabBar.TabIterator iterator = tabBar.createTabIterator(); iterator.hasNext();) {
                iterator.next();
                
                if (!iterator.getTabBounds().contains(e.getPoint())) {
                	continue;
                }
                
                Tab tab = iterator.getTab();

                // A tab that consumes the press receives the following click and release through
                // _processingTab, and no drag transferable is created.
                if (tab.processMousePressed(e, iterator)) {
                	// the expected behavior for the tab selection
                	_processingTab = tab;
                } else {
	                tabIndex = iterator.getIndex();
	                // the selection is delayed during a drag operation (done in mouseReleased)
	
	                if (tab.getCloseModel() != null) {
	                    closeBtnBounds = tabBar.getTabGroupUI().getTabCloseButtonBounds(tab, 
	                    		iterator.getTabBounds());
	
	                    // A press on the close button sets dragging, which prevents a drag
	                    // transferable from being created below.
	                    if (closeBtnBounds.contains(e.getPoint())) {
	                        closeButtonHandler.setDragging(true);
	                        ButtonModel buttonModel = tab.getCloseModel();
	                        closeButtonHandler.setModel(buttonModel);
	                        closeButtonHandler.setButtonBounds(closeBtnBounds);
	                        buttonModel.setRollover(false);
	                        buttonModel.setArmed(true);
	                        buttonModel.setPressed(true);
	                        group.setSelectedIndex(tabIndex);
	                    }
	                }
                }
                break;
            }
            if ((tabIndex != -1) && !closeButtonHandler.isDragging()) {
                // normal drag and move operation
                tabTransferable = new TabTransferable(tabBar, tabIndex);
                // The saved config is what cancel, a failed drop and drop() restore.
                tabTransferable.ensureCopyConfigInstalled(); // saves initial config in case drag and drop is cancelled
            }
            
            // set the selected group in the glasspane
            TabGroupArea area = tabBar.getTabGroup().getArea();
            if (area != null) {
            	area.setSelectedTabGroup(group,true, true);
            }
            
            
            TabGroupRepaintManager.stopInvalidateGroup(group);
        }

		/**
		 * Method to cancel the current internal processing if any, and restore a good state for the tab bar.
		 * 
		 * @param update
		 *            the flag for updating the model
		 * @return <code>true</code> if there was an effective cancel done
		 */
		public boolean cancel(boolean update) {
            // The checks run in priority order: close button, then the tab's own processing, then
            // the drag transferable. Only the last case reports an effective cancel.
            if (closeButtonHandler.isDragging()) {
                closeButtonHandler.cancel();
            } else if (_processingTab != null) {
            	_processingTab.cancel();
            	_processingTab = null;
            } else if (tabTransferable != null) {
            	tabTransferable.restoreInitialConfig(update);
            	tabTransferable = null;
				return true;
            }
			return false;
		}

		public void mouseReleased(MouseEvent e) {
            if (closeButtonHandler.isDragging()) {
            	closeButtonHandler.mouseReleased(e);
            } else if (_processingTab != null) {
            	if (_processingTab.processMouseReleased(e)) {
                	_processingTab = null;
            	}
            } else if (tabTransferable != null) {
                int tabIndex = tabTransferable.getTabIndex();
                // A press and release without a drag ends here, so the pending preview is
                // cancelled before the tab is selected.
                cancel(true);
                if (tabIndex < tabBar.getTabGroup().getTabComponentCount()) {
                	// does not forget that tab is maybe not present anymore
                    tabBar.getTabGroup().setSelectedIndex(tabIndex);
                }
            }
        }

        public void mouseDragged(MouseEvent e) {
            processCloseBtnMove(e);
        }

        public void mouseMoved(MouseEvent e) {
            processCloseBtnMove(e);
        }


		public boolean isActive() {
			return tabTransferable != null;
		}

		public TabTransferable getTabTransferable() {
			return tabTransferable;
		}

		public void setTabTransferable(TabTransferable tabTransferable) {
			this.tabTransferable = tabTransferable;
		}

		private void processCloseBtnMove(MouseEvent e) {
            Rectangle closeBtnBounds = null;
            Tab tab = null;
            for (TabGroupTabBar.TabIterator iterator = tabBar.createTabIterator(); iterator.hasNext();) {
                iterator.next();
                if (!iterator.getTabBounds().contains(e.getPoint())) {
                	continue;
                }
                
                tab = iterator.getTab();

                // tab stays non-null only when the pointer is over the close button of a tab that
                // did not consume the move itself.
                if (!tab.processMouseMove(e, iterator) && tab.getCloseModel() != null) {
                    closeBtnBounds = tabBar.getTabGroupUI().getTabCloseButtonBounds(tab, 
                    		iterator.getTabBounds());
                    if (!closeBtnBounds.contains(e.getPoint())) {
                    	tab = null;
                    }
                } else {
                	tab = null;
                }
                break;
            }

            closeButtonHandler.mouseMovedOnButton(tab == null ? null : tab.getCloseModel(), closeBtnBounds);
        }
    }

    /**
     * Manages pressed and released events on the close [x]
     * buttons of each tab.
     */
    class CloseButtonHandler implements MouseListener, MouseMotionListener {
        private boolean dragging = false;
        private ButtonModel model;

        public boolean isDragging() {
            return dragging;
        }

        public void setDragging(boolean dragging) {
            this.dragging = dragging;
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            if (!model.isArmed()) {
                model.setArmed(true);
            }
            model.setPressed(true);
        }

        /**
         * The pressed flag is cleared while the button is still armed. With a DefaultButtonModel
         * that is what fires the button's action; disarming first would not fire it. Releasing
         * outside the bounds fires nothing, and in both cases dragging ends.
         */
        public void mouseReleased(MouseEvent e) {
            if (_buttonBounds.contains(e.getPoint())) {
                model.setPressed(false);
                model.setArmed(false);
            } else{
                mouseExited(e);
            }
            dragging = false;
        }

        public void mouseEntered(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e)) {
                model.setRollover(true);
            }
            if (model.isPressed()) {
                model.setArmed(true);
            }
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mouseDragged(MouseEvent e) {
        }

        public void mouseMoved(MouseEvent e) {
        }

        private Rectangle _buttonBounds;

        public void setModel(ButtonModel model) {
            this.model = model;
        }

        public void setButtonBounds(Rectangle buttonBounds) {
            this._buttonBounds = buttonBounds;
        }

        public void cancel() {
            dragging = false;
        }

        public void mouseMovedOnButton(ButtonModel buttonModel, Rectangle closeBtnBounds) {
            // same as mouse exit & enter
            if (buttonModel == null) {
            	if (dragging) {
                    model.setArmed(false);
                    model.setPressed(false);
            	} else if (model != null) {
                    model.setArmed(false);
                    model.setRollover(false);
                    model = null;
            	}
            } else {
            	if (dragging) {
                    // While dragging, the button shows pressed only when the pointer is back over
                    // the same button.
                    model.setArmed(model == buttonModel);
                    model.setPressed(model == buttonModel);
            	} else if (model == buttonModel) {
                    model.setRollover(true);
            	} else {
            		if (model != null) {
            			model.setRollover(false);
            		}
                	model = buttonModel;
                    model.setRollover(true);
            	}
            
            }
        }
    }
}
