/*
 * Holds one conflict entry from a solution payload; Jackson fills constraintname from the JSON key
 * of the same name.
 */
package com.ibm.tivoli.maximo.optimization.service.oaas.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConflictMessagesFinal {

    @JsonProperty("constraintname")
    private String constraintname;

    public String getConstraintname() {
        return constraintname;
    }

    public void setConstraintname(String constraintname) {
        this.constraintname = constraintname;
    }

}
