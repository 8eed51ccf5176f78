/*
 * Holds one permission name string constant inside a nested permission class.
 */
package com.zenrilor.wifitimer;

public final class Manifest {
        public static final class permission {
                public static final String C2D_MESSAGE="com.example.wifitimer.permission.C2D_MESSAGE";
        };
};
