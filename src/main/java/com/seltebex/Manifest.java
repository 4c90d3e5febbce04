package com.seltebex;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name sits under the com.seltebex package prefix.
         */
        public static final String C2D_MESSAGE="com.seltebex.permission.C2D_MESSAGE";
    }
}
