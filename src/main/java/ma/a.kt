/*
 * Declares an empty marker interface that the other ma interfaces build upon.
 */
package ma

interface a
