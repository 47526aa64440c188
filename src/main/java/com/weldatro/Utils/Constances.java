package com.weldatro.Utils;

/**
 * Values shared between screens.
 */
public class Constances {

    /** The position of the tile opened last, so that Home can scroll back to it. */
    public static int lastPositionVideo;
}
