/*
 * Plain data holder for a form: numeric id, title, document id and category.
 */
package com.valdanix.operation.model;

public class Form {
    public int id;
    public String title;
    public int documentId;
    public String category;
}
