/*
 * Checks a login against the "UserLogin2" web service. execute builds an XML parameter block from
 * the HTML-escaped login id and the password passed through MDUtil.authPassword, then sends it
 * with a token and namespace taken from FrmAction. FrmAction.check turns the reply into the
 * response. When the check succeeds and UserLogin is "true", the first user record is saved
 * together with the entered id and password; every other outcome deletes the saved login info.
 * LoginId and password must be set before execute.
 */
package com.quaralia.frame.task;

import android.text.TextUtils;

import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmAppTaskResponse;
import com.quaralia.frame.action.FrmLoginAction;
import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.frame.core.task.EpointTask;
import com.quaralia.frame.core.task.EpointTaskResponse;
import com.quaralia.frame.core.task.IEpointTaskCallback;
import com.quaralia.frame.core.xml.XMLUtil;
import com.quaralia.frame.task.model.FrmLoginModel;

import java.util.List;

/**
 * 登录验证任务
 *
 */
public class FrmLoginCheckTask extends EpointTask {

    public String LoginId;
    public String password;

    public FrmLoginCheckTask(IEpointTaskCallback target, int what) {
        super(target, what);
    }

    @Override
    public EpointTaskResponse execute() {
        String ValidateData = FrmAction.getToken();
        String namespace = FrmAction.getNamespace();
        // htmlEncode escapes characters such as & and <, so an id like a&b cannot break the XML. A
        // null LoginId reaches format as null, which prints as the text "null".
        String ParasXml = String.format("<?xml version=\"1.0\" encoding=\"gb2312\"?><paras>" + "<LoginID>%s</LoginID>" + "<Password>%s</Password>" + "</paras>", LoginId == null ? null : TextUtils.htmlEncode(LoginId),
                MDUtil.authPassword(password));

        WebServiceUtilDAL dal = new WebServiceUtilDAL(FrmAction.getWebserviceUrl(), "UserLogin2", namespace);
        dal.addProperty("ValidateData", ValidateData);
        dal.addProperty("ParasXml", ParasXml);

        String xml = dal.start();
        FrmAppTaskResponse result = FrmAction.check(xml);
        // Only a reply that FrmAction.check marks with taskcode 1 has its UserArea parsed.
        if (result.taskcode == 1) {
            String usersXml = StringHelp.getXMLAttOut(xml, "UserArea");
            usersXml = FrmAction.addParentElement(usersXml);
            List<FrmLoginModel> list = XMLUtil.getList(usersXml, FrmLoginModel.class);
            // Only the first user record is used, and it is attached to the result even when
            // UserLogin is not "true".
            result.responseObject = list.get(0);
            FrmLoginModel form = list.get(0);
            // Lower-casing first makes "True" and "TRUE" count as success too.
            if ("true".equals(form.UserLogin.toLowerCase())) {
                form.LoginId = this.LoginId;
                form.Psw = this.password;
                FrmLoginAction.saveLoginInfo(form);
                return result;
            }
        }
        // Reached on a failed check or a non-true UserLogin, so any previously saved login is
        // cleared before the result is returned.
        FrmLoginAction.deleteLoginInfo();
        return result;
    }

}
