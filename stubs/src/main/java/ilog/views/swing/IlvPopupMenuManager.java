/*
 * Stand-in for the views library (ilog.views.swing): the manager of the pop-up menus of graphics;
 * this stand-in shows none.
 */
package ilog.views.swing;

public class IlvPopupMenuManager {
}
