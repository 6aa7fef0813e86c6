/*
 * Binding ids of the scan screen's layouts; only _all (0), "every field changed", is used.
 */
package scan2;

public class BR {
  public static final int _all = 0;
}
