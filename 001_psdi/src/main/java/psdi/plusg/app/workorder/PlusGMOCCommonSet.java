/*
 * Base set for MOC list records that decides whether a new row may be added, based on the owning
 * work order. canAdd runs the framework's own check first. When the owner is a PlusGMOCRemote, it
 * refuses additions to a history work order unless that order is open for history editing; in that
 * case it clears this set's READONLY flag so the add can go ahead. Otherwise a read-only set
 * raises a message chosen by its remote type: review or approval, authorization, pre list or post
 * list. Subclasses supply the record type through getMboInstance.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGMOCCommonSet extends MboSet implements MboSetRemote {
    public PlusGMOCCommonSet(final MboServerInterface ms) throws RemoteException {
        super(ms);
    }
    
    /**
     * This base returns null; PlusGMOCAuthListSet and PlusGMOCPostListSet override it to create
     * their own rows.
     */
    protected Mbo getMboInstance(final MboSet ms) throws MXException, RemoteException {
        return null;
    }
    
    /**
     * canAdd declares only MXException, so any RemoteException from reading the owner is caught
     * below and rethrown as MXSystemException.
     */
    public void canAdd() throws MXException {
        super.canAdd();
        boolean flag = false;
        try {
            final MboRemote owner = this.getOwner();
            if (owner != null && owner instanceof PlusGMOCRemote) {
                flag = ((PlusGMOCRemote)owner).isWOInEditHist();
                // With HistoryFlag true and isWOInEditHist false, the add is refused with
                // WOHistory. The arguments are [wonum, woclass], rewritten by BidiUtils when bidi
                // is enabled.
                if (owner.getBoolean("HistoryFlag") && !flag) {
                    final String[] woParams = new String[] { owner.getString("wonum"), owner.getString("woclass") };
                    
                    if (BidiUtils.isBidiEnabled()) {
                        woParams[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", woParams[0], owner.getUserInfo().getLangCode());
                        woParams[1] = BidiUtils.buildAndPush(owner.getName(), "woclass", woParams[1], owner.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("workorder", "WOHistory", woParams);
                }
                // Example: HistoryFlag true with isWOInEditHist true clears READONLY on the set
                // and ends the else-if chain, so the type-specific messages are skipped and the
                // add proceeds. With HistoryFlag false, the read-only checks below decide.
                if (owner.getBoolean("HistoryFlag") && flag) {
                    this.setFlag(READONLY, false);
                }
                else if (this.isFlagSet(READONLY) && (this instanceof PlusGMOCReviewListSetRemote || this instanceof PlusGMOCApprListSetRemote)) {
                    final Object[] params = { owner.getString("wonum"), owner.getString("status"), owner.getString("woclass") };
                    
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", (String)params[0], owner.getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush(owner.getName(), "status", (String)params[1], owner.getUserInfo().getLangCode());
                        params[2] = BidiUtils.buildAndPush(owner.getName(), "woclass", (String)params[2], owner.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgwo", "MOCReviewApproveEdit", params);
                }
                else if (this.isFlagSet(READONLY) && this instanceof PlusGMOCAuthListSetRemote) {
                    final Object[] params = { owner.getString("wonum"), owner.getString("status"), owner.getString("woclass") };
                    
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", (String)params[0], owner.getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush(owner.getName(), "status", (String)params[1], owner.getUserInfo().getLangCode());
                        params[2] = BidiUtils.buildAndPush(owner.getName(), "woclass", (String)params[2], owner.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgwo", "MOCAuthorizeEdit", params);
                }
                else if (this.isFlagSet(READONLY) && this instanceof PlusGMOCPreListSetRemote) {
                    final Object[] params = { owner.getString("wonum"), owner.getString("status"), owner.getString("woclass") };
                    
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", (String)params[0], owner.getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush(owner.getName(), "status", (String)params[1], owner.getUserInfo().getLangCode());
                        params[2] = BidiUtils.buildAndPush(owner.getName(), "woclass", (String)params[2], owner.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgwo", "MOCPreListEdit", params);
                }
                else if (this.isFlagSet(READONLY) && this instanceof PlusGMOCPostListSetRemote) {
                    final Object[] params = { owner.getString("wonum"), owner.getString("status"), owner.getString("woclass") };
                    
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", (String)params[0], owner.getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush(owner.getName(), "status", (String)params[1], owner.getUserInfo().getLangCode());
                        params[2] = BidiUtils.buildAndPush(owner.getName(), "woclass", (String)params[2], owner.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgwo", "MOCPostListEdit", params);
                }
            }
        }
        catch (RemoteException ex) {
            throw new MXSystemException("system", "remote", ex);
        }
    }
}
