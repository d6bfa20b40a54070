/*
 * Remote interface for the qualification record; it adds nothing to QualRemote.
 */
package psdi.plusg.app.qual;

import psdi.app.qual.QualRemote;

public interface PlusGQualRemote extends QualRemote
{
}
