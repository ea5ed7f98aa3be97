/*
 * A static, mutable list of 22 service interface names, all ending in "_V6", that is filled once
 * when the class is first loaded. Callers read or extend the shared list directly; nothing here
 * makes it read-only.
 */
package com.quaralia.mobileoa.utils;

import java.util.ArrayList;

public class FrmInterfaceList {

	/**
	 * Public and non-final, so any code can reassign it or add to it, and every user sees the same
	 * instance.
	 */
	public static ArrayList<String> frameIntefaceArray;
	
	static{
		// Runs once per class load, so the names are present before any code can read the field.
		frameIntefaceArray=new ArrayList<String>();

		frameIntefaceArray.add("Address_GetAllOUList_V6");
		frameIntefaceArray.add("Address_GetAllUserList_V6");
		
		frameIntefaceArray.add("UserLogin_V6");
		frameIntefaceArray.add("Handle_DealWaitHandle_V6");
		frameIntefaceArray.add("Handle_GetWaitHandleDetail_Done_V6");
		frameIntefaceArray.add("Handle_GetHandleList_YiBan_V6");
		frameIntefaceArray.add("Handle_GetUnHandleList_V6");
		frameIntefaceArray.add("Handle_GetWaitHandleDetail_V6");
		frameIntefaceArray.add("Frame_MyAddressBookList_V6");
		frameIntefaceArray.add("Frame_MyAddressGroupList_V6");
		frameIntefaceArray.add("OnlineMessage_GetSysAlertMessageList_V6");
		frameIntefaceArray.add("OnlineMessage_GetSysAlertNum_V6");
		frameIntefaceArray.add("OnlineMessage_NoRemind_V6");
		frameIntefaceArray.add("Opinion_GetComm_V6");
		frameIntefaceArray.add("Opinion_GetUserOpinion_V6");
		frameIntefaceArray.add("PersonalPasswod_Edit_V6");
		frameIntefaceArray.add("PersonalMobile_Edit_V6");
		frameIntefaceArray.add("PersonalTelephoneOffice_Edit_V6");
		frameIntefaceArray.add("PersonalTelephoneHome_Edit_V6");
		frameIntefaceArray.add("PersonalEmail_Edit_V6");
		frameIntefaceArray.add("Personal_GetDetail_V6");
		frameIntefaceArray.add("PersonalPhoto_Edit_V6");
		
	}
}
