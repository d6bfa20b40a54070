/*
 * Base record for MOC list rows that refuses deletion when the owning work order is in history or
 * the row is read-only. canDelete runs the framework's checks first. Then, only when the owner is
 * a PlusGMOCRemote, it throws WOHistory for a history record that is not open for history editing.
 * Otherwise, if the row has the READONLY flag, it throws a message chosen by the row's remote
 * type: review or approval, authorization, pre list or post list. The message arguments come from
 * the owner, and remote failures while reading the owner become MXSystemException.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGMOCCommon extends Mbo implements MboRemote {
    public PlusGMOCCommon(final MboSet ms) throws RemoteException {
        super(ms);
    }
    
    /**
     * Each check throws, so at most one message is raised, in the order written. A read-only row
     * of none of the four remote types, or a row whose owner is not a PlusGMOCRemote, can be
     * deleted once super.canDelete() passes.
     */
    public void canDelete() throws MXException, RemoteException {
        super.canDelete();
        boolean flag = false;
        try {
            final MboRemote owner = this.getOwner();
            if (owner != null && owner instanceof PlusGMOCRemote) {
                flag = ((PlusGMOCRemote)owner).isWOInEditHist();
                // Example: HistoryFlag true with isWOInEditHist false raises WOHistory with
                // [wonum, woclass]. HistoryFlag true with isWOInEditHist true falls through to the
                // read-only checks. Unlike PlusGMOCCommonSet.canAdd, nothing here clears READONLY
                // for history editing.
                if (owner.getBoolean("HistoryFlag") && !flag) {
                    final String[] woParams = new String[] { owner.getString("wonum"), owner.getString("woclass") };
                    // When bidi is enabled, each argument is rebuilt by BidiUtils.buildAndPush
                    // from the owner's object name, the attribute name and the user's language
                    // code before it goes into the message.
                    if (BidiUtils.isBidiEnabled()) {
                        woParams[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", woParams[0], owner.getUserInfo().getLangCode());
                        woParams[1] = BidiUtils.buildAndPush(owner.getName(), "woclass", woParams[1], owner.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("workorder", "WOHistory", woParams);
                }
                // Review and approval rows share one message, MOCReviewApproveEdit. The arguments
                // are [wonum, status, woclass], the same order used by the three checks below.
                if (this.isFlagSet(READONLY) && (this instanceof PlusGMOCReviewListRemote || this instanceof PlusGMOCApprListRemote)) {
                    final Object[] params = { owner.getString("wonum"), owner.getString("status"), owner.getString("woclass") };
                    
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", (String)params[0], owner.getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush(owner.getName(), "status", (String)params[1], owner.getUserInfo().getLangCode());
                        params[2] = BidiUtils.buildAndPush(owner.getName(), "woclass", (String)params[2], owner.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgwo", "MOCReviewApproveEdit", params);
                }
                if (this.isFlagSet(READONLY) && this instanceof PlusGMOCAuthListRemote) {
                    final Object[] params = { owner.getString("wonum"), owner.getString("status"), owner.getString("woclass") };
                    
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", (String)params[0], owner.getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush(owner.getName(), "status", (String)params[1], owner.getUserInfo().getLangCode());
                        params[2] = BidiUtils.buildAndPush(owner.getName(), "woclass", (String)params[2], owner.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgwo", "MOCAuthorizeEdit", params);
                }
                if (this.isFlagSet(READONLY) && this instanceof PlusGMOCPreListRemote) {
                    final Object[] params = { owner.getString("wonum"), owner.getString("status"), owner.getString("woclass") };
                    
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", (String)params[0], owner.getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush(owner.getName(), "status", (String)params[1], owner.getUserInfo().getLangCode());
                        params[2] = BidiUtils.buildAndPush(owner.getName(), "woclass", (String)params[2], owner.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgwo", "MOCPreListEdit", params);
                }
                if (this.isFlagSet(READONLY) && this instanceof PlusGMOCPostListRemote) {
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
