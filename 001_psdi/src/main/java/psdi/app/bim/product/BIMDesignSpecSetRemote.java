package psdi.app.bim.product;

/**
 * The design specifications: product bases that products are made from.
 */
public interface BIMDesignSpecSetRemote extends BIMProductBaseSetRemote {
}
