/*
 * Holds a fixed pair of int ratios, one for save and one for load, that are set once in the
 * constructor. Both fields are transient and are written by hand as two ints, save first and then
 * load. readObject must read them back in that same order.
 */
package ilog.odm.datasvc.impl.spi.util;

import ilog.odm.datasvc.impl.spi.IloPersistenceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IloPerformanceMetricsImpl
        implements
            IloPersistenceManager.IloPerformanceMetrics {
    public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
    private static final long serialVersionUID = 3895234218971773144L;
    private transient int saveRatio;
    private transient int loadRatio;

    public IloPerformanceMetricsImpl(int save_ratio, int load_ratio) {
        this.saveRatio = save_ratio;
        this.loadRatio = load_ratio;
    }

    @Override
    public int getSaveRatio() {
        return saveRatio;
    }

    @Override
    public int getLoadRatio() {
        return loadRatio;
    }

    /**
     * Writes only the two raw ints, so the stream form has no field names.
     */
    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeInt(saveRatio);
        os.writeInt(loadRatio);
    }

    private void readObject(ObjectInputStream is)
            throws IOException, ClassNotFoundException {
        // The read order must match writeObject: saveRatio is read first, then loadRatio.
        saveRatio = is.readInt();
        loadRatio = is.readInt();
    }
}
