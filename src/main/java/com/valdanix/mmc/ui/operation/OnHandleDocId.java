/*
 * Callbacks used to make sure a form has a document id before it is submitted.
 */
package com.valdanix.mmc.ui.operation;

import com.valdanix.operation.model.Form;

public interface OnHandleDocId {
	
	public void setDocIdPriorToSave(Form f);

	public void onDocIdNotFound(Form f);

	public void onDocIdFound(int docId);

}
