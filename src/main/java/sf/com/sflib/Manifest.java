/*
 * Exposes a custom permission name as a compile-time string constant.
 */
package sf.com.sflib;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG="sf.com.sflib.permission.RECEIVE_MSG";
  }
}
