/*
 * Declares one string constant naming a permission under the app's package.
 */
package com.a.one.sts;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.a.one.sts.permission.C2D_MESSAGE";
    }
}
