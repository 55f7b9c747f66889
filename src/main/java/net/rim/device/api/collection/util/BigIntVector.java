/*
 * Adds nothing to IntVector and behaves exactly like its parent.
 */
package net.rim.device.api.collection.util;

import net.rim.device.api.util.IntVector;

public class BigIntVector extends IntVector {
}
