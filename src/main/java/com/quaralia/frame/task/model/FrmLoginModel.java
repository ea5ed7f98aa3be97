/*
 * Public-field holder for the user data returned by login, with every value kept as a string.
 */
package com.quaralia.frame.task.model;

/**
 * 概述：登录返回的用户信息（UserArea）
 */
public class FrmLoginModel {
	public String UserGuid;
	public String UserDisplayName;
	/** "true"时登录成功 */
	public String UserLogin;
	public String Description;
	public String LoginId;
	public String Psw;
}
