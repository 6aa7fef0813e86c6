/*
 * Declares an empty interface extending a; b, e and h inherit it.
 */
package ma

interface c : a
