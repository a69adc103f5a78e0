/*
 * Piecewise-linear map from a kbps speed to an angle from 0 to 240. The mapper is a singleton,
 * created on the first getInstance call and reused.
 */
package com.bravidor.utils;

public class AngleForKbps implements Angle {
	private static AngleForKbps mInstance;

	private AngleForKbps() {
	};

	public static AngleForKbps getInstance() {
		if (mInstance == null)
			mInstance = new AngleForKbps();
		return mInstance;
	}

	@Override
    public float angle(float speed) {
		float angle = 0.0f;

		// Each band adds 30: 0–100, 100–200, 200–300, 300–500, 500–1000, 1000–2000, 2000–3000 and
		// 3000–30000. For example, 400 gives 90 + 100 × 0.15 = 105. Speeds of 30000 or more give
		// 240, negatives give a negative angle, and NaN stays 0.
		if (speed <= 100) {
			angle = (0 + (speed - 0) * 0.3f);
		} else if (speed > 100 && speed <= 200) {
			angle = (30 + (speed - 100) * 0.3f);
		} else if (speed > 200 && speed <= 300) {
			angle = (60 + (speed - 200) * 0.3f);
		} else if (speed > 300 && speed <= 500) {
			angle = (90 + (speed - 300) * 0.15f);
		} else if (speed > 500 && speed <= 1000) {
			angle = (120 + (speed - 500) * 0.06f);
		} else if (speed > 1000 && speed <= 2000) {
			angle = (150 + (speed - 1000) * 0.03f);
		} else if (speed > 2000 && speed <= 3000) {
			angle = (180 + (speed - 2000) * 0.03f);
		} else if (speed > 3000 && speed < 30000) {
			angle = (210 + (speed - 3000) * (30 / 27000f));
		} else if (speed > 300) {
			angle = (240);
		}

	    return angle;
    }

}
