package com.seltavel.core;

/**
 * A user's gender; toString gives the name the server and the app compare ("MALE", "FEMALE").
 */
public enum Gender {
    MALE, FEMALE
}
