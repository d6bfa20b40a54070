/*
 * Wraps a JDialog that is created lazily from a Frame or Dialog owner, so its size and position
 * can be set and read before the window exists and are kept across hiding and showing. The bounds
 * rectangle is the shared state: the setters write it and forward to the dialog once it exists,
 * while the inner dialog's setVisible copies bounds in or out depending on the direction. A static
 * resource bundle backs getString, which falls back to the key.
 */
package ilog.powerops.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Creates a specialized JDialog with an adaptable title 
 * and re-used size and position.
 *
 */

public class CommonDialog {

   public static final String COPYRIGHT_NOTICE =
      "Copyright Example Vendor 2005,2012";

   private Object owner = null;
   protected JDialog dialog = null;
   /**
    * An x or y of Integer.MIN_VALUE means the dialog has not been placed yet; width and height
    * hold the 600 by 400 size used on first show.
    */
   protected Rectangle bounds = new Rectangle(Integer.MIN_VALUE, Integer.MIN_VALUE, 600, 400);
   boolean visible = false;

   //--------------------------------------------------------------------

   private static ResourceBundle resources = null; 

   private ResourceBundle GetResources() {return resources;}

   //--------------------------------------------------------------------

   /**
    * Default Constructor
    */
   public CommonDialog () {
      this.owner = null;
   }

   /**
    * Constructor with owner and resources
    */
   public CommonDialog (Dialog anOwner, ResourceBundle rsc) {
      this.owner = anOwner;
      // The bundle is static, so each owner-taking constructor replaces it for every instance.
      resources = rsc;
   }

   /**
    * Constructor with owner and resources
    */
   public CommonDialog (Frame anOwner, ResourceBundle rsc) {
     this.owner = anOwner;
     resources = rsc;
   }

   public JDialog getDialog () {

      // The dialog is built once, on the first call made after an owner is set; with no owner this
      // returns null, and callers below check for it.
      if (dialog == null) {
         if (owner == null) {
            return null;
         }
         if (owner instanceof Frame) {
            dialog = new _Dialog((Frame)owner);
         } else if (owner instanceof Dialog) {
            dialog = new _Dialog((Dialog)owner);
         } else {
            throw new RuntimeException("Parent of dialog should be Frame or Dialog");
         }
         // A position is applied only after both coordinates have left the sentinel; otherwise the
         // window system's default location stays.
         if (bounds.x != Integer.MIN_VALUE && bounds.y != Integer.MIN_VALUE) 
         {
            dialog.setBounds(bounds);
         }

      }
      return dialog;
   }

   public Object parentComponent () {
      return owner;
   }
   

   /**
    * Only allowed while no owner is set, such as after the default constructor.
    */
   public void changeParent (Dialog aDialog) {
      if (owner != null) {
         throw new RuntimeException("Cannot set dialog parent twice");
      }
      owner = aDialog;
   }

   public void setTitle (String newTitle) {
      getDialog().setTitle(newTitle);
   }

   /**
    * The requested state is recorded only when a dialog can be obtained, so a call made before an
    * owner exists leaves isVisible unchanged.
    */
   public void setVisible (boolean v) {
      boolean vis = v;
      if (getDialog() != null) {
         visible = vis;
         getDialog().setVisible(vis);
      }
   }


   public boolean isVisible () {
      return visible;
   }
   
   /**
    * If a dialog was already built, it keeps its original parent; only the recorded visibility is
    * re-applied.
    */
   public void setApplication(JFrame mainFrame) {
      owner = (Object)mainFrame;
      if (getDialog() != null) {
         getDialog().setVisible(visible);
      }
   }

   public int getX () {
      // Once placed, the live dialog is read, so moves made by the user are reported; before that
      // the stored value is returned.
      return boundsInitialized() && dialog != null ? dialog.getX() : bounds.x;
   }

   public void setX (int v) {    
      bounds.x = v;
      if (dialog != null) {
         dialog.setLocation (v, dialog.getY());
      }
   }

   public int getY () {
      return boundsInitialized() && dialog != null ? dialog.getY() : bounds.y;
   }

   public void setY (int v) {
      bounds.y =  v;
      if (dialog != null) {
         dialog.setLocation(dialog.getX(), bounds.y);
      }
   }

   public int getWidth () {
      return boundsInitialized() && dialog != null ? dialog.getWidth() : bounds.width;
   }

   public void setWidth (int v) {
      bounds.width = v;
      if (dialog != null) {
         dialog.setSize(bounds.width, dialog.getHeight());
      }
   }

   public int getHeight () {
      return boundsInitialized() && dialog != null ? dialog.getHeight() : bounds.height;
   }

   public void setHeight (int v) {
      bounds.height = v;
      if (dialog != null) {
         dialog.setSize(dialog.getWidth(), bounds.height);
      }
   }

   /**
    * Walks owner links up to the first Frame, for example a Dialog owned by a Dialog owned by a
    * Frame gives that Frame; null when there is none.
    */
   public Frame getMainFrame() {
      Window w = owner instanceof Window ? (Window)owner : null;
      while (w != null && !(w instanceof Frame)) {
         w = w.getOwner();
      }
      return (Frame)w;
   }

   /**
    * Any failure, including no bundle having been set, returns the key itself as the text.
    */
   protected String getString(String Key) {
      try {
         return GetResources().getString(Key);
      }
      catch (Exception e) {
         return Key;
      }
   }
   
   private boolean boundsInitialized() {
      if (bounds.x == Integer.MIN_VALUE || bounds.y == Integer.MIN_VALUE) {
         return false;
      }
      return true;
   }
   
   
   private class _Dialog extends JDialog {

      private static final long serialVersionUID = 1L;

	public _Dialog (Frame owner) throws java.awt.HeadlessException {
         super(owner);
      }
      
      public _Dialog (Dialog owner) throws java.awt.HeadlessException {
         super(owner);
      }
      
      @Override
      public void setVisible(boolean v) {
         // First show sizes the window from the stored width and height, then reads its bounds
         // back so x and y stop being the sentinel; hiding saves where the user left it; any other
         // call re-applies the stored bounds.
         if (v && !boundsInitialized() && owner != null) {
            setSize(bounds.width, bounds.height);
            getBounds(bounds);
         } else if ( !v && boundsInitialized() ) {
            getBounds(bounds);
         } else if ( boundsInitialized() ) {
            setBounds(bounds);
         }   
         super.setVisible(v);
      }
   }

}
