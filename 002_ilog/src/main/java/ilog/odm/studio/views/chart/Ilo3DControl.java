package ilog.odm.studio.views.chart;

/**
 * A generic interface that provide a standard API to
 * set zoom, elevation and rotation for a 3D Chart
 */
public interface Ilo3DControl {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The interface fixes no units or valid ranges for these three values.
	 */
	public void setZoom(double zoom);
	public void setElevation(double elevation);
	public void setRotation(double rotation);
}
