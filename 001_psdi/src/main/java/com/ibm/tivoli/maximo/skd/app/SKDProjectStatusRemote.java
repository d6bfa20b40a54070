package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

public interface SKDProjectStatusRemote extends MboRemote {
}
