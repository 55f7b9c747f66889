package com.valdanix.mmc.java.util;

import net.rim.device.api.util.IntVector;

/**
 * A growable list of ints.
 */
public class IntList extends IntVector {

	public boolean contains(int value) {
		return firstIndexOf(value) != -1;
	}
}
