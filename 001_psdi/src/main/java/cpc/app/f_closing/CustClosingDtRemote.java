/*
 * Remote interface for detail lines; it adds no members of its own.
 */
package cpc.app.f_closing;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustClosingDtRemote extends CustomMboRemote {

}
