package ilog.odm.studio.rules.ui.util;

import java.util.EventListener;

/**
 * Listener registered on a tree table model.
 */
public interface IlrTreeTableModelListener extends EventListener {
}
