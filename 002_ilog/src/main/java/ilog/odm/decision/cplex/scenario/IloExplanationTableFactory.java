/*
 * Builds an ordered table with one row per requirement of an explanation by walking the
 * explanation's element tree breadth first through a queue. makeRequirementTable caches the
 * explanation's property indexes in fields, seeds the queue with the explanation's requirements
 * and hands each requirement it dequeues to fillRow. fillRow records each requirement's composite
 * id in a map so that a requirement reached through its parent can reference the parent's id,
 * which was stored first. The map and the indexes are instance state rebuilt on each call, and
 * fillRow depends on the map that makeRequirementTable creates.
 */
package ilog.odm.decision.cplex.scenario;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.decision.IloDefaultPriorityManager;
import ilog.odm.decision.IloExplanation;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloProperties;
import ilog.odm.decision.IloRequirementId;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloOrderedTableImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.report.IloSolutionReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Generates the table of all the requirements of an explanation.
 */
class IloExplanationTableFactory {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    /**
     * The scenario processor.
     */
    IloScenarioProcessor _scenarioProcessor = null;
        
    /**
     * Maps requirement ids to their composite names.
     */
    HashMap<IloRequirementId, IloCompositeId> _requirementId2CompositeName;
    
    /**
     * Positions of the optional explanation properties, refreshed by every makeRequirementTable
     * call; a negative index means the explanation lacks the property and fillRow leaves the
     * matching column unset.
     */
    int _relaxIndex = -1;
    int _explanationIndex = -1;
    int _isVerifiedIndex = -1;
    int _priorityIndex = -1;
    
    IloExplanationTableFactory(final IloScenarioProcessor scenarioProcessor){
        _scenarioProcessor = scenarioProcessor;
    }

    /**
     * Builds the requirement table from all the requirements of the explanation,
     * walking the element tree breadth first.
     * @param explanations   the explanation.
     * @param solutionReport the report providing the table schema.
     * @throws IloIdentifierException
     */
    IloOrderedTableImpl makeRequirementTable(IloExplanation explanations,
            IloSolutionReport solutionReport) throws IloIdentifierException {
        // Gets the explanation table schema
        IloSchemaImpl explanationSchema = (IloSchemaImpl) solutionReport
                .getTableContainer().getSchemaCatalog().getTableSchema(
                        solutionReport.getRequirementTableId().toString());
        // The table's columns come from the report's requirement table schema, and fillRow writes
        // to them by fixed position 0 to 6.
        IloOrderedTableImpl table = new IloOrderedTableImpl(explanationSchema);

        _explanationIndex = explanations
                .getPropertyIndex(IloProperties.EXPLAIN_MSG);
        _priorityIndex = explanations
                .getPropertyIndex(IloProperties.REQ_EXPLAIN_PRIORITY);
        _relaxIndex = explanations
                .getPropertyIndex(IloProperties.REQ_RELAX_MSG);
        _isVerifiedIndex = explanations
                .getPropertyIndex(IloProperties.REQ_IS_VERIFIED);

        // FIFO queue that drives the breadth-first walk: elements are removed from the front and
        // their children appended at the back.
        LinkedList<IloExplanation.Element> elements = 
                        new LinkedList<IloExplanation.Element>();
		
        _requirementId2CompositeName =
				new HashMap<IloRequirementId, IloCompositeId>();
        
        // Seeds the queue with the explanation's requirements; deeper elements are enqueued only
        // as their parents are dequeued.
        Iterator<?> iter = explanations.requirementIterator();
        while (iter.hasNext()) {
		    IloExplanation.Element element =
					 (IloExplanation.Element) iter.next();
		    elements.add(element);
		}

	// Every dequeued element enqueues its sub-elements, even when it is not a Requirement, so
	// requirements nested below non-requirement elements still get rows.
	while (!elements.isEmpty()) {
            IloExplanation.Element element = elements.removeFirst();

            if (element instanceof IloExplanation.Requirement) {
                IloRow r = table.makeNewRow();
                IloExplanation.Requirement requirement =
                      (IloExplanation.Requirement) element;
                fillRow(r, requirement);
                table.addRow(r);
            }

            Iterator<?> iter1 = element.elementIterator();

            while (iter1.hasNext()) {
                IloExplanation.Element subelement =
                  (IloExplanation.Element) iter1.next();
                elements.add(subelement);
        }
    }
    
    // Drops the map once the table is built, so fillRow can only run inside makeRequirementTable.
    _requirementId2CompositeName = null;
    return table;
	}

    
    /**
     * Fills in a row of the explanation table.
     * @param r        the row.
     * @param requirement    requirement of current row.
     */
    private void fillRow(IloRow r,
            IloExplanation.Requirement requirement) throws IloIdentifierException {
        // Sets requirement name
        
        IloRequirementId id = requirement.getRequirementId();
        // The composite id is the name path from the root, for example [a, b, c] for requirement c
        // under b under a.
        IloCompositeId idName = IloRequirementIdFactory.makeCompositeId(id);
        // Stored so that this requirement's children, dequeued later, can write this id into their
        // parent column.
        _requirementId2CompositeName.put(id, idName);
        IloTableHelper.setIdValue(r,0, idName);

        // Column 1 holds the parent's composite id and stays unset for a root requirement or
        // when the parent is not a requirement.
        Object parent = requirement.getParent();
        if(parent instanceof IloExplanation.Requirement){
            IloTableHelper.setIdValue(r,1, _requirementId2CompositeName.get(((IloExplanation.Requirement) parent).getRequirementId()));
        }
        
        Object msg = null;
        String stringMsg = null;
        // The explanation and relaxation messages go to columns 2 and 3 as strings; a null
        // property writes a null string.
        if (_explanationIndex >= 0) {
            msg = requirement.getProperty(_explanationIndex);
            stringMsg = msg == null ? null : msg.toString();
            r.setStringValue(2, stringMsg);
        }
        
        if (_relaxIndex >= 0) {
            msg = requirement.getProperty(_relaxIndex);
            stringMsg = msg == null ? null : msg.toString();
            r.setStringValue(3, stringMsg);
        }

        // Column 6 is written only when the property is non-null, and the property value is cast
        // to Boolean.
        if (_isVerifiedIndex >= 0) {
            Boolean v = (Boolean) requirement.getProperty(_isVerifiedIndex);
            if (v != null) {
                r.setBooleanValue(6, v.booleanValue());
            }
        }

        // Sets the two priority names
		IloPriority p = requirement.getPriority();
			
		// Column 4 holds the requirement's own priority name and column 5 the name of the default
		// priority the processor's manager returns for the same id.
		stringMsg = p == null ? null : p.getName();
        r.setStringValue(4, stringMsg);
        
        IloDefaultPriorityManager manager = _scenarioProcessor
        .getDefaultPriorityManager();
		p = manager.getDefaultPriority(id);
		stringMsg = p == null ? null : p.getName();
		r.setStringValue(5, stringMsg);
                
    }
    

}
