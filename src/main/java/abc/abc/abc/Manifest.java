/*
 * Holds the app's custom permission name string as a constant.
 */
package abc.abc.abc;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.mega.app360plugin.permission.C2D_MESSAGE";
	}
}
