/*
 * Holds the C2D_MESSAGE permission name as a constant string.
 */
package come.vortex;

public final class Manifest {
	
	public static final class permission {
        public static final String C2D_MESSAGE = "com.valdanix.mmc.ui.permission.C2D_MESSAGE";
    }
}
