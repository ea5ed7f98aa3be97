/*
 * Downloads update info XML from FrmUpdateAction's update address and copies seven fields into a
 * FrmUpdateModel. It returns null when the download yields nothing or when the version field is
 * empty.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.action.FrmUpdateAction;
import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.model.FrmUpdateModel;

/**
 * 获取APP升级信息任务类
 *
 */
public class FrmUpdateRequestor extends BaseRequestor {

    @Override
    public Object execute() {
        String url = FrmUpdateAction.getUpdateUrl();
        String xml = HttpUtil.get(url);
        // A null body ends the task with null before any parsing.
        if (xml == null)
            return null;
        FrmUpdateModel p = new FrmUpdateModel();
        p.version = StringHelp.getXMLAtt(xml, "version");
        p.updatetitle = StringHelp.getXMLAtt(xml, "updatetitle");
        p.confirmtitle = StringHelp.getXMLAtt(xml, "confirmtitle");
        p.updatetime = StringHelp.getXMLAtt(xml, "updatetime");
        p.must = StringHelp.getXMLAtt(xml, "must");
        p.updateurl = StringHelp.getXMLAtt(xml, "updateurl");
        p.updateinfo = StringHelp.getXMLAtt(xml, "updateinfo");

        // Only version decides validity; the other fields may be empty and the model is still
        // returned.
        if (p.version.equals(""))
            return null;
        return p;
    }

}
