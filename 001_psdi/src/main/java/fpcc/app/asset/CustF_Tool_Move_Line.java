/*
 * Line record of a tool requisition. On creation it takes REQUESTNO from its owning header and a
 * line number 10 above the highest in its set, and on save it stamps who last modified it and
 * when. On init it locks LINENO, ASSETNUM and OUT_KEEPER, and leaves APPROVE editable only when
 * the current user is the header's IN_KEEPER.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_Tool_Move_Line extends CustomMbo implements CustF_Tool_Move_LineRemote {
    private static final long serialVersionUID = 1L;
    private static final String[] alwaysReadOnly = {"LINENO", "ASSETNUM", "OUT_KEEPER"};

    public CustF_Tool_Move_Line(MboSet ms) throws RemoteException {
        super(ms);
    }

    public void init() throws MXException {
        super.init();

        // 始终只读的字段设置为只读
        setFieldFlag(alwaysReadOnly, READONLY, true);
        // 是否可编辑
        setFieldFlag("APPROVE", READONLY, !this.isPermitEdit());
    }

    @Override
    public void add() throws MXException, RemoteException {
        super.add();

        MboRemote remote = getOwner();

        // 单号 = 主表工具领用单号
        setValue("REQUESTNO", remote.getString("REQUESTNO"), NOACCESSCHECK);
        // 行号 = 自动获取
        setValue("LINENO", generateLineNo(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        // 状态
        setValue("STATUS", "NONE");
    }

    @Override
    protected void save() throws MXException, RemoteException {
        super.save();

        // 最后修改人
        setValue("MODIFYBY", getUserName(), NOACCESSCHECK);
        // 最后修改时间
        setValue("MODIFYDATE", new Date(), NOACCESSCHECK);
    }

    /**
     * 自动生成行号
     */
    protected int generateLineNo() throws MXException, RemoteException {
        // 获取当前记录集最大行号
        MboSet fToolMoveLineSet = (MboSet) this.getThisMboSet();
        int maxLineNo = new Double(fToolMoveLineSet.max("LINENO")).intValue();
        // 生成最新行号
        int newLineNo = maxLineNo + 10;
        return newLineNo;
    }

    /**
     * 是否可编辑
     *
     * @return true/false
     */
    private boolean isPermitEdit() {
        // Defaults to not editable, so a failed lookup below leaves APPROVE read-only.
        boolean isPermit = false;

        try {
            // Reads IN_KEEPER on the header through the F_TOOL_MOVE relationship; only an exact
            // match with the current user name allows editing, and any error is printed and
            // treated as no match.
            String inKeeper = getString("F_TOOL_MOVE.IN_KEEPER");
            isPermit = getUserName().equals(inKeeper);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        }

        return isPermit;
    }

}
