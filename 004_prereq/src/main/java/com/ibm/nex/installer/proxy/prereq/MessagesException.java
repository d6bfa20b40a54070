package com.ibm.nex.installer.proxy.prereq;

/**
 * Thrown when an installer language or locale is missing or not supported.
 */
public class MessagesException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessagesException(String message) {
        super(message);
    }
}
