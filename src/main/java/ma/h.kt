/*
 * Declares an empty interface extending b, a second b subtype beside e.
 */
package ma

interface h : b
