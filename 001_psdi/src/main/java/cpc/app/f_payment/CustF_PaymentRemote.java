/*
 * Remote interface implemented by CustF_Payment; adds nothing to MboRemote.
 */
package cpc.app.f_payment;

import psdi.mbo.MboRemote;

public interface CustF_PaymentRemote extends MboRemote {
}
