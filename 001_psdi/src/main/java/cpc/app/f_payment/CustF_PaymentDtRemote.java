/*
 * Remote interface implemented by CustF_PaymentDt; adds nothing to MboRemote.
 */
package cpc.app.f_payment;

import psdi.mbo.MboRemote;

public interface CustF_PaymentDtRemote extends MboRemote {
}
