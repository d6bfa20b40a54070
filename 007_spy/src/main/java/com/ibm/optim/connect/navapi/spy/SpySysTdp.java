package com.ibm.optim.connect.navapi.spy;

import com.ibm.optim.connect.log.Log;
import com.ibm.optim.connect.log.LogBase;
import com.ibm.optim.connect.navapi.SysTdp;

//--------------------------------------------------------------------------------
public class SpySysTdp extends SysTdp {
	/**
	 * Logging wrapper for SysTdp, built like SpyQSpec: the copy of the system TDP is recorded in
	 * m_log when it is made.
	 */
	Log	m_log;

	//------------------------------------------------------------------------
	protected SpySysTdp() { // Just for subclassing
	}

	//------------------------------------------------------------------------
	SpySysTdp(SysTdp sysTdp, Log log) {
		super(sysTdp);
		m_log = log;
		((LogBase)m_log).logConstructor(this);
	}
}
