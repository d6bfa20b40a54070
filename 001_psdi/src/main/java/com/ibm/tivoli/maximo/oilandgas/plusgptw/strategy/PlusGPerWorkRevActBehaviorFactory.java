/*
 * Maps a status string to one of two cached behaviors for review action records: DRAFT and REQUEST
 * get the draft behavior, and any other status gets the default one.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPerWorkRevActBehaviorFactory extends PlusGMboBehaviorFactory {

	private PlusGIMboBehavior draftBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	
	/**
	 * Matching ignores case, so "draft" or "Request" also pick the draft behavior; a null status
	 * fails both tests and falls to the default.
	 */
	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior result = null;
		// Draft || Request
		if("DRAFT".equalsIgnoreCase(status) || "REQUEST".equalsIgnoreCase(status)){
			result = getDraftBehavior();
		}
		else{
			result = getDefaultBehavior();
		}
		
		return result;
	}

	private PlusGIMboBehavior getDraftBehavior(){
		// Created on the first request and then reused by this factory instance.
		if(draftBehavior == null){
			draftBehavior = new PlusGPerWorkRevActDraftBehavior();
		}
		return draftBehavior;
	}
	
	private PlusGIMboBehavior getDefaultBehavior(){
		if(defaultBehavior == null){
			defaultBehavior = new PlusGPerWorkRevActDefaultBehavior();
		}
		return defaultBehavior;
	}
}
