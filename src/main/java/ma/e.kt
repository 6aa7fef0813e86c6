/*
 * Declares an empty interface extending b, inheriting c and a through it.
 */
package ma

interface e : b
