/*
 * Holds shared string keys for privacy consent, notification status and a privacy refusal URL
 * entry.
 */
package com.quaralia.project.utils;

public class Constants {
    public final static String KEY_PRIVACY_AGREE = "PrivacyisAgree";//隐私协议是否已同意
    public final static String NOTIFICATION_STATUS = "NOTIFICATION_STATUS";//通知
    public static String PRIVACY_FITST_REFUSE_URL = "service_privacy_refuse_url";
}
