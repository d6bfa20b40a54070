/*
 * Remote interface for the qualification set; it adds nothing to QualSetRemote.
 */
package psdi.plusg.app.qual;

import psdi.app.qual.QualSetRemote;

public interface PlusGQualSetRemote extends QualSetRemote
{
}
