/*
 * Holds a custom permission name as a string constant.
 */
package com.mad.madplugin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.sample.permission.C2D_MESSAGE";
    }
}
