/*
 * Builds a combo-box cell editor whose choices are priority strings, taken from a priority
 * selection, a decision-service profile or a plain array. Each constructor passes its list to a
 * static makeCombo, which can put an "inherited" entry at the top and installs an optional list
 * renderer; DefaultCellEditor then edits with that combo.
 */
package ilog.odm.studio.views.requirements;

import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.viewconfig.IloPrioritySelection;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

/**
 * A cell editor for priorities.
 */
public class IloPriorityEditor extends DefaultCellEditor {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    private static final long serialVersionUID = 8177194375621475343L;

    /**
     * @deprecated
     * Use {@link #IloPriorityEditor(IloPrioritySelection, boolean, ListCellRenderer)} instead
     */
    @Deprecated
    public IloPriorityEditor(IloDecisionServiceProfile profile, boolean addInherited,   ListCellRenderer renderer) {
        // The choices come from the profile's possible priorities rather than from a priority
        // selection.
        super(makeCombo(profile, renderer, addInherited));
    }

    public IloPriorityEditor(IloPrioritySelection ips, boolean addInherited,   ListCellRenderer renderer) {
        super( makeCombo(ips.getPossiblePriorities(), renderer, addInherited) );
    }

    /**
     * An array passed here never gets the "inherited" entry.
     */
    public IloPriorityEditor(String[] priorities, ListCellRenderer renderer) {
        super( makeCombo(priorities, renderer, false) );
    }

    static JComboBox makeCombo(String[] prios, ListCellRenderer renderer, boolean addInherited)
    {
        // The extra choice goes first and the others shift down by one, so {"a","b"} becomes
        // {"inherited","a","b"}.
        if (addInherited) {
            String[] withInherited = new String[prios.length+1];
            withInherited[0] = "inherited";
            for (int nn=0; nn<prios.length; nn++) {
                withInherited[nn+1] = prios[nn];
            }
            prios = withInherited;
        }

        JComboBox result = new JComboBox( prios );

        // With a null renderer the combo keeps its default renderer and shows the raw strings.
        if (renderer != null) {
            result.setRenderer( renderer );
        }

        return result;
    }

    /**
     * @deprecated
     */
    @Deprecated
    static JComboBox makeCombo(IloDecisionServiceProfile profile, ListCellRenderer renderer, boolean addInherited) {
      String[] prios = profile.getPossiblePriorities();

      if (addInherited) {
          String[] withInherited = new String[prios.length+1];
          withInherited[0] = "inherited";
          for (int nn=0; nn<prios.length; nn++) {
              withInherited[nn+1] = prios[nn];
          }
          prios = withInherited;
      }

      JComboBox result = new JComboBox( prios );

      if (renderer != null) {
          result.setRenderer( renderer );
      }

      return result;
    }
}
