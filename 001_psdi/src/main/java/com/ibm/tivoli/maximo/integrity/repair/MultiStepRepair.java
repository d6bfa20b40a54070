package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.integrity.Repair;

import java.util.LinkedList;

/**
 * Class MultiStepRepair.
 */
public class MultiStepRepair implements Repair
{

    /** The steps. */
    private LinkedList<Repair> steps = new LinkedList<Repair>();

    /* (non-Javadoc)
     * @see com.ibm.tivoli.maximo.integrity.Repair#doRepair()
     */
    @Override
    public void doRepair() throws Exception
    {
        // Steps run in the order they were added. The first exception stops the remaining steps,
        // and the steps already run are not undone.
        for (Repair r : steps)
        {
            r.doRepair();
        }
    }

    /**
     * Adds a repair step.
     * 
     * @param e
     *            the repair to run after the existing steps
     */
    public void add(Repair e)
    {
        steps.add(e);
    }
}
