/*
 * Holds a needInflate flag, false by default, which subclasses and callers set and read.
 */
package com.rendaro.mall.android.user.fragment;

public abstract class BaseViewHolder {
    
	protected boolean needInflate=false;

	public boolean isNeedInflate() {
		return needInflate;
	}

	public void setNeedInflate(boolean needInflate) {
		this.needInflate = needInflate;
	}
	
    
}
