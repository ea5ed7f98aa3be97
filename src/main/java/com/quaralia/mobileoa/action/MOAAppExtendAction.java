/*
 * Keeps an on/off flag for each module in the app config list. Each flag is stored in the local
 * config store under a key made of the current user GUID followed by the module ID, so different
 * users keep separate settings. initDefaultConfig sets any flag that has no stored value to "1".
 * getAppExtendList copies each stored flag into the model's configValue, and changeConfig writes a
 * single flag. Run initDefaultConfig first so modules that were never set show as enabled.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import java.util.List;

public class MOAAppExtendAction
{
    
    public static void initDefaultConfig()
    {
        List<MOAAppConfigModel> list = MOAMainPageAction.getAppConfigList();
        for (MOAAppConfigModel model : list) {
            String flagKey = FrmDBService.getConfigValue("MOA_KEY_UserGuid") + model.moduleId;
            // Only flags that are still unset get written, so a choice the user already made is
            // kept.
            if (FrmDBService.getConfigValue(flagKey).equals("")) {
                FrmDBService.setConfigValue(flagKey, "1");
            }
        }
    }
    
    public static List<MOAAppConfigModel> getAppExtendList()
    {
        List<MOAAppConfigModel> list = MOAMainPageAction.getAppConfigList();
        for (int i = 0; i < list.size(); i++) {
            MOAAppConfigModel model = list.get(i);
            String flagKey = FrmDBService.getConfigValue("MOA_KEY_UserGuid") + model.moduleId;
            // Any stored value other than "1", including an unset flag, shows as disabled.
            if (FrmDBService.getConfigValue(flagKey).equals("1")) {
                model.configValue = "1";
            }
            else {
                model.configValue = "0";
            }
            list.set(i, model);
        }
        
        // Drops the final config entry before returning; the list must not be empty, because
        // remove(-1) throws.
        list.remove(list.size() - 1);
        return list;
    }
    
    public static void changeConfig(String moduleID, boolean flag)
    {
        FrmDBService.setConfigValue(FrmDBService.getConfigValue("MOA_KEY_UserGuid") + moduleID, flag ? "1" : "0");
    }
    
}
