package com.nightonke.blurlockview;

/** Stand-in for the BlurLockView library's password type (the library is not served here). */
public enum b {
    NUMBER
}
