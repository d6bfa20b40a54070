package psdi.app.bim.project;

/**
 * A building commissioning import of the COBie model import, which this part does not hold (see
 * the README).
 */
public interface BIMCommissionRemote extends ImportBaseRemote {
}
