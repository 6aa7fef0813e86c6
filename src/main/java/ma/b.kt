/*
 * Declares an empty interface extending c, and so also a through c.
 */
package ma

interface b : c
