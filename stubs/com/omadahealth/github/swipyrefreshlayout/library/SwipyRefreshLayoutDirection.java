/*
 * Stand-in for SwipyRefreshLayout (not served here): the side a refresh was pulled from.
 */
package com.omadahealth.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
