/*
 * Single no-argument callback that an implementer receives once some work completes.
 */
package com.rendaro.mall.android.common;

public interface OnBlurCompleteListener {

	void onBlurComplete();
	
}
