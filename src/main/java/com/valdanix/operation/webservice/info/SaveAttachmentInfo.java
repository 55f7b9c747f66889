/*
 * Describes a POST that uploads one file to an operation or form instance: the file arrives
 * already base64 encoded and is sent as raw body text, with its extension in a header.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * SaveAttachmentInfo sets the header and url
 */
public class SaveAttachmentInfo extends OperationInfo {

    /**
     * Body text returned by getJsonString in place of a serialised JSON object.
     */
    String postString;

    public SaveAttachmentInfo(int opId, int instanceId, UserModel user, String base64Str, String extension) {
    	this(opId, instanceId, user, base64Str, extension, false);
    }
    
    /**
     * form true with instanceId 9 ends the URL in form/upload/post/9, otherwise
     * operation/Upload/Post/9.
     */
    public SaveAttachmentInfo(int opId, int instanceId, UserModel user, String base64Str, String extension, boolean form) {
        if (form) {
            this.serviceURL = WebServiceConstants.getOperationUrl() + "form/upload/post/" + instanceId;
        } else {
        	this.serviceURL = WebServiceConstants.getOperationUrl() + "operation/Upload/Post/" + instanceId;
        }
        // OperationInfo's constructor has already added a SessionId from DataFacade; this adds one
        // taken from the given user.
        this.addHeader("SessionId", user.getSession());
        this.addHeader("FileExtension", extension);
        this.addHeader("Content-Type", "application/octet-stream");

        this.httpMethod = "POST";

        this.postString = base64Str;
    }

    /**
     * Getter for the POST string
     * @return The string 
     */
    @Override
    public String getJsonString() {
        return this.postString;
    }
}
