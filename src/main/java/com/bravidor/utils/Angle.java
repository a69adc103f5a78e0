/*
 * Maps a speed to an angle; each implementation sets its unit and scale.
 */
package com.bravidor.utils;

public interface Angle {
	float angle(float num);
}
