/*
 * Holds the five flags produced by the truth table plus an expired flag, with setters so callers
 * can change them after construction.
 */
package ilog.odm.studio.docview.workspaceexplorer.renderer;

/**
 * This class contains different flags which are true or false
 * depending if the item displayed in the table requires them.
 */
public class IloWorkspaceItemRenderStyle {

	public final static String COPYRIGHT_NOTICE = 
		"Copyright IBM Corporation 2005,2012";

	private boolean _display;
	private boolean _showInfoIcon;
	private boolean _paintInGrey;
	private boolean _selectable;
	private boolean _hasNotification;
	private boolean _expired;

	public IloWorkspaceItemRenderStyle() {
		// The default style is hidden and selectable, with no info icon, grey or notification.
		this(false, false, false, true, false);
	}

	public IloWorkspaceItemRenderStyle(boolean display, boolean infoIcon,
			boolean greyColor, boolean selectable, boolean notification) {
		_display = display;
		_showInfoIcon = infoIcon;
		_paintInGrey = greyColor;
		_selectable = selectable;
		_hasNotification = notification;
		// Expired is not a truth table output; it starts false and only setExpired changes it.
		_expired = false;
	}

	public boolean willDisplay() {
		return _display;
	}

	public boolean willShowInfoIcon() {
		return _showInfoIcon;
	}

	public boolean willPaintInGrey() {
		return _paintInGrey;
	}

	public boolean selectable() {
		return _selectable;
	}

	/**
	 * Read once: the flag is cleared as it is returned, so a second call gives false until
	 * setHasNotification sets it again.
	 */
	public boolean hasNotification() {
		boolean ret = _hasNotification;
		_hasNotification = false;
		return ret;
	}
	public void setDisplay(boolean display){
		this._display = display;
		
	}
	
	public void setShowInfoIcon(boolean showInfoIcon){
		this._showInfoIcon = showInfoIcon;
		
	}
	
	public void setPaintInGrey(boolean paintInGrey){
		this._paintInGrey = paintInGrey;
		
	}
	
	public void setSelectable(boolean selectable){
		this._selectable = selectable;
		
	}
	
	public void setHasNotification(boolean hasNotification){
		this._hasNotification = hasNotification;
		
	}

	public void setExpired(boolean expired)
	{
		_expired = expired;
	}
	
    public boolean isExpired()
	{
		return _expired;
    }
}
