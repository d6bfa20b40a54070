package ilog.views.powerops.appframe;

import javax.swing.Icon;

/**
 * This interface describes the method to implement to make an object provide an Icon that will 
 * be used to represent the object.
 */
public interface IlvIconProvider {

    /**
     * Returns the Icon to use when displaying this object.
     * @return the Icon to use when displaying this object.
     */
    public Icon getIcon();

    /**
     * This string defines the copyright for the current release.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
}
