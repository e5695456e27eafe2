package com.aldatia.toollist_three.tool;

/**
 * Pre-registration listener handed to NPPreRegistrationPage; the page only keeps it.
 */
public interface OnToollistPreListener {
}
