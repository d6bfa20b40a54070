/*
 * Remote interface that adds no members to NonPersistentMboRemote.
 */
package psdi.app.workorder.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface AssignLocRemote extends NonPersistentMboRemote {
}
