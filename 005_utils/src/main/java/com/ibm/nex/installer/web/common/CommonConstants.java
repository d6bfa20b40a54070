package com.ibm.nex.installer.web.common;

/**
 * Constants shared by the installer's classes; they implement it.
 */
public interface CommonConstants {
}
