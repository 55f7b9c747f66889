/*
 * Stores ints as boxed Integers in a Vector and unboxes them on read.
 */
package net.rim.device.api.util;

import java.util.Vector;

public class IntVector {
    private Vector v;

    public IntVector() {
        super();

        v = new Vector();
    }


    public void addElement(int obj) {
        v.add(Integer.valueOf(obj));
    }

    public int elementAt(int i) {
        return ((Integer) v.elementAt(i)).intValue();
    }

    public int size() {
        return v.size();
    }

    /**
     * Linear scan from index 0 that returns the first matching position, or -1 when absent or
     * empty.
     */
    public int firstIndexOf(int o) {
        int i;
        for (i = 0; i < size(); i++) {
            if (((Integer) v.elementAt(i)).intValue() == o)
                return i;
        }
        return -1;
    }


}
