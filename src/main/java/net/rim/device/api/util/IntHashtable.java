/*
 * Maps int keys to objects by boxing each key into an Integer for a Hashtable.
 */
package net.rim.device.api.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class IntHashtable {
    Hashtable<Integer, Object> t = new Hashtable<Integer, Object>();

    public int size() {
        return t.size();
    }

    public Object get(int k) {
        return t.get(new Integer(k));
    }

    /**
     * Putting a null value throws, because Hashtable does not allow null values.
     */
    public void put(int k, Object o) {
        t.put(new Integer(k), o);
    }

    public void remove(int k) {
        t.remove(new Integer(k));
    }

    public void clear() {
        t.clear();
    }

    public Enumeration elements() {
        return t.elements();
    }
}
