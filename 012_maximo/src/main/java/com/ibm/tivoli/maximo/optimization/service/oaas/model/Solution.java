package com.ibm.tivoli.maximo.optimization.service.oaas.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Base type for solution payloads, holding a conflict list and a console separator that the
 * subclasses' processSolution loops print after each allocation.
 */
public class Solution {

    @JsonProperty("conflictMessagesFinal")
    private List<ConflictMessagesFinal> conflictMessagesFinal = new ArrayList<ConflictMessagesFinal>();

    public List<ConflictMessagesFinal> getConflictMessagesFinal(){
            return conflictMessagesFinal;
    }


    public void displaySeparatorLine( ) {
        System.out.println( "------------------------------------------------" );
    }

}
