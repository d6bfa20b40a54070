/*
 * Remote interface implemented by CustF_PaymentDtSet; adds nothing to MboSetRemote.
 */
package cpc.app.f_payment;

import psdi.mbo.MboSetRemote;

public interface CustF_PaymentDtSetRemote extends MboSetRemote {
}
