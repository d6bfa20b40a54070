/*
 * Remote interface implemented by CustF_PaymentSet; adds nothing to MboSetRemote.
 */
package cpc.app.f_payment;

import psdi.mbo.MboSetRemote;

public interface CustF_PaymentSetRemote extends MboSetRemote {
}
