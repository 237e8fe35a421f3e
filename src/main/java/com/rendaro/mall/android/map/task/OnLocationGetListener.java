/*
 * Callback pair through which location tasks hand a resolved PositionEntity back to callers.
 */
package com.rendaro.mall.android.map.task;

import com.rendaro.mall.android.user.vo.PositionEntity;

public interface OnLocationGetListener {
	void onRegecodeGet(final PositionEntity entity);
	void onLocationGet(final PositionEntity entity);
}
