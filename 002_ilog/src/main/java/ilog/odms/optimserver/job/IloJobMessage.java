package ilog.odms.optimserver.job;

import java.util.Date;

/**
 * A message that a job logged, with its date.
 */
public class IloJobMessage {

	private Date createdAt;

	private String text;

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
