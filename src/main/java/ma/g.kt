/*
 * Extends ma.a and nests its own a, which is qualified so it cannot name itself.
 */
package ma

interface g : ma.a {
    interface a : ma.a
}
