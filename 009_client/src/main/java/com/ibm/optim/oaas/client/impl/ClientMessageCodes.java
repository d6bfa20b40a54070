package com.ibm.optim.oaas.client.impl;

public class ClientMessageCodes extends OaasMessageCode {

	public static OaasMessageCode AKCJC5001E_OPERATION_EXCEPTION;
	public static OaasMessageCode AKCJC5002E_INTERNAL_EXCEPTION;
	public static OaasMessageCode AKCJC5004E_PARSING_EXCEPTION;
	public static OaasMessageCode AKCJC5005E_INVALID_PARAMETER_EXCEPTION;
	public static OaasMessageCode AKCJC5010E_OPERATION_GATEWAY_EXCEPTION;
	public static OaasMessageCode AKCJC5040E_NOT_ALLOWED_EXCEPTION;
	public static OaasMessageCode AKCJC5041E_TOKEN_NOT_PROVIDED;
	public static OaasMessageCode AKCJC5047E_INVALID_CLIENT_ID_EXCEPTION;
	public static OaasMessageCode CIVOC5048E_DISABLED_ACCESS_EXCEPTION;
	public static OaasMessageCode AKCJC5060E_BLUEMIX_CREDENTIALS_MISSING;

	static {
		initializeCodes(ClientMessageCodes.class,
				ClientMessageCodes.class.getPackage().getName());
	}
}
