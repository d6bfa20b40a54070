package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.impl.OaasMessageCode;

public class JobMessageCodes extends OaasMessageCode {

	public static OaasMessageCode AKCJC5101E_JOB_NOT_FOUND_EXCEPTION;
	public static OaasMessageCode AKCJC5102E_ATTACHMENT_NOT_FOUND_EXCEPTION;
	public static OaasMessageCode AKCJC5110E_UNDEFINED_SUBSCRIPTION_EXCEPTION;
	public static OaasMessageCode AKCJC5121E_INVALID_APPLICATION_EXCEPTION;
	public static OaasMessageCode AKCJC5122E_INVALID_ATTACHMENTS_EXCEPTION;
	public static OaasMessageCode AKCJC5128E_FORMAT_NOT_SUPPORTED_EXCEPTION;
	public static OaasMessageCode AKCJC5129E_INVALID_ATTACHMENT_NAME_EXCEPTION;
	public static OaasMessageCode AKCJC5130E_EMPTY_ATTACHMENT_EXCEPTION;

	static {
		initializeCodes(JobMessageCodes.class,
				JobMessageCodes.class.getPackage().getName());
	}
}
