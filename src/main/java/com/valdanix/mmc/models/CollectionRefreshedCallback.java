/*
 * Callback with one method, signalling that a collection is available.
 */
package com.valdanix.mmc.models;

public interface CollectionRefreshedCallback {
    void onCollectionAvailable();
}
