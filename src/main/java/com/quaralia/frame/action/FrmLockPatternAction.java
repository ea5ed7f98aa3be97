/*
 * Stores the gesture-unlock pattern as a string config value under FrmConfigKeys.LockPattern;
 * clearing writes an empty string, which hasSetLockPattern then reads as not set.
 */
package com.quaralia.frame.action;

import com.quaralia.frame.core.db.service.FrmDBService;

public class FrmLockPatternAction {
 /**
  * 是否已经设置手势解锁
  * @return
  */
 public static boolean hasSetLockPattern(){
	return getLockPattern().length()>0;
 }
 /**
  * 设置手势解锁
  * @param pattern
  */
 public static void setLockPattern(char[] pattern){
	 // The char array is stored as its string form, e.g. {'1','5','9'} becomes 159.
	 FrmDBService.setConfigValue(getLockPatternKey(), new String(pattern));
 }
 /**
  * 获取手势解锁
  * @return
  */
 public static String getLockPattern(){
	 return FrmDBService.getConfigValue(getLockPatternKey());
 }
 /**
  * 清除手势解锁
  */
 public static void cleanLockPattern(){
	 FrmDBService.setConfigValue(getLockPatternKey(), "");
 }
 /**
  * 手势解锁的配置键
  * @return
  */
 public static String getLockPatternKey(){
	 return FrmConfigKeys.LockPattern;
 }
}
