/*
 * Supplies an elastic easing curve for Android animations. getInterpolation maps progress p to an
 * eased value using the in, out or in-out variant chosen at construction. Each variant returns 0
 * at p == 0 and 1 for p >= 1. It uses a default period when period is 0, and raises an amplitude
 * below 1 to 1 with a quarter-period phase shift.
 */
package com.example.slidingmenu;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

	private EasingType.Type type;
	private float amplitude;
	private float period;

	public ElasticInterpolator(EasingType.Type type, float amplitude, float period){
		this.type = type;
		this.amplitude = amplitude;
		this.period = period;

	}
	@Override
	public float getInterpolation(float p) {
		// A type other than the three enum values, including null, falls through to 0.
		return type == EasingType.Type.IN ? in(p, amplitude, period) : type == EasingType.Type.OUT ? out(
				p, amplitude, period) : type == EasingType.Type.INOUT ? inout(p, amplitude, period) : 0;
	}
	private float in(float p, float a, float pe) {
		float s;
		if (p == 0)
			return 0;
		if (p >= 1)
			return 1;
		if (pe == 0)
			pe = (float) 0.3;
		if (a == 0 || a < 1) {
			a = 1;
			s = pe / 4;
		} else
			s = (float) (pe / (2 * Math.PI) * Math.asin(1 / a));
		// p -= 1 is evaluated before the sine term, so both factors see p - 1. For a=1, pe=0.3
		// (s=0.075) and p=0.5, this gives -(0.03125 × sin(-12.04)), about -0.0156.
		return (float) -(a * Math.pow(2, (p -= 1) * 10) * Math.sin((p - s)
				* (2 * Math.PI) / pe));
	}
	private float out(float p, float a, float pe) {
		float s;
		if (p == 0)
			return 0;
		if (p >= 1)
			return 1;
		if (pe == 0)
			pe = (float) 0.3;
		if (a == 0 || a < 1) {
			a = 1;
			s = pe / 4;
		} else
			s = (float) (pe / (2 * Math.PI) * Math.asin(1 / a));
		return (float) (a * Math.pow(2, -10 * p)
				* Math.sin((p - s) * (2 * Math.PI) / pe) + 1);
	}
	private float inout(float p, float a, float pe) {
		float s;
		if (p == 0)
			return 0;
		if (p >= 1)
			return 1;
		if (pe == 0)
			pe = 0.3f * 1.5f;
		if (a == 0 || a < 1) {
			a = 1;
			s = pe / 4;
		} else
			s = (float) (pe / (2 * Math.PI) * Math.asin(1 / a));
		// p is doubled so each half of the range runs its own curve, scaled by 0.5. The second
		// half is lifted by 1 so it ends at 1.
		if ((p *= 2) < 1)
			return (float) (-.5 * (a * Math.pow(2, 10 * (p -= 1))
					* Math.sin((p - s) * (2 * Math.PI) / pe)));
		return (float) (a * Math.pow(2, -10 * (p -= 1))
				* Math.sin((p - s) * (2 * Math.PI) / pe) * .5 + 1);
	}
}
