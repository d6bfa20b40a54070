package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

public interface SKDProjectScenarioRemote extends MboRemote {
}
