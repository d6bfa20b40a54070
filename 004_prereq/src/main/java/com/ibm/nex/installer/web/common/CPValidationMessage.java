package com.ibm.nex.installer.web.common;

/**
 * Prefixes of the installer's validation message ids; the id is the prefix followed by the
 * message number and its severity letter, e.g. OISVCEREQ0001W.
 */
public enum CPValidationMessage {
    OISVCEREQ
}
