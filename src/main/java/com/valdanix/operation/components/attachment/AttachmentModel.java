package com.valdanix.operation.components.attachment;

/**
 * A file attached to an operation or form: its local file name, the address it is fetched from
 * and its label.
 */
public class AttachmentModel {

	public final String name;
	public final String fileName;
	public final String url;
	public final String title;

	public AttachmentModel(String name, String fileName, String url, String title) {
		this.name = name;
		this.fileName = fileName;
		this.url = url;
		this.title = title;
	}

	/**
	 * The title, else the name, else the file name.
	 */
	public String toString() {
		// Null only when all three are null; an empty title still wins over the name.
		return title != null ? title : name != null ? name : fileName;
	}
}
