/*
 * Declares an empty final class that has no fields, methods or state.
 */
package com.bravidor.speed;

public final class Manifest {
}
