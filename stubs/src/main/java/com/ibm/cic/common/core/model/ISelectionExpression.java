// Stand-in for the installer host's selection-expression API: the host loads an implementation
// and calls evaluate with a context that adapts to the agent, the job and the selection data.
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

public interface ISelectionExpression {

    IStatus evaluate(EvaluationContext context);

    interface EvaluationContext {
    }
}
