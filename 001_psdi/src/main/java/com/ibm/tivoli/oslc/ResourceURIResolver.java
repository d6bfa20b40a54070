package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Resource;

/**
 * Resolves a RDF resource URI and returns the resolved resource.
 */
public interface ResourceURIResolver {
    /**
     * Called only for resources with no statements; the evaluator caches the result under the
     * returned resource's URI.
     */
    Resource resolve(Resource res);
}
