/*
 * Stand-in for the maintenance host's MBO constants: the access modifiers of setValue/add/delete,
 * the field and set flags, and the type codes (as in MaxType).
 */
package psdi.mbo;

public interface MboConstants
{
	long NOFLAGS = 0L;
	/** setValue: skip the field classes' validate. */
	long NOVALIDATION = 1L;
	/** setValue/add/delete: skip the read-only and access checks. */
	long NOACCESSCHECK = 2L;
	long NOVALIDATION_AND_NOACCESSCHECK = 3L;
	/** field, record and set flag: no change allowed. */
	long READONLY = 7L;
	/** setValue: skip the field classes' action. */
	long NOACTION = 8L;
	/** set flag: the set's changes are discarded, not saved. */
	long DISCARDABLE = 8L;
	long NOVALIDATION_AND_NOACTION = 9L;
	long NOVALIDATION_AND_ACTION = 9L;
	/** field flag: a value is needed before the record is saved. */
	long REQUIRED = 128L;

	int DATE = 3;
	int DURATION = 10;
}
