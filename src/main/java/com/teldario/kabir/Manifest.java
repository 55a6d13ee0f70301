/*
 * Holds the permission name string used for C2D messages.
 */
package com.teldario.kabir;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.teldario.kabir.permission.C2D_MESSAGE";
    }
}
