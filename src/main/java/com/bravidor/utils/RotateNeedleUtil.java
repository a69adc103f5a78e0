/*
 * Animates a needle image by rotating it about its own centre from the last angle to a new one.
 * The last angle is a static field shared by every caller, so rotateImage and reset each start
 * from wherever the previous call left the needle.
 */
package com.bravidor.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 用于实现指针旋转动画
 *
 */
public class RotateNeedleUtil {
	
	private static final int duringTimeShort = 500;
	private static final int duringTimeLong = 2000;
	private static final int resetTime = 2000;
	private static float mLastAngle = 0;
	
	public void reset(ImageView imaView) {
		RotateAnimation rotateAnim = new RotateAnimation(mLastAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mLastAngle = 0;
		rotateAnim.setDuration(resetTime);
		imaView.startAnimation(rotateAnim);
	}
	
	/**
	 * 用于控制指针旋转，角度为负值时将不做任何变化。
	 * @param imageView
	 * @param toAngle 旋转的目标角度
	 */
	public static void rotateImage(ImageView imageView, float toAngle) {
		DebugHelper.printInfo("RotateImage toAngle:" + toAngle + "\tand preAngle:" + mLastAngle);
		// A negative target keeps the needle where it is, animating from the last angle to itself.
		if (toAngle < 0) {
			toAngle = mLastAngle;  
		}
		
		RotateAnimation rotateAnim = new RotateAnimation(mLastAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(duringTimeShort);
		// Keeps the rotated pose after the 500 ms animation ends; for example, from 30,
		// rotateImage(v, 90) leaves the needle resting at 90.
		rotateAnim.setFillAfter(true);
		
		imageView.startAnimation(rotateAnim);
		//更新preAngle的角度
		mLastAngle = toAngle;
	}
	
}
