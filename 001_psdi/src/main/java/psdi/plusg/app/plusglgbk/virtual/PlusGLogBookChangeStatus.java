/*
 * Non-persistent record for the logbook change-status dialog; it adds nothing to NonPersistentMbo
 * and only gives PlusGLogBookChangeStatusSet a concrete type to create.
 */
package psdi.plusg.app.plusglgbk.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class PlusGLogBookChangeStatus extends NonPersistentMbo
		implements NonPersistentMboRemote {
	public PlusGLogBookChangeStatus(MboSet mboset) throws RemoteException {
		super(mboset);
	}

}
