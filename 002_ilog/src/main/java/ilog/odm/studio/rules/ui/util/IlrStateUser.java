package ilog.odm.studio.rules.ui.util;

/**
 * Marks a component that shows the state of the inspected objects, such as their breakpoints.
 */
public interface IlrStateUser {
}
