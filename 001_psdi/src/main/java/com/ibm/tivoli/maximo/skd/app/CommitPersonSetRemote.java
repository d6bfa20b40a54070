package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboSetRemote;

/**
 * Extended MboSet that contains different Commit-Person
 */

public interface CommitPersonSetRemote extends MboSetRemote {

}
