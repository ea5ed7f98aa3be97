/*
 * Defines the key names for values in the local config store, read and written through
 * FrmDBService. quitLogin clears the login group from UserGuid through Psw and sets ISLogin to
 * "0". ValidateType and KEY_Token pick the request token in MOACommonAction.
 */
package com.quaralia.mobileoa.action;

/**
 * 配置的键值
 * 
 * 
 */
public class MOAConfigKeys
{
    /**
     * quitLogin sets this to "0", but MOACommonAction.isLogin reads "WSSB_IsLogin" instead.
     */
    public static final String ISLogin = "MOA_KEY_ISLogin";
    
    // 登录
    public static final String UserGuid = "MOA_KEY_UserGuid";
    
    public static final String SequenceId = "MOAConfigKeys_SequenceId";
    
    public static final String Interface_Address = "MOA_Interface_Address";
    
    public static final String JAVA_Interface_Address = "MOAConfigKeys_JAVA_Interface_Address";
    
    public static final String DisplayName = "MOA_KEY_DisplayName";
    
    public static final String OuGuid = "MOA_KEY_OUGuid";
    
    public static final String OuName = "MOA_KEY_OUName";
    
    public static final String OAVersion = "MOA_KEY_OAVersion";
    
    public static final String PhotoUrl = "MOA_KEY_PhotoUrl";
    
    public static final String LoginId = "MOA_KEY_LoginId";
    
    public static final String Psw = "MOA_KEY_PSW";
    
    /**
     * Read as the request token only when ValidateType holds "newtoken".
     */
    public static final String KEY_Token = "MOA_KEY_Token";
    
    public static final String WriteSign = "MOA_Key_WriteSign";
    
    // 记录老版本消息提示服务的存储
    public static final String SAVED_PLATFORM_ADDRESS = "MOA_PLATFORM_ADDRESS";
    
    public static final String WS_TYPE = "MOAConfigKeys_WebService_TYPE";
    
    public static final String WXX_TYPE = "MOAConfigKeys_WXX_TYPE";
    
    /**
     * 登录界面保存的usertguid，用来在更换帐号的时候使用
     */
    public static final String LoginPageUserGuid = "MOAConfigKeys_LoginPageUserGuid";
    
    public static final String MESSAGEPUSH_SET_SOUND = "MOAConfigKeys_MESSAGEPUSH_SET_SOUND";
    
    public static final String MESSAGEPUSH_SET_NOTIFY = "MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY";
    
    public static final String MESSAGEPUSH_SET_VIBA = "MOAConfigKeys_MESSAGEPUSH_SET_VIBA";
    
    public static final String MESSAGEPUSH_SET_MICRONEWRECEIVE = "MOAConfigKeys_MESSAGEPUSH_SET_MICRONEWRECEIVE";
    
    public static final String MQTT_URI = "MOA_MQTT_URI";
    
    /**
     * 消息提示服务下的数据存储
     */
    public static final String SYS_ALERT_MESSAGE = "SYS_ALERT_MESSAGE";
    
    /**
     * These values are fully qualified activity class names kept as plain strings, so they do not
     * follow if those classes are renamed or moved.
     */
    public static final String UNREAD_TODO = "com.quaralia.mobileoa.actys.MOATodoListActivity";
    
    public static final String UNREAD_MAIL = "com.quaralia.mobileoa.actys.MOAMailListActivity";
    
    /**
     * Read by getMobileOARequestToken: "string" and "newtoken" choose fixed or stored tokens, and
     * any other value, including unset, chooses a generated token.
     */
    public static final String ValidateType = "MOA_KEY_ValidateType";
    
    // 标识要聊天的人的guid
    public static final String ChatTo = "IMConfigKeys_IsChatTo";
    
    
}
