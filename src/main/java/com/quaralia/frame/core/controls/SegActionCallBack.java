/*
 * Single-method callback that receives the index of the tapped segment.
 */
package com.quaralia.frame.core.controls;

/**
 * ActionBarSeg切换页卡的回调，index为页卡序号
 */
public interface SegActionCallBack {
	void segAction(int index);
}
