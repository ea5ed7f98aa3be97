/*
 * Shows one mail and the actions on it. On create it reads the mail guid and box type from the
 * intent. Received mail first asks whether the mail is collected and loads the detail only after
 * that answer, while sent mail loads the detail at once. Every background task reports back
 * through refresh with its own task id, and a detail result fills the header and then starts the
 * feedback load. The feedback result renders the mail body and the feedback list together into the
 * WebView. detailInfo is shared by the collect, attachment, action-sheet and conversion handlers,
 * and the collect icon's tag records the collect state.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.custom.ActionSheet;
import com.quaralia.custom.ActionSheet.MenuItemClickListener;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.action.FrmTaskDealFlow.BusinessErrorOperation;
import com.quaralia.frame.action.FrmTaskDealFlow.BusinessOperation;
import com.quaralia.frame.action.FrmTaskDealFlow.NetErrorOperation;
import com.quaralia.frame.action.FrmTaskDealFlow.ServerErrorOperation;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask.BaseTaskCallBack;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAEmailAction;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity.CheckCallBack;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAEmailFeedBackModel;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOACollectChecTask;
import com.quaralia.mobileoa.task.MOACollectDeleteTask;
import com.quaralia.mobileoa.task.MOAEmailAddReceiverTask;
import com.quaralia.mobileoa.task.MOAEmailConvertTask;
import com.quaralia.mobileoa.task.MOAEmailGetDetailTask;
import com.quaralia.mobileoa.task.MOAEmailGetFeedBackTask;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邮件详情
 */
