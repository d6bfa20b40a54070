package psdi.app.bim.product;

/**
 * 产品
 *
 */
public interface BIMProductSetRemote extends BIMProductBaseSetRemote
{

}
