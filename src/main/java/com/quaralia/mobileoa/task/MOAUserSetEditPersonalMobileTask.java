/*
 * Edits one contact detail of the current user. The flag field chooses which JSON key carries
 * newValue and which command is sent. The server's JsonObject reply is returned.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

public class MOAUserSetEditPersonalMobileTask extends BaseTask
{
    /**
     * Only "mobile", "office", "home" or "email" are recognised, and matching is case-sensitive.
     * It must not be null, since equals is called on it.
     */
    public String flag;
    public String newValue;

    public MOAUserSetEditPersonalMobileTask(int id, BaseTaskCallBack callback)
    {
        super(id, callback);
    }

    @Override
    public Object execute()
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        // With any other flag, no branch matches. The request then goes out with this empty
        // command name and without a value field.
        String cmdName = "";
        // For example, flag "office" sends newValue as TelephoneOffice with
        // PersonalTelephoneOffice_Edit_V6.
        if (flag.equals("mobile")) {
            jsonObject.addProperty("Mobile", newValue);
            cmdName = "PersonalMobile_Edit_V6";
        }
        else if (flag.equals("office")) {
            jsonObject.addProperty("TelephoneOffice", newValue);
            cmdName = "PersonalTelephoneOffice_Edit_V6";
        }
        else if (flag.equals("home")) {
            jsonObject.addProperty("TelephoneHome", newValue);
            cmdName = "PersonalTelephoneHome_Edit_V6";
        }
        else if (flag.equals("email")) {
            jsonObject.addProperty("Email", newValue);
            cmdName = "PersonalEmail_Edit_V6";
        }
        return MOACommonAction.request(jsonObject, cmdName);
    }
}
