/*
 * Remote interface of the location set; it holds the review-action relationship name.
 */
package psdi.plusg.app.location;

import psdi.app.location.LocationSetRemote;

public interface PlusGLocationSetRemote
extends LocationSetRemote {

    public static final String PLUSGLOCREVACT = "PLUSGLOCREVACT";
    
} // end of mboset: PlusGLocationSetRemote
