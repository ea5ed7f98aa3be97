/*
 * Routes a parsed JSON server reply to the matching handler supplied by the caller, falling back
 * to a status view or toast on the activity when that handler is null. dealFlow reads a
 * ReturnInfo/BusinessInfo envelope, while dealTranslationFlow reads a flat code field. A null JSON
 * object is treated as a network error in dealFlow.
 */
package com.quaralia.frame.action;

import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.controls.EpointToast;
import com.google.gson.JsonObject;

public class FrmTaskDealFlow {
	public interface BusinessOperation {
		public void deal();
	};

	public interface ServerErrorOperation {
		public void deal();
	}

	public interface NetErrorOperation {
		public void deal();
	}

	public interface BusinessErrorOperation {
		public void deal(String data);
	}

	JsonObject jsonObj;
	BusinessErrorOperation businessErrorOperation;
	NetErrorOperation netErrorOperation;
	ServerErrorOperation serverErrorOperation;
	BusinessOperation businessOperation;
	BaseActivity context;

	public FrmTaskDealFlow(BaseActivity context, JsonObject jsonObj, BusinessOperation businessOperation, BusinessErrorOperation businessErrorOperation,
			NetErrorOperation netErrorOperation, ServerErrorOperation serverErrorOperation) {
		this.context = context;
		this.jsonObj = jsonObj;
		this.businessOperation = businessOperation;
		this.businessErrorOperation = businessErrorOperation;
		this.netErrorOperation = netErrorOperation;
		this.serverErrorOperation = serverErrorOperation;
	}

	/**
	 * 根据json对象返回内容来处理响应状态
	 */
	public void dealTranslationFlow() {
		if (jsonObj != null) {
			// Only the string 200 runs the business handler; any other code calls
			// serverErrorOperation, and a null jsonObj does nothing.
			String code = jsonObj.get("code").getAsString();
			if (code != null) {
				if (code.equals("200")) {
					if (businessOperation != null) {
						businessOperation.deal();
					}
				} else {
					serverErrorOperation.deal();
				}
			} else {
				serverErrorOperation.deal();
			}
		}
	}

	/**
	 * 根据json对象返回内容来处理响应状态
	 */
	public void dealFlow() {
		if (jsonObj == null) {
			if (netErrorOperation == null) {
				context.showStatus(ThemeConfig.getNetStatusIcon(), ThemeConfig.getNetStatusInfo());
			} else {
				netErrorOperation.deal();
			}
		} else {
			// ReturnInfo.Code 0 is handled as a server error, 1 leads on to the BusinessInfo
			// block, and any other value does nothing.
			JsonObject returnInfo = jsonObj.get("ReturnInfo").getAsJsonObject();
			String returnCode = returnInfo.get("Code").getAsString();
			if (returnCode.equals("0")) {
				if (serverErrorOperation == null) {
					String description = returnInfo.get("Description").getAsString();
					context.showStatus(ThemeConfig.getServerStatusIcon(), description);
				} else {
					serverErrorOperation.deal();
				}
			} else if (returnCode.equals("1")) {
				JsonObject businessInfo = jsonObj.getAsJsonObject("BusinessInfo").getAsJsonObject();
				String businessCode = businessInfo.get("Code").getAsString();
				// BusinessInfo.Code 1 runs the business handler, 0 sends its Description to the
				// error handler or a toast, and other codes are ignored; e.g. Code 0 with
				// Description X and no handler shows the toast X.
				if (businessCode.equals("1")) {
					if (businessOperation != null) {
						businessOperation.deal();
					}
				} else if (businessCode.equals("0")) {
					String businessDescription = businessInfo.get("Description").getAsString();
					if (businessErrorOperation == null) {
						toast(businessDescription);
					} else {
						businessErrorOperation.deal(businessDescription);
					}
				}
			}
		}
	}

	public void toast(String message) {
		EpointToast.showShort(context, message);
	}
}
