/*
 * hasLockPattern always returns false for any user guid, and setLockPattern and cleanLockPattern
 * do nothing.
 */
package com.quaralia.frame.action;

public class FrmLockPatternActionV2 {
 /**
  * 是否已经设置手势解锁
  * @return
  */
public static boolean hasLockPattern(String userGuid){
	return false;
 }
 /**
  * 设置手势解锁
  * @param pattern
  */
public static void setLockPattern(char[] pattern){
 }
 
 /**
  * 清除手势解锁
  */
public static void cleanLockPattern(String userGuidKey){
 }
}
