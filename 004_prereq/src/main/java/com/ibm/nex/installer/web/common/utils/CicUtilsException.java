package com.ibm.nex.installer.web.common.utils;

/**
 * Thrown when the installer host's data does not hold what a lookup asks for.
 */
public class CicUtilsException extends Exception {

    private static final long serialVersionUID = 1L;

    public CicUtilsException(String message) {
        super(message);
    }
}
