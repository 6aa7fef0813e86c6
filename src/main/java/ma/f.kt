/*
 * Declares an empty interface extending d, and so also a through d.
 */
package ma

interface f : d
