/*
 * Piecewise-linear map from an Mbps speed to an angle from 0 to 240, held as a singleton created
 * on first use.
 */
package com.bravidor.utils;

/**
 * Get the angle by speed, unit of speed is Mbps.
 *
 */
public class AngleForMbps implements Angle {
	private static AngleForMbps mInstance;

	private AngleForMbps() {
	};

	public static AngleForMbps getInstance() {
		if (mInstance == null)
			mInstance = new AngleForMbps();
		return mInstance;
	}

	@Override
    public float angle(float speed) {
		float angle = 0.0f;
		// Each band adds 30: 0–1, 1–2, 2–3, 3–5, 5–10, 10–20, 20–30 and 30–300. For example, 7.5
		// gives 120 + 2.5 × 6 = 135. Speeds of 300 or more give 240, and NaN stays 0.
		if (speed <= 1) {
			angle = (0 + (speed - 0) * 30);
		} else if (speed > 1 && speed <= 2) {
			angle = (30 + (speed - 1) * 30);
		} else if (speed > 2 && speed <= 3) {
			angle = (60 + (speed - 2) * 30);
		} else if (speed > 3 && speed <= 5) {
			angle = (90 + (speed - 3) * 15);
		} else if (speed > 5 && speed <= 10) {
			angle = (120 + (speed - 5) * 6);
		} else if (speed > 10 && speed <= 20) {
			angle = (150 + (speed - 10) * 3);
		} else if (speed > 20 && speed <= 30) {
			angle = (180 + (speed - 20) * 3);
		} else if (speed > 30 && speed < 300) {
			angle = (210 + (speed - 30) * (30 / 270f));
		} else if (speed >= 300) {
			angle = (240);
		}

		return angle;
	}

}
