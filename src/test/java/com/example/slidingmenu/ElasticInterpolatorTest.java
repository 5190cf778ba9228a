/*
 * Checks the elastic easing curve returned by ElasticInterpolator for the IN, OUT and INOUT types,
 * against fixed values, against each other, and at its edge and default inputs.
 */
package com.example.slidingmenu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ElasticInterpolatorTest {

	/**
	 * Builds a fresh interpolator for each sample, so no state can carry over from one call to the
	 * next.
	 */
	private static float at(EasingType.Type type, float amplitude, float period, float p) {
		return new ElasticInterpolator(type, amplitude, period).getInterpolation(p);
	}

	@Test
	public void curvesOscillateAtTheirEnd() {
		// OUT overshoots early, IN swings below zero late, INOUT passes the middle at 0.5
		assertEquals(1.25f, at(EasingType.Type.OUT, 1, 0.3f, 0.1f), 1e-4);
		assertEquals(-0.25f, at(EasingType.Type.IN, 1, 0.3f, 0.9f), 1e-4);
		assertEquals(0.5f, at(EasingType.Type.INOUT, 1, 0.3f, 0.5f), 1e-4);
		// INOUT is IN then OUT, each squeezed into half the span
		assertEquals(0.5f * at(EasingType.Type.IN, 1, 0.45f, 0.5f), at(EasingType.Type.INOUT, 1, 0.45f, 0.25f), 1e-6);
		assertEquals(0.5f * at(EasingType.Type.OUT, 1, 0.45f, 0.5f) + 0.5f, at(EasingType.Type.INOUT, 1, 0.45f, 0.75f), 1e-6);
		// an amplitude above 1 shifts the phase by asin(1 / a)
		assertEquals(1.8660254f, at(EasingType.Type.OUT, 2, 0.4f, 0.1f), 1e-4);
	}

	@Test
	public void edgeInputsAndDefaults() {
		for (EasingType.Type type : EasingType.Type.values()) {
			// The endpoints are compared with a delta of 0, so they must come out exact, and an
			// input past 1 must clamp to exactly 1.
			assertEquals(0f, at(type, 1, 0.3f, 0f), 0);
			assertEquals(1f, at(type, 1, 0.3f, 1f), 0);
			assertEquals(1f, at(type, 1, 0.3f, 1.5f), 0);
		}
		// A null type gives 0 rather than throwing.
		assertEquals(0f, at(null, 1, 0.3f, 0.5f), 0);
		// a zero period means 0.3 (0.45 for INOUT); an amplitude below 1 means 1
		assertEquals(at(EasingType.Type.IN, 1, 0.3f, 0.7f), at(EasingType.Type.IN, 0, 0, 0.7f), 1e-6);
		assertEquals(at(EasingType.Type.OUT, 1, 0.3f, 0.2f), at(EasingType.Type.OUT, 0.5f, 0, 0.2f), 1e-6);
		assertEquals(at(EasingType.Type.INOUT, 1, 0.45f, 0.3f), at(EasingType.Type.INOUT, 0, 0, 0.3f), 1e-6);
	}
}
