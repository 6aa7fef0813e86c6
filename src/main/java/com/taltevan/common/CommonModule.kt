/*
 * Declares an empty public class that has no members or behaviour.
 */
package com.taltevan.common

public class CommonModule {
}
