package ilog.odm.studio.views;

import java.awt.Color;
import java.beans.PropertyVetoException;

import javax.swing.Icon;

/** Describes the legend currently used.
 */


public interface IloLegendManager  {

  /**
   * KEY_LEGEND to DIFF_LEGEND (0 to 3) are the type values passed to
   * IloLegendListener.legendWillChange. Each setShowing setter may throw PropertyVetoException
   * when a listener vetoes the change. The deprecated getFrozenColor and getRelaxColor refer to
   * the background getters. The color setters have no veto. setFrozenColor and setRelaxColor are
   * named after the deprecated getters, while setKeyBackground and setDifferentBackground match
   * the background getters.
   */
  String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /** 
   * Gets a new row icon.
   * 
   * @return Icon The icon that must be used for the new rows.
   */
  Icon getNewRowIcon();
  
  
  //	Various legend types.
  /**Key Legend */
  static final int KEY_LEGEND = 0;
  /**Relaxation Legend */
  static final int RELAXED_LEGEND = 1;
  /**Frozen Constraint Legend*/
  static final int FROZEN_LEGEND = 2;
  /**Scenario Comparison Legend*/
  static final int DIFF_LEGEND = 3;
  
  /**
   * Returns the foreground color to use for key information.
   */
  
  Color getKeyForeground();
  
  /**
   * Returns the background color to use for key information.
   */
  
  Color getKeyBackground();
  
  /**
   * Returns the foreground color to use for frozen rows.
   */
   
  Color getFrozenForeground();
  
  /**
   * Returns the background color to use for frozen rows.
   */
  
  Color getFrozenBackground();
   
  /**
   * Gets the color for frozen rows.
   * @deprecated use {@link #getFrozenBackground()}
   */
  @Deprecated
  Color getFrozenColor();

  
  /**
   * Returns the foreground color to use for relaxed rows.
   */
  
  Color getRelaxForeground();
  
  /**
   * Returns the background color to use for relaxed rows.
   */
  
  Color getRelaxBackground();
  
  /**
   * Gets the color for relaxed rows.
   * @deprecated use {@link #getRelaxBackground()}
   */
  @Deprecated
  Color getRelaxColor();


  /**
   * Returns the foreground color to use for differences between the current
   * scenario and a reference scenario.
   */
  
  Color getDifferentForeground();
  
  /**
   * Returns the background color to use for differences between the current
   * scenario and a reference scenario.
   */
  
  Color getDifferentBackground();
  
  /**
   * Is the key legend visible?.
   */
  
  boolean isShowingKey();
  
  /**
   * Is the frozen legend visible?.
   */
  
  boolean isShowingFrozen();

  
  /**
   * Is the relaxation legend visible?.
   */
  
  boolean isShowingRelaxation();

  /**
   * Are the differences between the current scenario and a reference scenario
   * visible?.
   */
  
  boolean isShowingComparison();
 
  /** 
   * Gets the foreground for editable areas.
   * @return the color used to paint editables areas / cells.
   * When using a specific color for editable areas is not wanted,
   * the method should return a <code>transparent</code> color
   * (it is the case when the editable areas all defined by custom
   * renderers and cell selection mechanism).
   */
  
  Color getEditableForeground();
  
  /**
   * Requests whether the key legend is to be shown.
   * @param b <tt>true</tt> iff visible.
   * @exception PropertyVetoException iff veto is raised.
   */
  
  void setShowingKey(boolean b) throws PropertyVetoException;
  
  /**
   * Requests whether to show the frozen legend.
   * @param b <tt>true</tt> iff visible.
   * @exception PropertyVetoException iff veto is raised.
   */
  
  void setShowingFrozen(boolean b) throws PropertyVetoException;

  
  /**
   * Request whether to show the relaxation legend.
   * @param b <tt>true</tt> iff visible.
   * @exception PropertyVetoException iff veto is raised.
   */
  
  void setShowingRelaxation(boolean b) throws PropertyVetoException;

  /**
   * Requests whether differences between the current scenario and a reference
   * scenario be displayed.
   * @param b <tt>true</tt> iff visible.
   * @exception PropertyVetoException iff veto is raised.
   */
  
  void setShowingComparison(boolean b) throws PropertyVetoException;

  /**
   * Sets the new color for key rows.
   */
  void setKeyBackground(Color newColor);

  /**
   * Sets the new color for frozen rows.
   */
  void setFrozenColor(Color newColor);
  
  /**
   * Sets the new color for relaxed rows.
   */
  void setRelaxColor(Color newColor);
  
  /**
   * Sets the new color for differences between the current scenario and a 
   * reference scenario.
   */
  void setDifferentBackground(Color newColor);
  
  /**
   * Adds a listener on any change to the display.
   */
  
  void addLegendListener(IloLegendListener listener);
  
  /**
   * Removes a listener on any change to the display.
   * @see IloLegendListener
   * @see #addLegendListener
   */
  
  void removeLegendListener(IloLegendListener listener);

}
