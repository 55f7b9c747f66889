/*
 * Holds one message as a subject, a body, an id, a count of remaining skips and a flag for whether
 * confirmation is required. Every field is final and set only in the constructor, so an instance
 * cannot change after it is built. As a data entity it reports a name that is the same for every
 * message.
 */
package com.valdanix.mmc.java.model.employee;

import com.valdanix.j2me.framework.core.IDataEntity;

public class Message implements IDataEntity {
	private final boolean requiresConfirmation;
	private final int remainingSkips;
	private final String id;
	private final String subject;
	private final String body;
	
	public Message(final boolean requiresConfirmation,
			       final int remainingSkips,
			       final String id,
			       final String subject,
			       final String body) {
		this.requiresConfirmation = requiresConfirmation;
		this.remainingSkips = remainingSkips;
		this.id = id;
		this.subject = subject;
		this.body = body;
	}

	public String getSubject() {
		return this.subject;
	}
	
	public String getDataEntityName() {
		return "AltresMessage";
	}

	public String getId() {
		return this.id;
	}

	public int getRemainingSkips() {
		return this.remainingSkips;
	}

	public boolean doesRequireConfirmation() {
		return this.requiresConfirmation;
	}

	public String getBody() {
		return this.body;
	}

}
