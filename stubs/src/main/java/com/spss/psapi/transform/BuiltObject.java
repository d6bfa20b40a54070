// Stand-in for the predictive-analytics server API: an object that running a processor builds.
package com.spss.psapi.transform;

public interface BuiltObject {
}
