/*
 * Declares an empty interface extending a, which f in turn extends.
 */
package ma

interface d : a
