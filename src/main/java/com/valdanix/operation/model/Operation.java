/*
 * Holds one inbox operation as a mutable model of ids, title, description, integer status, type,
 * dates and an optional array of OperationComponent objects. Both constructors end in the full
 * constructor, which copies each argument into its field; the short one fills the values it lacks
 * with -1 or null. Status is kept as a raw id and turned into a label only when getStatus is
 * called. Components stay null until setComponents receives a non-null array.
 */
package com.valdanix.operation.model;

import com.valdanix.mmc.java.settings.StringConstants;

import java.util.Date;

/**
 * Model for an Operation
 */
public class Operation  {
	public static final int MODIFIED = 15;
	public static final int READ = 20;
	public static final int UNREAD = 10;
	private int inboxId;
	private int categoryId;

	private String scheduledEnd;
	private int operationId;
	private int typeId;
	private int createdBy;
	private Date created;
	private String recipientName;
	private String scheduledStart;
	private int priorityId;

	int id;
	String title;
	String description;
	int status;
	
	String typeName;
	Date sentAt;
	Date expiryDate;
	int instanceId;
	OperationComponent[] components;
	
	/**
	 * The status string must hold a decimal integer: "20" becomes 20, while null or "abc" makes
	 * Integer.parseInt throw NumberFormatException before the full constructor runs. inboxId,
	 * categoryId, operationId, createdBy, priorityId and typeId become -1; scheduledEnd, created,
	 * recipientName and scheduledStart become null.
	 */
	public Operation(int id, int instanceId, String title, 
			String status, String description, String typeName,
			Date sentAt, Date expiryDate) {
		this(-1, -1, instanceId, null, -1, 
				typeName, id, Integer.parseInt(status), 
				sentAt, title, -1, null, null, null, expiryDate, -1, -1, description);
	}
	
	/**
	 * Many neighbouring parameters share a type, so argument order matters: the value passed as
	 * due is stored as expiryDate, and statusId becomes the raw status.
	 */
	public Operation(int inboxId, int categoryId, int instanceId, String scheduledEnd, int operationId,
			String typeName, int id, int statusId, Date sentAt, String title, int createdBy, Date created,
			String recipientName, String scheduledStart, Date due, int priorityId, int typeId, String description) {
		
		this.setInboxId(inboxId);
		this.setCategoryId(categoryId);
		this.setInstanceId(instanceId);
		this.setScheduledEnd(scheduledEnd);
		this.setOperationId(operationId);
		this.typeName = typeName;
		this.id = id;
		this.status = statusId;
		this.sentAt = sentAt;
		this.title = title;
		this.setCreatedBy(createdBy);
		this.setCreated(created);
		this.setRecipientName(recipientName);
		this.setScheduledStart(scheduledStart);
		this.expiryDate = due;
		this.setPriorityId(priorityId);
		this.setTypeId(typeId);
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Looks up the label for the raw status id through StringConstants on each call, so a later
	 * setStatus changes what this returns.
	 */
	public String getStatus() {
		return StringConstants.getInboxItemStatusById(this.status);
	}
	
	public int getStatusRaw() {
		return status;
	}
	
	public void setStatus(int statusId) {
		this.status = statusId;
	}
	
	public int getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTypeName() {
		return typeName;
	}
	
	public void setTypeName(String typeName) {
		this.typeName=typeName;
	}

	public Date getSentAt() {
		return sentAt;
	}

	public void setSentAt(Date sentAt) {
		this.sentAt = sentAt;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	
	/**
	 * Uses the runtime class, so a subclass instance reports the subclass's fully qualified name.
	 */
	public String getDataEntityName() {
		return this.getClass().getName();
	}
	
	/**
	 * True once setComponents has received a non-null array, even an empty one.
	 */
	public boolean componentsSet() {
		return this.components != null;
	}

	/**
	 * Copies the references into a new array of the same length, so later changes to the caller's
	 * array slots do not reach this object, though the components themselves are shared. A null
	 * argument leaves any earlier array in place, so it cannot clear the components.
	 */
	public void setComponents(OperationComponent[] components) {
		if (components != null) {
			this.components = new OperationComponent[components.length];
			for (int i = 0; i < components.length; i++) {
				this.components[i] = components[i];
			}
		}
	}
	
	/**
	 * Returns the internal array itself, or null before any non-null setComponents call.
	 */
	public OperationComponent[] getComponents() {
		return this.components;
	}

	public int getInboxId() {
		return inboxId;
	}

	public void setInboxId(int inboxId) {
		this.inboxId = inboxId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getScheduledEnd() {
		return scheduledEnd;
	}

	public void setScheduledEnd(String scheduledEnd) {
		this.scheduledEnd = scheduledEnd;
	}

	public int getOperationId() {
		return operationId;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	public String getScheduledStart() {
		return scheduledStart;
	}

	public void setScheduledStart(String scheduledStart) {
		this.scheduledStart = scheduledStart;
	}

	public int getPriorityId() {
		return priorityId;
	}

	public void setPriorityId(int priorityId) {
		this.priorityId = priorityId;
	}
}
