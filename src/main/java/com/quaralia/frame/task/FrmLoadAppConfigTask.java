/*
 * Fetches the app configuration XML with an HTTP GET from the platform config address, logs the
 * raw text, parses it into a list of FrmAppConfigModel, and returns that list as the response
 * object of an EpointTaskResponse.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.log.LogUtil;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.EpointTask;
import com.quaralia.frame.core.task.EpointTaskResponse;
import com.quaralia.frame.core.task.IEpointTaskCallback;
import com.quaralia.frame.core.xml.XMLUtil;
import com.quaralia.frame.task.model.FrmAppConfigModel;

import java.util.List;

/**
 * 加载配置文件任务
 *
 */
public class FrmLoadAppConfigTask extends EpointTask {

    public FrmLoadAppConfigTask(IEpointTaskCallback target, int what) {
        // target and what are passed unchanged to EpointTask.
        super(target, what);
    }

    @Override
    public EpointTaskResponse execute() {
        String url = FrmAction.getPlatformAppConfigUrl();
        String xml = HttpUtil.get(url);
        LogUtil.frm_log(this.getClass(), xml);
        // No status check is made here: whatever XMLUtil.getList returns becomes the response
        // object.
        List<FrmAppConfigModel> list = XMLUtil.getList(xml, FrmAppConfigModel.class);
        EpointTaskResponse result = new EpointTaskResponse();
        result.responseObject = list;
        return result;
    }
}
