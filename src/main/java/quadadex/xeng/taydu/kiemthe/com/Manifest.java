/*
 * String constant naming the app's own C2D_MESSAGE permission.
 */
package quadadex.xeng.taydu.kiemthe.com;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "quadadex.xeng.taydu.kiemthe.com.permission.C2D_MESSAGE";
    }
}
