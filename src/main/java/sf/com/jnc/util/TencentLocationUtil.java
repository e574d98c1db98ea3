/*
 * Empty class that declares no fields or methods.
 */
package sf.com.jnc.util;

public class TencentLocationUtil{
}
