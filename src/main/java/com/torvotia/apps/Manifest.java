/*
 * Exposes one permission name as a string constant, grouped in a nested permission class.
 */
package com.torvotia.apps;

public final class Manifest {
    public static final class permission {
        /**
         * 이 상수값은 "com.torvotia.apps.permission.C2D_MESSAGE"이다.
         */
        public static final String C2D_MESSAGE = "com.torvotia.apps.permission.C2D_MESSAGE";
    }
}