public class MOAMailDetailActivity extends MOABaseActivity implements BaseTaskCallBack, MenuItemClickListener,
		CheckCallBack {
	/**
	 * The generated binding class looks these up with required lookups, so each id must exist in
	 * moa_emaildetail_layout with this view type.
	 */
	@BindView(R.id.mail_detail_MailTitle) TextView tvTitle;
	@BindView(R.id.mail_detail_sendPersons) TextView tvSenderName;
	@BindView(R.id.mail_detail_receivePersons) TextView tvReveiverName;
	@BindView(R.id.mail_detail_chaosongPersons) TextView tvCcName;
	@BindView(R.id.mail_detail_misongPersons) TextView tvScName;
	@BindView(R.id.mail_detaul_ll_misong) LinearLayout llSC;
	@BindView(R.id.mail_detail_llCC) LinearLayout llCC;
	@BindView(R.id.mail_detail_mailtime) TextView tvTime;
	@BindView(R.id.mail_detail_btnHiddenInfo) TextView btnHiddenInfo;
	@BindView(R.id.mail_detail_webview) WebView wvDetail;
	@BindView(R.id.tvTips) TextView tvAttachTips;
	@BindView(R.id.ivMiddle) ImageView ivCollect;
	@BindView(R.id.ivLeft) ImageView ivAttach;
	@BindView(R.id.mail_detail_top_hidden) LinearLayout llTopHidden;
	/**
	 * Set by each detail result and null until the first one arrives; the conversion cases in
	 * refresh also change its NeedTaskMonitor.
	 */
	private MOAEmailDetailModel detailInfo;
	private List<MOAEmailFeedBackModel> feedBackList;

	/**
	 * Each task gets one of these ids and hands it back to refresh for dispatch, so they must stay
	 * distinct. Convert and end both run MOAEmailConvertTask, and only the id tells refresh which
	 * way the conversion went.
	 */
	private final int GetEmailDetailTask_ID = 1;
	private final int GetEmailFeedBackTask_ID = 2;
	private final int GetHasCollectTask_ID = 3;
	private final int DeleteCollectTask_ID = 4;
	private final int ConvertTask_ID = 5;
	private final int EndTask_ID = 6;
	private final int AddReceiverTask_ID = 9;

	/**
	 * Request codes checked in onActivityResult; they are separate from the task ids even though
	 * the numbers interleave.
	 */
	private final int AddFavRequestCode = 7;
	private final int FeedBackRequestCode = 8;

	private String mailGuid;
	/**
	 * Set to false only for the sent box; it decides the action sheet items and the position shift
	 * in onItemClick.
	 */
	private boolean isReceiveMail = true;

	/**
	 * Passed to the person chooser and matched in checkedCallBack to recognise the add-receiver
	 * selection.
	 */
	private final String AddReceiverTag = "AddReceiverTag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action sheet theme is applied before setLayout and before any ActionSheet is built.
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		setLayout(R.layout.moa_emaildetail_layout);
		initView();
		// The progress stays up until the feedback result calls hideProgress; a detail result
		// alone does not hide it.
		showProgress();
		initData();
	}

	private void initView() {
		getNbBar().setNBTitle("邮件详情");
		// The mail HTML is shown with JavaScript off, and cached resources are used even when
		// stale before going to the network.
		wvDetail.getSettings().setJavaScriptEnabled(false);
		wvDetail.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	private void initData() {
		mailGuid = getIntent().getStringExtra("MAILGUID");
		String boxType = getIntent().getStringExtra("boxType");
		// Sent mail cannot be collected, so the collect check is skipped; INVISIBLE hides the icon
		// but keeps its space in the bar.
		if ("100001".equals(boxType)) {// 已发邮件
			isReceiveMail = false;
			ivCollect.setVisibility(View.INVISIBLE);
			getDetailData();
		} else {// 收件邮件
			// The collect check comes first, and its handlers in refresh start the detail load on
			// every outcome.
			getHasCollectData();
		}
	}

	@OnClick(R.id.mail_detail_btnHiddenInfo)
	public void onClickHiddenInfoBtn() {
		// Toggles the hidden header block, and the button label always names the next action.
		if (llTopHidden.getVisibility() == View.GONE) {
			llTopHidden.setVisibility(View.VISIBLE);
			btnHiddenInfo.setText("隐藏详情");
		} else {
			llTopHidden.setVisibility(View.GONE);
			btnHiddenInfo.setText("显示详情");
		}
	}

	@OnClick(R.id.ivMiddle)
	public void onClickIvCollect() {
		// The tag holds the Integer drawable id set by changeCollectState and is compared as text.
		// In the collected state a confirm dialog leads to delete; the disabled state matches
		// neither branch, so a tap does nothing.
		if (ivCollect.getTag().toString().equals("" + R.drawable.moa_email_collected_btn)) {
			DialogUtil.showDialog(getContext(), "取消收藏", "确定取消收藏?", true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Its result comes back in refresh as DeleteCollectTask_ID, which resets the
					// icon to the collectable state.
					MOACollectDeleteTask task = new MOACollectDeleteTask(DeleteCollectTask_ID,
							MOAMailDetailActivity.this);
					task.relationGuid = mailGuid;
					task.start();
				}
			}, null);
		} else if (detailInfo != null
				&& ivCollect.getTag().toString().equals("" + R.drawable.moa_email_collect_btn)) {
			// The subject comes from detailInfo, which is why the branch requires the detail to be
			// loaded.
			MOAFavMoedl model = new MOAFavMoedl();
			model.FavName = detailInfo.Subject;
			model.FavType = "1";
			model.RelationGuid = mailGuid;
			addFav(model);
		}
	}

	/**
	 * Opens the collection screen with the model and flag "2". A RESULT_OK under AddFavRequestCode
	 * turns the icon to collected.
	 */
	public void addFav(MOAFavMoedl model) {
		Intent intent = new Intent(this, MOACollectionActivity.class);
		intent.putExtra("fileinfo", model);
		intent.putExtra("flag", "2");
		startActivityForResult(intent, AddFavRequestCode);
	}

	@OnClick(R.id.rlBlock)
	public void onClickAttachBtn() {
		// Opens the list only when there is at least one attachment. Each attachment becomes a map
		// with the keys that MOAAttachListActivity reads.
		if (detailInfo.attachList != null && detailInfo.attachList.size() > 0) {
			List<HashMap<String, Object>> items = new ArrayList<>();
			for (MOAEmailAttachModel attach : detailInfo.attachList) {
				HashMap<String, Object> attachInfo = new HashMap<>();
				attachInfo.put("AttachFileName", attach.ATTACHFILENAME);// 附件名称
				attachInfo.put("AttachDownLoadUrl", attach.DownLoadUrl);// 下载路径
				attachInfo.put("IsBigFile", attach.isBigFile);// 是否大附件
				attachInfo.put("AttachFileSize", attach.AttachLength);// 附件大小
				items.add(attachInfo);
			}
			Intent intent = new Intent(getActivity(), MOAAttachListActivity.class);
			// The cast works because ArrayList and HashMap are Serializable; the map values must
			// be Serializable too.
			intent.putExtra("attachList", (Serializable) items);
			intent.putExtra("type", "邮件");
			startActivity(intent);
		}
	}

	@OnClick(R.id.ivRight)
	public void onClickMoreBtn() {
		// The label becomes end-task only when NeedTaskMonitor is "1"; any other value offers
		// conversion.
		String titleConvert = "转任务邮件";
		if ("1".equals(detailInfo.NeedTaskMonitor)) {
			titleConvert = "结束任务邮件";
		} else if ("2".equals(detailInfo.NeedTaskMonitor)) {
		}
		ActionSheet actionSheet = new ActionSheet(getActivity());
		actionSheet.setCancelButtonTitle("取消");
		// Sent mail leaves out 回复, so its list is one item shorter and onItemClick shifts the
		// positions to share one switch.
		if (isReceiveMail) {
			actionSheet.addItems("回复", "转发", "反馈", "添加收件人", titleConvert);
		} else {
			actionSheet.addItems("转发", "反馈", "添加收件人", titleConvert);
		}
		actionSheet.setItemClickListener(this);
		actionSheet.setCancelableOnTouchMenuOutside(true);
		actionSheet.showMenu();
	}

	@Override
	public void onItemClick(int position) {
		// Example: for sent mail, tapping 转发 gives position 0, shifted to 1, the same case as for
		// received mail.
		if (!isReceiveMail) {
			position = position + 1;
		}
		switch (position) {
		case 0:// 回复
			Intent replyIntent = new Intent(getContext(), MOAMailEditActivity.class);
			replyIntent.putExtra("viewtitle", "回复");
			replyIntent.putExtra("detailInfo", detailInfo);
			startActivity(replyIntent);
			break;
		case 1:// 转发
			Intent transferIntent = new Intent(getContext(), MOAMailEditActivity.class);
			transferIntent.putExtra("viewtitle", "转发");
			transferIntent.putExtra("detailInfo", detailInfo);
			startActivity(transferIntent);
			break;
		case 2:// 反馈
			Intent intent = new Intent(getContext(), MOAFeedBackActivity.class);
			intent.putExtra("guid", mailGuid);
			intent.putExtra("showNotice", true);
			intent.putExtra("fromClassName", getActivity().getClass().getName());
			startActivityForResult(intent, FeedBackRequestCode);
			break;
		case 3:// 添加收件人
			MOAEmailAction.goChoosePersonActivity(getActivity(), AddReceiverTag, null, this);
			break;
		case 4:// 转任务邮件、结束任务邮件
			// One menu item either ends or converts, depending on the current flag. The chosen id
			// becomes the task id, so refresh knows which flag value to store.
			convertTask("1".equals(detailInfo.NeedTaskMonitor) ? EndTask_ID : ConvertTask_ID);
			break;
		}
	}

	/**
	 * 获取收藏数据
	 */
	private void getHasCollectData() {
		MOACollectChecTask task = new MOACollectChecTask(GetHasCollectTask_ID, this);
		task.relationGuid = mailGuid;
		task.start();
	}

	private void getDetailData() {
		MOAEmailGetDetailTask task = new MOAEmailGetDetailTask(GetEmailDetailTask_ID, this);
		task.mailGuid = mailGuid;
		task.start();
	}

	private void getFeedBackData() {
		MOAEmailGetFeedBackTask task = new MOAEmailGetFeedBackTask(GetEmailFeedBackTask_ID, this);
		task.mailGuid = mailGuid;
		task.start();
	}

	/**
	 * type is used as the task id, so refresh gets ConvertTask_ID or EndTask_ID back; the current
	 * flag is sent with the guid.
	 */
	private void convertTask(int type) {
		MOAEmailConvertTask task = new MOAEmailConvertTask(type, this);
		task.mailGuid = mailGuid;
		task.needTaskMonitor = detailInfo.NeedTaskMonitor;
		task.start();
	}

	/**
	 * userList is the semicolon-terminated guid string built in checkedCallBack.
	 */
	private void addReceiverTask(String userList) {
		MOAEmailAddReceiverTask task = new MOAEmailAddReceiverTask(AddReceiverTask_ID, this);
		task.mailGuid = mailGuid;
		task.userList = userList;
		task.start();
	}

	@Override
	public void refresh(final int taskId, final Object obj) {
		// The collect check handles all four outcomes (success, business error, network error,
		// server error) because each must still load the detail. Failures pass "" to
		// changeCollectState, which shows the disabled icon.
		if (taskId == GetHasCollectTask_ID) {// 获取是否收藏
			new FrmTaskDealFlow(this, (JsonObject) obj, new BusinessOperation() {
				@Override
				public void deal() {
					// The detail load starts before parsing, so a parse failure still shows the
					// mail.
					getDetailData();
					String hasCollect = "";
					// If UserArea or HasCollect is missing or has another type, the exception is
					// caught and hasCollect stays "", which shows the disabled icon.
					try {
						JsonObject userArea = ((JsonObject) obj).get("UserArea").getAsJsonObject();
						hasCollect = userArea.get("HasCollect").getAsString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					changeCollectState(hasCollect);
				}
			}, new BusinessErrorOperation() {
				@Override
				public void deal(String errorCode) {
					getDetailData();
					changeCollectState("");
				}
			}, new NetErrorOperation() {
				@Override
				public void deal() {
					getDetailData();
					changeCollectState("");
				}
			}, new ServerErrorOperation() {
				@Override
				public void deal() {
					getDetailData();
					changeCollectState("");
				}
			}).dealFlow();
		} else {
			// For every other task only the success path is handled; null is passed for the three
			// error handlers.
			new FrmTaskDealFlow(this, (JsonObject) obj, new BusinessOperation() {
				@Override
				public void deal() {
					switch (taskId) {
					case GetEmailDetailTask_ID:
						// A null parse result fills nothing and does not start the feedback load.
						detailInfo = MOAEmailAction.getEmailDetailInfo(obj);
						if (detailInfo != null) {// 加载数据
							tvTitle.setText(detailInfo.Subject);
							tvSenderName.setText(detailInfo.FROMDISPNAME);
							tvReveiverName.setText(detailInfo.ToUserDispNameList);
							tvTime.setText(detailInfo.SENDTIME);
							if (TextUtils.isEmpty(detailInfo.ChaoSongUserDispNameList)) {
								llCC.setVisibility(View.GONE);
							} else {
								tvCcName.setText(detailInfo.ChaoSongUserDispNameList);
							}
							// The BCC row is shown only when boxType is not "100000" and BCC names
							// exist; otherwise the row is hidden.
							if (!"100000".equals(getIntent().getStringExtra("boxType"))
									&& !TextUtils.isEmpty(detailInfo.SecretUserDispNameList)) {
								tvScName.setText(detailInfo.SecretUserDispNameList);
							} else {
								llSC.setVisibility(View.GONE);
							}
							// A null list greys the icon and hides the count. A non-null list
							// shows its size, even 0; for example, three attachments show the
							// badge "3".
							if (detailInfo.attachList == null) {
								tvAttachTips.setVisibility(View.GONE);
								ivAttach.setImageResource(R.drawable.img_attach_grey);
							} else {
								tvAttachTips.setVisibility(View.VISIBLE);
								tvAttachTips.setText(detailInfo.attachList.size() + "");
							}
							// Feedback is loaded only after the detail because its result writes
							// into detailInfo.MailContent and renders both at once.
							getFeedBackData();
						}
						break;
					case GetEmailFeedBackTask_ID:
						// This is the last step of the load chain, so the progress started in
						// onCreate ends here.
						hideProgress();
						feedBackList = MOAEmailAction.getEmailFeedBackList(obj);
						String feedBackListHtml = "";
						if (feedBackList != null) {
							for (MOAEmailFeedBackModel feedBackItem : feedBackList) {
								// Feedback paragraphs get the reply-con class, the same class the
								// item template gives its content paragraph.
								feedBackItem.Content = feedBackItem.Content.replaceAll("<p>", "<p class=\"reply-con\">");
								// The feedbackItemHtml slots are filled in order: photo URL, name,
								// an always-empty department line, content and time. Items are
								// appended in list order.
								feedBackListHtml += String.format(feedBackItemHtml,
										MOACommonAction.getRealPhotoUrl(feedBackItem.UserGuid), feedBackItem.DISPNAME,
										"", feedBackItem.Content, feedBackItem.BackTime);
							}
						}
						// HTML ignores raw newlines, so they become <br>.
						feedBackListHtml = feedBackListHtml.replace("\n", "<br>");
						// This rewrites detailInfo in place. Later feedback reloads find no "\n"
						// left, so the body is never double-converted.
						detailInfo.MailContent = detailInfo.MailContent.replace("\n", "<br>");
						// The two %s in contentHtml take the mail body and the feedback block.
						wvDetail.loadDataWithBaseURL(null, String.format(contentHtml, detailInfo.MailContent,
								feedBackListHtml), "text/html", "utf-8", null);
						break;
					case DeleteCollectTask_ID:
						hideProgress();
						changeCollectState("0");
						EpointToast.showShort(getContext(), "已取消收藏！");
						break;
					case ConvertTask_ID:
						// The local flag is updated without reloading the detail, so the next
						// action sheet shows the opposite label; the feedback reload re-renders
						// the WebView.
						detailInfo.NeedTaskMonitor = "1";
						getFeedBackData();
						EpointToast.showShort(getContext(), "已转为任务邮件！");
						break;
					case EndTask_ID:
						detailInfo.NeedTaskMonitor = "2";
						getFeedBackData();
						EpointToast.showShort(getContext(), "已结束任务邮件！");
						break;
					case AddReceiverTask_ID:
						// A full detail reload shows the new receivers and also chains a feedback
						// reload.
						getDetailData();
						EpointToast.showShort(getContext(), "添加收件人成功！");
						break;
					}
				}
			}, null, null, null).dealFlow();
		}
	}

	/**
	 * 0=未收藏,1=已收藏,其他=不可收藏
	 */
	private void changeCollectState(String state) {
		// The image and tag are always set together because onClickIvCollect reads the tag. "",
		// null or any other value gives the disabled icon.
		if ("1".equals(state)) {
			ivCollect.setImageResource(R.drawable.moa_email_collected_btn);
			ivCollect.setTag(R.drawable.moa_email_collected_btn);
		} else if ("0".equals(state)) {
			ivCollect.setImageResource(R.drawable.moa_email_collect_btn);
			ivCollect.setTag(R.drawable.moa_email_collect_btn);
		} else {
			ivCollect.setImageResource(R.drawable.moa_email_collect_btn_unable);
			ivCollect.setTag(R.drawable.moa_email_collect_btn_unable);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled feedback or collect leaves the
		// screen as it was.
		if (requestCode == FeedBackRequestCode && resultCode == Activity.RESULT_OK) {// 获取反馈回调信息
			getFeedBackData();
			EpointToast.showShort(getContext(), "反馈成功！");
		} else if (requestCode == AddFavRequestCode && resultCode == Activity.RESULT_OK) {// 收藏
			changeCollectState("1");
			EpointToast.showShort(getContext(), "收藏成功！");
		}
	}

	@Override
	public void checkedCallBack(String tag, ArrayList<MOAUserModel> peoples, HashMap<String, Object> selectGroupInfo) {
		// Example: selecting users with guids A and B gives "A;B;" with a trailing semicolon. An
		// empty selection gives "" and starts no task.
		if (tag.equals(AddReceiverTag)) {
			String userList = "";
			for (MOAUserModel moaUserModel : peoples) {
				userList = userList + moaUserModel.UserGuid + ";";
			}
			if (!"".equals(userList)) {
				addReceiverTask(userList);
			}
		}
	}

	/**
	 * Page template for String.format with two %s: the mail body, then the feedback block. Any
	 * literal percent sign added here must be written as %%. nofind swaps a failed avatar for a
	 * local asset image and clears onerror to stop repeated calls.
	 */
	private String contentHtml = "<!DOCTYPE html>" + "<html lang=\"zh-CN\">" + "<head>"
			+ "<meta charset=\"UTF-8\">"
			+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge\">"
			+ "<meta name=\"renderer\" content=\"webkit\">"
			+ "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" name=\"viewport\" />"
			+ "<title>邮件详情</title>" + "<link rel=\"stylesheet\" href=\"file:///android_asset/css/common.css\">"
			+ "<link rel=\"stylesheet\" href=\"file:///android_asset/css/mail.css\">"
			+ "<script type=\"text/javascript\" charset=\"utf-8\">" + "function nofind(){"
			+ "var img=event.srcElement;" + "img.src=\"file:///android_asset/reply-heads.jpg\";"
			+ "img.onerror=null;}" + "</script>" + "</head>" + "<body>"
			+ "<div class=\"mail-detail\" style=\"font-size:16px;height:auto;margin:10px;\">%s</div>"
			+ "<p>&nbsp</p>" + "<div class=\"reply\">%s</div>" + "</body></html>";
	/**
	 * One feedback entry with five %s slots, filled in the order used in refresh.
	 */
	private String feedBackItemHtml = "<section class=\"reply-block\">"
			+ "<img src=\"%s\" onerror=\"nofind();\" alt=\"\" class=\"reply-heads\">" + "<h5 class=\"reply-name\">%s</h5>"
			+ "<p class=\"reply-dep\">%s</p>" + "<p class=\"reply-con\">%s</p>" + "<i class=\"reply-time\">%s</i>"
			+ "</section>";
}
