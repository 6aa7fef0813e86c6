/*
 * Stand-in for BR of androidx.databinding:databinding-adapters (not served): the only id that
 * library defines is _all.
 */
package androidx.databinding.library.baseAdapters;

public class BR {
    public static final int _all = 0;
}
