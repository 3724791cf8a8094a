/*
 * Builds the horizontal slide animations for ViewFlipper page changes: each public factory passes
 * start and end x offsets, as fractions of the parent's width, to one shared helper, which keeps y
 * at zero and sets a 350 ms duration.
 */
package com.torlatec.android.al;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for the pages of a ViewFlipper, each moving one parent width.
 */
public class AnimationHelper {

	public static Animation inFromRightAnimation() {
		// Starts one parent width to the right (1) and ends in place (0), so the page enters from
		// the right; the other factories use the same sign convention.
		return slide(1, 0);
	}

	public static Animation outToLeftAnimation() {
		return slide(0, -1);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1, 0);
	}

	public static Animation outToRightAnimation() {
		return slide(0, 1);
	}

	private static Animation slide(float fromX, float toX) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		a.setDuration(350);
		return a;
	}
}
