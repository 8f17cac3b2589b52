/*
 * Holds this package's C2D_MESSAGE permission name as a constant string.
 */
package com.welvonex.siemens;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.welvonex.siemens.permission.C2D_MESSAGE";
    }
}
