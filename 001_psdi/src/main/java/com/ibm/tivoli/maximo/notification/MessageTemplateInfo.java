/*
 * Holds one template row. Empty text is stored as null, so isTextMessage is true only when real
 * text exists. The property string is kept exactly as given.
 */
package com.ibm.tivoli.maximo.notification;

public class MessageTemplateInfo {

	private String name;
	private String messageText;
	private String messageProps;

	public MessageTemplateInfo(String name, String messageText, String jsonProps) {
		this.name = name;
		this.messageText = ((messageText == null || messageText.isEmpty())?null:messageText);
		this.messageProps = jsonProps;
	}

	public boolean isTextMessage() {
		return (messageText != null); 
	}

	public String getName() {
		return name;
	}

	public String getMessageText() {
		return messageText;
	}
	
	public String getMessageProps() {
		return messageProps;
	}

}
