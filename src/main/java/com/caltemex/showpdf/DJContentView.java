package com.caltemex.showpdf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONException;
import org.json.JSONObject;

import srvSeal.Base64;
import srvSeal.EncUtil;
import srvSeal.SrvSealUtil;

public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Render thread created by every constructor but started only from surfaceChanged, so the
	 * screen size is known before its first pass.
	 */
	public DJThread thread = null;
	/**
	 * Guards the single thread.start() call, because surfaceChanged fires again on every resize
	 * and Thread.start throws if called twice.
	 */
	private boolean threadStarted = false;
	/**
	 * Paths appended to the caller's server root by getSealData, getSealList and getPfx, in that
	 * order of declaration.
	 */
	private static String SEALDATA_PATH = "/Seal/general/interface/AndroidGetSeal.jsp";// 获取印章信息和印章图片
	private static String SEAL_PATH = "/Seal/general/interface/AndroidGetSealList.jsp";// 获取该用户拥有的印章列表
	private static String PFX_PATH = "/Seal/general/interface/AndroidGetPFX.jsp";// 获取印章私钥
	// 待发送的数据
	HttpPost httpPost = null;

	/**
	 * Static, so every instance shares it: PostThread writes the parsed reply here and the request
	 * method reads it after join(), which makes overlapping requests from any view overwrite each
	 * other.
	 */
	static String res = "";// 解析后的返回结果
	static String resPfx = "";
	List<NameValuePair> list = null;

	/**
	 * Set true before each request; PostThread clears it at the top of its loop, so each started
	 * PostThread sends exactly one request.
	 */
	private boolean flag = true;
	private Bundle bundle = null;
	/**
	 * Set when a touch lands in a pop area; from then on onTouchEvent consumes every event until a
	 * caller resets it.
	 */
	public boolean ispopWrite = false;

	private byte[] docData = null;
	private String S_ID = "";
	/**
	 * False from a finger lift until the up_time_togethand timer fires, i.e. while the handler
	 * message for this view is still pending.
	 */
	public boolean t_hand_up = true;
	public int up_time_togethand = 500;

	/**
	 * Message what codes sent to myhandler: OPEN_FILE after the first draw of an opened document,
	 * SEAL after addSealEX with arg1 1 on success and 0 on failure.
	 */
	public interface DJCode {
		static final int OPEN_FILE = 10003;
		static final int SEAL = 10001;
	}

	/**
	 * Debounce timer for drag and pinch; b is true while a scheduled final redraw is pending so
	 * the next move can cancel it first.
	 */
	private Timer t;
	/**
	 * Timer that notifies the handler after a finger lift; b_t_hand marks it as pending so the
	 * next down or up cancels it.
	 */
	public Timer t_hand;
	private boolean b = false;
	private boolean b_t_hand = false;

	private int fingerNum = 0;
	private int fingerType = 0;

	/**
	 * Records how the content was supplied: 1 file path, 2 byte array, 3 blank pages.
	 */
	private int FileType = 0;

	/**
	 * Shares the action field's value space with DJThread's SLEEP, REDRAW, DIE and REDRAWDRAFT
	 * codes.
	 */
	private final int GOTOPAGE = 3;

	/**
	 * When false, a finger touch-down forces CurrAction 1 (drag) so only a stylus can write.
	 */
	private boolean isUseFingerWrite = true;

	/**
	 * Fit rule used by scalePageToScreen: 0 whole page, 1 page width (default), 2 page height.
	 */
	public int pageMode = 1;
	private boolean isCreated = false;
	/**
	 * Interaction state switched on by both touch handlers; from the code: 1 drag, 2 pinch, 3
	 * eraser, 4 handwriting, 5 next lift places a seal, 8 move a note, 9 resize a note, and 6, 7,
	 * 11, 12, 13 are the modes handled in the outer onTouchEvent.
	 */
	private int CurrAction = 0;
	/**
	 * Remembers pen or eraser mode across a drag, pinch or note move so ACTION_UP can put it back.
	 */
	private int CurrOldAction = 0;
	/**
	 * Lower bound for setPageScaleTo, reset to the fit scale each time scalePageToScreen
	 * recomputes the fit.
	 */
	private float minZoom = 0;
	private float maxZoom = 3.0f;
	/**
	 * When true, the next surfaceChanged discards the current zoom and refits the page.
	 */
	private boolean isScreeanChange = false;
	/**
	 * Chosen on touch-down in modes 1, 8 and 11; at most one of drag or resize is meant to be
	 * active during a gesture.
	 */
	private boolean candragNode = false;
	private boolean canZoomNode = false;

	/**
	 * Index into popAreas of the area the last consumed touch fell in.
	 */
	public int currPopArea = -1;
	/**
	 * Each element is an int[] {x, y, width, height, page} in 0-50000 page units; a touch strictly
	 * inside one on the current page starts pop writing.
	 */
	private List popAreas;
	private Handler myhandler = null;

	/**
	 * Screen rectangle spanned by the last touch-down and touch-up in modes 6, 7, 12 and 13, or
	 * the edit box position for a tapped text note; read through getLuruText.
	 */
	private Rect luruText = new Rect();

	public String currNodeName = "";
	public String currNodeText = "";
	public boolean canEditText = false;
	public boolean canInsertText = true;

	/**
	 * With drag-turn enabled, setPageOriginTo stops hard-clamping the origin along the turn axis
	 * and changes page when the drag goes far enough.
	 */
	private boolean isDragTurnPage = false;
	public int DragTurnPageType = 0;

	/**
	 * Per-gesture copy of oldallowGesture: reset on every down and up, cleared for a stylus or
	 * when two-finger zoom is disabled.
	 */
	private boolean allowGesture = true;
	public boolean allzoom = true;
	private boolean oldallowGesture = true;
	public boolean isSaveZoom = false;
	private Rect tempxukuang = null;
	public int xukuangColor = Color.BLUE;

	/**
	 * Makes doDraw paint a "current/total" page label over the page.
	 */
	public boolean needDrawPageNum = false;

	private boolean isLongPress = false;

	/**
	 * Long-press bookkeeping for type-10 notes: the down position and whether the finger has
	 * already left the TOUCH_SLOP square.
	 */
	private boolean isMoved;
	private int mLastMotionX;
	private int mLastMotionY;

	/**
	 * Watermark text drawn over a custom background when both are set, in freshScreen and undoAll.
	 */
	private boolean isChaoxie = false;
	private String chaoxieContent = "";
	/**
	 * Half-size in screen pixels of the resize handle and of the hit band around a note's right
	 * edge.
	 */
	private int nodeSizeChange = 30;
	/**
	 * Set by login; note owners read from the core are compared with it to decide what this user
	 * may move or edit.
	 */
	private String currUserName = "";

	/**
	 * Default note size in pixels; insertNote converts it to page units to get the minimum width
	 * and the height bounds.
	 */
	private int defalutNodeW = 200;
	private int defalutNodeH = 100;
	private int defalutNodeHMax = 280;
	/**
	 * Outline mode applied by freshScreen to xukuangnode after each core draw: 0 none, 1 outline,
	 * 2 outline with resize handle.
	 */
	private int xukuangDraw = 0;
	private String xukuangnode;

	private int viewNo;
	private int localAction;
	/**
	 * Permission bits: 4 allows handwriting (CurrAction 4), 8 allows seals (CurrAction 5);
	 * defaults to both and is replaced by the login and licence methods.
	 */
	private int seal_handwriting = 12;
	/**
	 * Turns off the elastic clamping at the first and last page and makes page-turn messages
	 * report old page plus or minus one.
	 */
	public boolean zsh_changepagetoken = false;
	/**
	 * True from an open call until freshScreen finishes a draw; while true, opens and saveFile
	 * return -99 and disposeResource does nothing.
	 */
	private boolean isopening = false;
	/**
	 * Unscaled pen width and colour kept so setPenProp can rescale them after every zoom and after
	 * a document opens.
	 */
	private int penWidth = 0;
	private int penColor = 0;

	/**
	 * Seal parameters saved by addSeal and used by DJThread.addSeal when the next lift occurs in
	 * CurrAction 5.
	 */
	private String sealPath;
	private String pfxPath;
	private String pfxPwd;
	private int sealMode;

	private String currNodeInfoUnused;

	/**
	 * Type of the note picked by the last hit test, sometimes rewritten to 1, -1 or 10 from the
	 * note's property bits.
	 */
	private int currNodeType;
	private SrvSealUtil core;
	private int action;
	private SurfaceHolder holder;
	private Context context;
	/**
	 * Note names the user may edit even though they are owned by "sys_admin".
	 */
	private List editNodes = new ArrayList();
	/**
	 * Last hitTest reply, split on ';': field 0 is the note name, 1 its type, and 4-7 left, top,
	 * right, bottom, which are compared directly with touch coordinates.
	 */
	private String nodeInfos;

	/**
	 * Pixel distance a finger may move before a pending long press on a type-10 note is cancelled.
	 */
	private static final int TOUCH_SLOP = 20;

	/**
	 * Page size and number for the blank-page constructors, passed straight to InsertEmptyPage.
	 */
	private int w, h, index;

	private EditText editTextNote;

	/**
	 * Translucent mode: blank pages keep the core from clearing the background, bitmaps are washed
	 * with white at alpha 200 and doDraw skips the grey surround.
	 */
	private boolean enableTranslate = false;

	// 长按节点后进入可编辑状态
	private Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs only if the finger stayed down for the system long-press timeout on a type-10
			// note; marks the press, outlines the note with its resize handle and redraws.
			isLongPress = true;
			xukuangDraw = 2;
			xukuangnode = currNodeName;
			freshPDF();
		}
	};

	private String filePath;

	/**
	 * Opaque view with no document; one must be opened or created before drawing shows a page.
	 */
	public DJContentView(Context context) {
		super(context);
		core = new SrvSealUtil();
		// 取得surfaceHolder，并注册回调接口
		holder = getHolder();
		holder.addCallback(this);
		thread = new DJThread(holder, core);
		// 支持获取焦点以接收屏幕和键盘事件
		this.context = context;
		setFocusable(true);
	}

	/**
	 * Layout-inflated view with a transparent surface kept above other windows.
	 */
	public DJContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		core = new SrvSealUtil();
		// 取得surfaceHolder，并注册回调接口
		holder = getHolder();
		holder.addCallback(this);
		// 透明背景
		holder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		thread = new DJThread(holder, core);
		// 支持获取焦点以接收屏幕和键盘事件
		this.context = context;
		setFocusable(true);
	}

	public DJContentView(Context context, String filePath) {
		super(context);

		this.filePath = filePath;
		FileType = 1;
		core = new SrvSealUtil();

		// 取得surfaceHolder，并注册回调接口
		holder = getHolder();
		holder.addCallback(this);

		thread = new DJThread(holder, core);
		// 支持获取焦点以接收屏幕和键盘事件
		this.context = context;
		setFocusable(true);
		// Opens before the surface exists; the page appears once surfaceChanged starts the thread,
		// whose first pass fits and draws it.
		openFile(this.filePath);
		// The path is only needed for the open call, so it is not kept.
		this.filePath = "";
	}

	/**
	 * 创建空白文件时用这个构造方法 把FileType赋值为3
	 */
	public DJContentView(Context context, boolean isEmpty, int w, int h,
			int pagenum) {
		super(context);
		core = new SrvSealUtil();
		// 取得surfaceHolder，并注册回调接口
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		// Marks the content as blank pages; InsertEmptyPage below also switches to handwriting
		// mode (CurrAction 4).
		FileType = 3;
		thread = new DJThread(holder, core);
		// 支持获取焦点以接收屏幕和键盘事件
		this.context = context;
		this.w = w;
		this.h = h;
		this.index = pagenum;
		setFocusable(true);
		InsertEmptyPage(this.w, this.h, this.index, false);
	}

	/**
	 * 创建空白文件时用这个构造方法 把FileType赋值为3，enableTranslate为true时页面使用半透明白色背景
	 */
	public DJContentView(Context context, boolean isEmpty, int w, int h,
			int pagenum, boolean enableTranslate) {
		super(context);
		core = new SrvSealUtil();
		// 取得surfaceHolder，并注册回调接口
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		// Must be set before InsertEmptyPage, which reads it to pick the core's
		// background-clearing setting.
		this.enableTranslate = enableTranslate;
		FileType = 3;
		thread = new DJThread(holder, core);
		// 支持获取焦点以接收屏幕和键盘事件
		this.context = context;
		this.w = w;
		this.h = h;
		this.index = pagenum;
		setFocusable(true);
		InsertEmptyPage(this.w, this.h, this.index, false);
	}

	/**
	 * 创建空白文件时用这个构造方法，isBack为true时以background作为页面背景 把FileType赋值为3
	 */
	public DJContentView(Context context, boolean isEmpty, int w, int h,
			int pagenum, boolean isBack, Bitmap background) {
		super(context);
		core = new SrvSealUtil();

		// 取得surfaceHolder，并注册回调接口
		holder = getHolder();
		holder.addCallback(this);

		FileType = 3;
		thread = new DJThread(holder, core);
		this.context = context;
		this.w = w;
		this.h = h;
		this.index = pagenum;
		// 支持获取焦点以接收屏幕和键盘事件
		setFocusable(true);
		// Stored before InsertEmptyPage so that, when isBack is true, freshScreen finds both
		// isSetbackGround and the bitmap to paint under the page.
		thread.background = background;
		InsertEmptyPage(this.w, this.h, this.index, isBack);
	}

	public DJContentView(Context context, byte[] docData) {
		super(context);

		this.docData = docData;
		FileType = 2;
		core = new SrvSealUtil();

		// 取得surfaceHolder，并注册回调接口
		holder = getHolder();
		holder.addCallback(this);

		thread = new DJThread(holder, core);
		// 支持获取焦点以接收屏幕和键盘事件
		this.context = context;
		setFocusable(true);
		openFile(docData);
		// The bytes are only needed for the open call, so the reference is dropped.
		this.docData = null;
	}

	/**
	 * Handle passed on every core call; the code treats values above 0 as "a document is loaded".
	 */
	private int getObjId() {
		return core.objID;
	}

	/**
	 * 合并文件
	 * 
	 * @param filePath
	 * @param pagemode
	 * @return
	 */
	public int mergeFile(String filePath, int pagemode) {
		// Page count is re-read after merging because changePage and gotoPage clamp against
		// core.numPages.
		int rtn = core.mergeFile(getObjId(), filePath, pagemode);

		core.numPages = core.getPageCount(getObjId());
		Log.d("devtrace", "core.numPages=" + core.numPages);
		return rtn;
	}

	public int setUserInfoEx(String name, int groupid, int popmode,
			String memo1) {
		return core.setUserInfoEx(getObjId(), name, groupid, popmode, memo1);
	}

	/**
	 * 逐个验证文档中的印章，返回验证结果和证书
	 */
	public List<Map<String, Object>> getVerifyInfo() throws Exception {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String sealName = "";
		while (true) {
			sealName = core.getNextSeal(getObjId(), sealName);
			if (sealName.equals("")) {
				return list;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			byte[] sealP7 = core.getSealP7(getObjId(), sealName);
			// Only the first signer and its matching certificate are used; a seal without either
			// makes iterator().next() throw and the whole call fails.
			CMSSignedData signedData = new CMSSignedData(sealP7);
			SignerInformation signer = signedData
					.getSignerInfos().getSigners().iterator().next();
			X509CertificateHolder certHolder = (X509CertificateHolder) signedData
					.getCertificates().getMatches(signer.getSID()).iterator()
					.next();
			Certificate certificate = CertificateFactory.getInstance("X.509")
					.generateCertificate(
							new ByteArrayInputStream(certHolder.getEncoded()));
			// A seal passes only if the CMS signature verifies with the certificate's public key
			// and the signed content equals the digest the core reports for that seal.
			boolean verifyRes = signer.verify(new org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider()).build(certificate.getPublicKey()))
					&& Arrays.equals(
					core.getSealSignSHAData(getObjId(), sealName),
					(byte[]) signedData.getSignedContent().getContent());
			// Any status other than "0" from getSealInfo type 0 overrides a good signature result.
			if (!core.getSealInfo(getObjId(), sealName, 0).equals("0")) {
				verifyRes = false;
			}
			map.put("verifyRes", verifyRes);
			X509Certificate x509Certificate = (X509Certificate) certificate;
			map.put("certInfo", certificate);
			list.add(map);
		}
	}

	/**
	 * Converts a screen length to page units: divide by zoom and page width, scale to 50000; e.g.
	 * 400 px at pageScale 0.5 on an 800-wide page gives 400 / 0.5 / 800 × 50000 = 50000.
	 */
	public int getAipWidth(int width) {

		return (int) (width / thread.pageScale / core.pageWidth * 50000.0F);
	}

	public int getAipHeight(int height) {
		return (int) (height / thread.pageScale / core.pageHeight * 50000.0F);

	}

	public void setChaoxie(boolean isChaoxie) {
		this.isChaoxie = isChaoxie;
	}

	public void setChaoxieContent(String chaoxieContent) {
		this.chaoxieContent = chaoxieContent;
	}

	public int getNoteNum(int num) {
		return core.getNoteNum(getObjId(), -1, num);
	}

	public String getNextNote(String parentNode, String previousNode) {
		return core
				.getNextNote(getObjId(), parentNode, 0, previousNode);
	}

	public String getNextUser(String previousUser) {
		return core.getNextUser(getObjId(),
				previousUser, 0);
	}

	/**
	 * Collects note names of every user: the user list grows as the outer loop runs, so it keeps
	 * going until getNextUser returns an empty name.
	 */
	public List<String> getAllNodeInfo() {
		String previousUser = "";
		previousUser = this.getNextUser(previousUser);
		List<String> list = new ArrayList<String>();
		List<String> listNote = new ArrayList<String>();
		if (previousUser == null) {
			return listNote;
		}
		// Only the first user is checked for null; an empty first name leaves the list empty and
		// the result empty.
		if (!"".equals(previousUser)) {
			list.add(previousUser);
		}
		String previousNode = "";
		for (int j = 0; j < list.size(); j++) {
			previousUser = this.getNextUser(previousUser);
			if (!previousUser.equals("")) {
				list.add(previousUser);
			}
			previousNode = this.getNextNote(list.get(j),
					previousNode);
			if (!"".equals(previousNode)) {
				listNote.add(previousNode);
				// The bound grows as notes are appended, so this loop follows the note chain until
				// getNextNote returns empty, which also resets previousNode for the next user.
				for (int i = listNote.size() - 1; i < listNote.size(); i++) {
					previousNode = this.getNextNote(list.get(j),
							listNote.get(i));
					if (!previousNode.equals("")) {
						listNote.add(previousNode);
					}
				}
			}
		}
		return listNote;
	}

	public Rect getLuruText() {
		return luruText;
	}

	/**
	 * Both copies are set because every touch-down and lift restores allowGesture from
	 * oldallowGesture.
	 */
	public void setAllowGesture(boolean allowGesture) {
		this.allowGesture = allowGesture;
		this.oldallowGesture = allowGesture;
	}

	public void setPopAreas(List popAreas) {
		this.popAreas = popAreas;
	}

	/**
	 * -1 asks for a fresh fit; any other value goes through setPageScaleTo, which clamps to
	 * [minZoom, maxZoom] and anchors on the last pinch midpoint held in touchZoomMidpoint rather
	 * than on the point given here.
	 */
	public void setZoom(float m) {
		if (m == -1) {
			thread.pageScale = m;
			thread.scalePageToScreen();
		} else {
			thread.pageScale = m;
			thread.setPageScaleTo(m, new PointF(0, 0), true);
		}

	}

	/**
	 * Only takes effect if isSaveZoom is true, because otherwise the next scalePageToScreen
	 * replaces the scale with the fit scale.
	 */
	public void setDefaultZoom(float m) {
		thread.pageScale = m;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setMyhandler(Handler Handler) {
		this.myhandler = Handler;
	}

	public void setIsDragTurnPage(boolean isDragTurnPage) {
		this.isDragTurnPage = isDragTurnPage;
	}

	public void setViewNo(int no) {
		this.viewNo = no;
	}

	public void setEditNodes(List editNodes) {
		this.editNodes = editNodes;
	}

	public void setEditTextNote(EditText editTextNote) {
		this.editTextNote = editTextNote;
	}

	/**
	 * Queues a full-quality redraw and returns at once; the drawing happens on the render thread.
	 */
	public void freshPDF() {
		thread.forceRedraw(false);// 整个PDF都重画
	}

	/**
	 * Re-applies the current origin so it passes through the clamping rules and queues a draft
	 * redraw; the +0.5 rounds to the nearest pixel.
	 */
	public void fresh() {
		float newOriginX = thread.pageOriginX + 0;
		float newOriginY = thread.pageOriginY + 0;
		thread.setPageOriginTo((int) (newOriginX + 0.5),
				(int) (newOriginY + 0.5), true);
	}

	/**
	 * Converts the target to screen coordinates under the current layout before the page change is
	 * queued, then shifts the origin so a point below the screen or far to the left comes into
	 * view; e.g. fs[1] = 1500 with a 1000 px screen moves the origin up 500.
	 */
	public void gotoPostion(int page, int page_W, int page_H, int page_X,
			int page_Y) {
		float[] fs = this.getScreenXYFormPageXY(page_X - page_W / 2, page_Y
				+ page_H / 2);
		if (page != getCurrPage()) {
			gotoPage(page);
		}
		int newOriginX = thread.pageOriginX;
		int newOriginY = thread.pageOriginY;
		if (fs[1] > thread.screenHeight) {
			newOriginY -= ((int) fs[1] - thread.screenHeight);
		}
		if (-fs[0] > thread.screenWidth) {
			newOriginX -= ((int) fs[0] + thread.screenWidth);
		}
		thread.setPageOriginTo((int) (newOriginX + 0.5), (int) (newOriginY + 0.5), true);
	}

	/**
	 * The name is kept for owner comparisons before the core login is attempted, so it is set even
	 * if login fails.
	 */
	public int login(String username, int authtype, String keyname) {
		this.currUserName = username;
		return thread.login(username, authtype, keyname);
	}

	public int setValue(String key, String value) {
		return thread.setValue(key, value);
	}

	public int setValueEx(String name, int type, int intValue, String strValue) {
		return core.setValueEx(getObjId(), name, type, intValue, strValue);
	}

	public String getValueEx(String name, int type, String strValue,
			int intValue, String charsetName) {
		return core.getValueEx(getObjId(), name, type, strValue, intValue,
				charsetName);
	}

	/**
	 * These getters parse the core's reply with Integer.parseInt, so an error reply that is not a
	 * number throws NumberFormatException.
	 */
	public int getNotePageIndex(String noteName) {
		return Integer.parseInt(core.getValueEx(getObjId(), noteName, 20, "", 0, ""));
	}

	public int getNoteX(String noteName) {
		return Integer.parseInt(core.getValueEx(getObjId(), noteName, 6, "", 0, ""));
	}

	public int getNoteY(String noteName) {
		return Integer.parseInt(core.getValueEx(getObjId(), noteName, 7, "", 0, ""));
	}

	public int getNoteWidth(String noteName) {
		return Integer.parseInt(core.getValueEx(getObjId(), noteName, 8, "", 0, ""));
	}

	public int getNoteHeight(String noteName) {
		return Integer.parseInt(core.getValueEx(getObjId(), noteName, 9, "", 0, ""));
	}

	public String getNoteCreateTime(String noteName) {
		return getValueEx(noteName, 27, "", 0, "");
	}

	public String getNoteText(String noteName) {
		return getValueEx(noteName, 2, "", 0, "");
	}

	/**
	 * Returns null when the user has no notes at all and a possibly empty list otherwise; only
	 * notes whose code-12 value is "10" and that are not cover notes are kept.
	 */
	public List<String> getTextNotes(String userName) {
		String nextNote = core.getNextNote(getObjId(), userName, 0, "");
		if (TextUtils.isEmpty(nextNote)) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (; !TextUtils.isEmpty(nextNote); nextNote = core.getNextNote(
				getObjId(), userName, 0, nextNote)) {
			if ("10".equals(core.getValueEx(getObjId(), nextNote, 12, "", 0, ""))) {
				// 跳过遮盖节点
				if ((Integer.parseInt(core.getValueEx(getObjId(), nextNote, 50, "", 0, "")) & 0x1000) != 0x1000) {
					list.add(nextNote);
				}
			}
		}
		return list;
	}

	/**
	 * Cover notes are those with bit 0x1000 set in their code-50 value; an empty name is never
	 * one.
	 */
	public boolean isCoverNote(String noteName) {
		if (TextUtils.isEmpty(noteName)) {
			return false;
		}
		return (Integer.parseInt(core.getValueEx(getObjId(), noteName, 50, "", 0, "")) & 0x1000) == 0x1000;
	}

	public int insertEmbFile(String name, String filePath, int type,
			int pageIndex, int flags) {
		return core.insertEmbFile(getObjId(), name, filePath, type, pageIndex,
				flags);
	}

	/**
	 * Clamps a requested note to the page before inserting it. With the defaults, minimum width is
	 * 200 × 50000 / 793 = 12610, and the height is held between 100 × 50000 / 1123 = 4452 and 280
	 * × 50000 / 1123 = 12466 page units.
	 */
	public int insertNote(String noteName, int noteType, int pageIndex,
			int x, int y, int width, int height) {
		int minWidth = defalutNodeW * 50000 / 793;
		if (width < minWidth) {
			width = minWidth;
		}
		if (width > 49990) {
			width = 49990;
		}
		// At the right edge a minimum-width note is slid left to end at 49990, while a wider one
		// is shortened instead.
		if (x + width >= 49990) {
			if (width <= defalutNodeW * 50000 / 793) {
				x = 49990 - width;
			} else {
				width = 49990 - x;
			}
		}
		if (height < defalutNodeH * 50000 / 1123) {
			height = defalutNodeH * 50000 / 1123;
		}
		if (height > defalutNodeHMax * 50000 / 1123) {
			height = defalutNodeHMax * 50000 / 1123;
		}
		int noteX = x <= 10 ? 10 : x;
		// The clamped height only moves the top up so the note ends above 49990, then 700 more;
		// the core itself receives a fixed height of 1500.
		int noteY = (y + height >= 49990 ? 49990 - height : y) - 700;
		return core.insertNote(getObjId(), noteName, noteType, pageIndex,
				noteX, noteY, width, 1500);
	}

	/**
	 * Inserts exactly the given rectangle with none of insertNote's clamping or offsets.
	 */
	public int insertNoteByWH(String noteName, int noteType, int pageIndex,
			int x, int y, int width, int height) {
		return core.insertNote(getObjId(), noteName, noteType, pageIndex, x,
				y, width, height);
	}

	public int pasteNodesToArea(String nodes, String area) {
		return core.pasteNodesToArea(getObjId(), nodes, area);
	}

	/**
	 * Writes each entry to every page under the key "Page<n>.<key>", counting pages from 1, and
	 * returns 1 whether or not the map had entries.
	 */
	public int setModelData(Map<String, String> map) {
		int numPages = core.numPages;
		if (!map.isEmpty()) {
			new StringBuffer("STRDATA:");
			for (String key : map.keySet()) {
				String value = map.get(key);
				for (int i = 1; i <= numPages; i++) {
					thread.setValue("Page" + i + "." + key, value);
				}
			}
			return 1;
		}
		return 1;
	}

	/**
	 * Returns -99 while a previous open has not yet been drawn; isopening is cleared only by
	 * freshScreen, so if the surface never draws, every later open is refused.
	 */
	public int openTempFile(String filePath) {
		if (isopening) {
			return -99;
		}
		isopening = true;
		Log.d("devtrace", "isopening=" + isopening);
		return thread.openTempFile(filePath);
	}

	public int openTempFile(byte[] data) {
		if (isopening) {
			return -99;
		}
		isopening = true;
		return thread.openTempFile(data);
	}

	public int openFile(String filePath) {
		if (isopening) {
			return -99;
		}
		isopening = true;
		return thread.openFile(filePath);
	}

	public int openFile(String filePath, int nVer) {
		if (isopening) {
			return -99;
		}
		isopening = true;
		return thread.openFile(filePath, nVer);
	}

	public int openFile(byte[] data) {
		if (isopening) {
			return -99;
		}
		isopening = true;
		return thread.openFile(data);
	}

	/**
	 * This overload also marks the content as blank pages; the four-argument one leaves FileType
	 * alone.
	 */
	public int InsertEmptyPage(int w, int h, int pagenum) {
		FileType = 3;
		return thread.InsertEmptyPage(w, h, pagenum, false);
	}

	public int InsertEmptyPage(int w, int h, int pagenum, boolean isBack) {
		return thread.InsertEmptyPage(w, h, pagenum, isBack);
	}

	/**
	 * Deletes the node the core lists under code 120 for this note and redraws; if the core
	 * answers with an errorcode string nothing is deleted and 1 is returned.
	 */
	public int delNodeText(String noteName) {
		String boxName = core.getValueEx(getObjId(), noteName, 120, "", 0, "");
		int ret;
		if (!boxName.startsWith("errorcode")) {
			ret = core.delNode(getObjId(), boxName);
			freshPDF();
		} else {
			ret = 1;
		}
		return ret;
	}

	/**
	 * The display bitmap is detached from the core before saving; freshScreen reattaches a bitmap
	 * only when it has to create a new one.
	 */
	public int saveFileEx(String filePath, int type) {
		core.detachPageBmp(thread.bitmap, getObjId());
		return core.saveFileEx(getObjId(), filePath, type);
	}

	public int saveFile(String filePath) {
		try {
			// Gives a just-started open time to finish its first draw before the isopening check
			// below.
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (isopening) {
			return -99;
		}
		core.detachPageBmp(thread.bitmap, getObjId());
		return core.saveFile(getObjId(), filePath);
	}

	public byte[] getFile() {
		return core.getData(getObjId());
	}

	public float getCurrZoom() {
		return thread.pageScale;
	}

	public float getMinZoom() {
		return minZoom;
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	/**
	 * Line breaks inserted by the encoder are stripped, CRLF first so no lone CR or LF is left
	 * over.
	 */
	public String getFileBase64() {
		return Base64.encodeToString(core.getData(getObjId()))
				.replaceAll("\r\n", "").replaceAll("\n", "")
				.replaceAll("\r", "");
	}

	public String getTempFileBase64() {
		return Base64.encodeToString(core.getAIPData(getObjId()))
				.replaceAll("\r\n", "").replaceAll("\n", "")
				.replaceAll("\r", "");
	}

	public String getNodes() {
		return core.copyNodes(getObjId());
	}

	public String copyNodes() {
		return core.copyNodes(getObjId());
	}

	/**
	 * Pasted nodes become visible only after this queued full redraw.
	 */
	public int pasteNodes(String nodes) {
		int ret = core.pasteNodes(getObjId(), nodes);
		thread.forceRedraw(false);
		return ret;
	}

	public int pasteNodesEx(String nodes, int pageIndex, int x, int y,
			int width, int height) {
		int ret = core.pasteNodesEx(getObjId(), nodes, pageIndex, x, y, width,
				height);
		thread.forceRedraw(false);
		return ret;
	}

	public String findText(String text, int pageIndex, int x, int y, int flags) {
		return core.findText(getObjId(), text, pageIndex, x, y, flags);
	}

	public String findTextEx(String text, int pageIndex, int x, int y,
			int flags, int type) {
		return core.findTextEx(getObjId(), text, pageIndex, x, y, flags, type);
	}

	public void setUseFingerWrite(boolean isUseFingerWrite) {
		this.isUseFingerWrite = isUseFingerWrite;
	}

	/**
	 * Cancels any core drawing in progress, then sets the shared action field to DIE and wakes the
	 * thread so its loop ends; join waits at most one second.
	 */
	public void waitTogoback() {
		if (getObjId() > 0) {
			core.cancelDrawPage(getObjId());
		}
		if (thread != null && thread.isAlive()) {
			try {
				synchronized (thread) {
					action = thread.DIE;
					thread.notify();
				}
				thread.join(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private String removeRecord(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		if (!text.endsWith("") && !text.endsWith("")) {
			return text;
		}
		return text.substring(0, text.lastIndexOf("\n"));
	}

	/**
	 * Relative move (e.g. -1, +1), clamped to the document; gotoPage takes an absolute zero-based
	 * index.
	 */
	public void changePage(int num) {
		thread.changePage(num);
	}

	public void gotoPage(int num) {
		thread.gotoPage(num);
	}

	public int getCurrPage() {
		return thread.actionPageNum;
	}

	public int getPageCount() {
		return core.numPages;
	}

	/**
	 * Sends the width scaled by the current zoom so strokes keep their size on the page; e.g.
	 * width 4 at zoom 1.5 sends 6.
	 */
	public int setPenProp(int penWidth, int penColor) {
		if (this.penWidth != penWidth) {
			this.penWidth = penWidth;
		}
		if (this.penColor != penColor) {
			this.penColor = penColor;
		}
		if (getCurrZoom() > 0.0F) {
			// 笔宽随当前缩放比例变化
			int width = (int) (penWidth * getCurrZoom());
			return core.setPenProp(width, penColor);
		}
		// Before the first fit pageScale is -1; the width and colour are still stored so
		// freshScreen and setPageScaleTo can apply them later.
		Log.d("sealview", "error-文档正在打开，获取当前zoom<0");
		return 1;
	}

	/**
	 * Passes the colour with red and blue swapped and alpha dropped; e.g. 0xFF102030 becomes
	 * Color.rgb(0x30, 0x20, 0x10).
	 */
	public int setPenAttr(int penWidth, int color) {
		int red = Color.red(color);
		int green = Color.green(color);
		return setPenProp(penWidth, Color.rgb(Color.blue(color), green, red));
	}

	public int switchToBGR(int color) {
		int red = Color.red(color);
		int green = Color.green(color);
		return Color.rgb(Color.blue(color), green, red);
	}

	/**
	 * Color.rgb always sets alpha 0xFF, so the result is always negative and the mask returns
	 * plain 0xRRGGBB; e.g. (255, 0, 0) gives 0xFF0000.
	 */
	public int rgb(int red, int green, int blue) {
		int rgb = Color.rgb(red, green, blue);
		return rgb < 0 ? rgb & 0xffffff : rgb;
	}

	/**
	 * Takes the highest-indexed note of type 1 and returns its code-14 value for the user, or an
	 * empty string when there are none.
	 */
	public String getLastSignPic(String userName) {
		int noteNum = core.getNoteNum(getObjId(), -1, 1);
		if (noteNum < 1) {
			return "";
		}
		String noteName = core.getNoteByIndex(getObjId(), noteNum, 1);
		return core.getValueEx(getObjId(), noteName, 14, userName, 0, "");
	}

	public int addHandSeal(int pageIndex, int x, int y, String path,
			String sealName, String sealInfo, int sealMode) {
		String pos = String.format("", Integer.valueOf(pageIndex),
				Integer.valueOf(x), Integer.valueOf(y));
		String name = !sealInfo.equals("") ? sealName + "" + sealInfo
				: sealName;
		// Without a "STRDATA:" prefix the path is treated as a folder holding the temp.bmp written
		// by bmpToSeal.
		String bmpData = !path.startsWith("STRDATA:") ? path + "/temp.bmp"
				: path;
		int setSealBmpData = core.setSealBmpData(getObjId(), bmpData, 100);
		System.out.println("setSealBmpData:" + setSealBmpData);
		core.setSealMode(getObjId(), sealMode);
		return core.addSeal(getObjId(), pos, name, "AUTO_ADD_SEAL_FROM_PATH:");
	}

	/**
	 * Returns available system memory in bytes; the open methods divide it by 8 to choose a
	 * page-image cache setting.
	 */
	private long getmem_UNUSED(Context mContext) {
		long MEM_UNUSED;
		// 得到ActivityManager
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 创建ActivityManager.MemoryInfo对象
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// 取得剩余的内存空间
		MEM_UNUSED = mi.availMem;
		return MEM_UNUSED;
	}

	/**
	 * Does not place anything: with permission bit 8 it arms CurrAction 5 and returns 1, and the
	 * seal is placed where the next finger lift occurs; without it, it returns 0.
	 */
	public int addSeal(String sealPath, String pfxPath, String pfxPwd,
			int sealMode) {
		this.sealPath = sealPath;
		this.pfxPath = pfxPath;
		this.pfxPwd = pfxPwd;
		this.sealMode = sealMode;
		int ret;
		if ((seal_handwriting & 8) == 8) {
			CurrAction = 5;
			ret = 1;
		} else {
			ret = 0;
		}
		return ret;
	}

	public void addSealEX(String sealPath, String pfxPath, String pfxPwd,
			int sealMode, int pageIndex, int x, int y) {
		// Serialised on the view so two seal placements never run in the core at once.
		synchronized (this) {
			boolean addSealNew = core.addSealNew(pageIndex, x, y, sealPath,
					pfxPath, pfxPwd, S_ID, sealMode);
			Message msg = null;
			if (myhandler != null) {
				msg = myhandler.obtainMessage();
				msg.what = DJCode.SEAL;
			}
			if (addSealNew) {
				freshPDF();
				if (msg != null && myhandler != null) {
					msg.arg1 = 1;
					myhandler.sendMessage(msg);
				}
			} else if (myhandler != null) {
				msg.arg1 = 0;
				myhandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Reads the image, base64-encodes it as seal data and places it centred in the given box on
	 * the current page, so pageIndex does not choose the page; e.g. x 1000, width 2000 gives
	 * centre x 2000.
	 */
	public int addPicSeal(String picPath, int pageIndex, int x, int y,
			int width, int height) {
		try {
			FileInputStream stream = new FileInputStream(picPath);
			byte[] data = new byte[stream.available()];
			stream.read(data);
			stream.close();
			String picBase64 = Base64.encodeToString(data);
			int centerX = x + width / 2;
			int centerY = y + height / 2;
			String pos = getCurrPage() + "," + centerX + ",0," + centerY + ",";
			core.setSealMode(getObjId(), 2);
			// Returns -1 if the core rejects the image data, and -2 for any read failure.
			if (core.setSealBmpData(getObjId(), "STRDATA:" + picBase64, 100) != 1) {
				return -1;
			}
			int ret = core.addSeal(getObjId(), pos, "", "AUTO_ADD_SEAL_FROM_PATH");
			freshPDF();
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
			return -2;
		}
	}

	public int getCurrAction() {
		return CurrAction;
	}

	/**
	 * Switching mode always drops the note outline; modes 4 and 5 need permission bits 4 and 8 and
	 * otherwise fall back to 0 with -1 or -2.
	 */
	public int setCurrAction(int currAction) {
		xukuangDraw = 0;
		if (currAction == 4) {
			// 需要手写权限
			if ((seal_handwriting & 4) != 4) {
				CurrAction = 0;
				return -1;
			}
		} else if (currAction == 5 && (seal_handwriting & 8) != 8) {
			// 需要盖章权限
			CurrAction = 0;
			return -2;
		}
		CurrAction = currAction;
		return 1;
	}

	public void clear(Canvas canvas) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
	}

	/**
	 * After undoing, a custom background must be repainted into the page bitmap (white, the
	 * background scaled to the bitmap width, then the watermark) because freshScreen only paints
	 * it when it creates a bitmap; e.g. a 540-wide background on a 1080-wide patch is scaled by 2.
	 */
	public void undoAll(boolean isAll) {
		if (isAll) {
			core.undoAll(getObjId());
		} else {
			core.undo(getObjId());
		}
		Matrix matrix = new Matrix();
		if (thread.isSetbackGround && thread.background != null) {
			core.setValue(getObjId(), "SET_DRAWPAGE_CLEARBK", "0");
			Canvas canvas = new Canvas(thread.bitmap);
			float scale = (float) thread.patchW / thread.background.getWidth();
			matrix.setScale(scale, scale);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(thread.background, matrix, null);
			if (isChaoxie && !chaoxieContent.equals("")) {
				Paint p = new Paint();
				p.setAlpha(100);
				p.setTextSize(160);
				canvas.drawText(chaoxieContent, thread.bitmap.getWidth() / 2 - 80,
						thread.bitmap.getHeight() / 2 + 40, p);
			}
		} else {
			matrix.setScale(1.0F, 1.0F);
		}
		// Translucent mode washes the bitmap with white at alpha 200, matching what freshScreen
		// does to a new bitmap.
		if (enableTranslate) {
			core.setValue(getObjId(), "SET_DRAWPAGE_CLEARBK", "0");
			new Canvas(thread.bitmap).drawARGB(200, 255, 255, 255);
		}
		freshPDF();
	}

	public byte[] getAttachData(int index) {
		return core.getAttachData(getObjId(), index);
	}

	/**
	 * Licence strings are passed to the core with a "STR:" prefix, checked against this device's
	 * serial number or the one given.
	 */
	private int verifyLic(String serialNo, String lic) {
		return core.verifyLic(serialNo, "STR:" + lic);
	}

	public int verifyLic(String lic) {
		return core.verifyLic(getserialno(), "STR:" + lic);
	}

	/**
	 * Prefers the telephony device id and falls back to the Wi-Fi MAC address; the result can be
	 * null if neither service gives a value.
	 */
	public String getserialno() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId;
		if (tm != null) {
			deviceId = tm.getDeviceId();
		} else {
			deviceId = "";
		}
		if (deviceId == null || deviceId.equals("")) {
			// 没有设备号时使用MAC地址
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				deviceId = wifi.getConnectionInfo().getMacAddress();
			}
		}
		System.out.println("serialno:" + deviceId);
		return deviceId;
	}

	/**
	 * Runs one HTTP POST of the shared httpPost with 5-second connect and read timeouts and stores
	 * the parsed reply in res.
	 */
	public class PostThread extends Thread {
		@Override
		public void run() {
			while (flag) {
				try {
					flag = false;
					HttpClient client = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(client.getParams(),
					5000); // 请求超时
					HttpConnectionParams.setSoTimeout(client.getParams(), 5000); // 读取超时
					HttpResponse httpResponse = client.execute(httpPost);
					// Any status other than 200, an I/O error or any other failure leaves res
					// empty; ClientProtocolException and ParseException leave res with its
					// previous value.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 获取响应的数据
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						res = parseJson(strResult);
					} else {
						res = "";
						Log.e("error", "");
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					res = "";
					Log.e("error", "");
				} catch (NetworkOnMainThreadException e) {
					e.printStackTrace();
					res = "";
					Log.e("Network", "");
				} catch (Exception e) {
					e.printStackTrace();
					res = "";
					Log.e("Timeout", "网络连接超时");
				}
				super.run();
			}
		}

		/**
		 * Returns the body unchanged when "errorcode" is 0, "null;" when it is nonzero, and an
		 * empty string when the body is not JSON or lacks the field.
		 */
		private String parseJson(String strResult) {
			try {
				JSONObject jsonObject = new JSONObject(strResult);
				if (0 != jsonObject.getInt("errorcode")) {
					jsonObject.getString("errormsg");
					strResult = "null;";
				}
			} catch (JSONException e) {
				strResult = "";
				e.printStackTrace();
				return strResult;
			}
			return strResult;
		}
	}

	// 印章系统获取印章权限列表数据post
	public String getSealList(String user_id, String server_path) {
		// The request methods share httpPost, list, flag and res, so calls must not overlap; join
		// blocks the caller until the worker finishes or times out.
		String postUrl = "";
		postUrl = server_path + SEAL_PATH;
		flag = true;

		httpPost = new HttpPost(postUrl);
		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("USER_ID", user_id);
		list = new ArrayList<NameValuePair>();
		list.add(basicNameValuePair);
		try {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(list, "UTF-8");
			httpPost.setEntity(urlEncodedFormEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The request runs on a worker so it is not on the main thread, but the caller still waits
		// for it.
		PostThread thread = new PostThread();
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return res;
	}

	// 获取pfx数据post
	public String getPfx(String user_id, String server_path) {
		String postUrl = "";
		postUrl = server_path + PFX_PATH;
		flag = true;

		httpPost = new HttpPost(postUrl);
		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("USER_ID",
		user_id);
		list = new ArrayList<NameValuePair>();
		list.add(basicNameValuePair);
		try {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
			list, "UTF-8");
			httpPost.setEntity(urlEncodedFormEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		PostThread thread = new PostThread();
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return res;
	}

	// 获取印章信息和印章图片
	public String getSealData(String seal_id, String server_path) {
		String postUrl = "";
		postUrl = server_path + SEALDATA_PATH;
		flag = true;

		httpPost = new HttpPost(postUrl);
		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("SEAL_ID",
		seal_id);
		list = new ArrayList<NameValuePair>();
		list.add(basicNameValuePair);
		try {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
			list, "UTF-8");
			httpPost.setEntity(urlEncodedFormEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		PostThread thread = new PostThread();
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return res;
	}

	public String getLicStrOnline(String server_path, String licParam)
			throws ClientProtocolException, IOException {
		String postUrl = server_path + "/KeyAuth/manage/getLicAndriod.jsp";
		// Allows network use on the calling thread for the rest of its life, since this request
		// runs directly rather than through PostThread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		String serialNo = getserialno();
		params.add(new BasicNameValuePair("machineInfo", serialNo));
		params.add(new BasicNameValuePair("", licParam));
		HttpPost post = new HttpPost(postUrl);
		post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		String result = EntityUtils.toString(new DefaultHttpClient()
				.execute(post).getEntity(), "utf-8");
		if (result.equals("")) {
			return "x-未能生成授权";
		}
		if (result.startsWith("")) {
			return result;
		}
		System.out.println("" + serialNo);
		// The reply is only returned as a licence if the core accepts it for this device;
		// otherwise the core's verification code is returned as text.
		int verifyLic = verifyLic(serialNo, result);
		if (verifyLic == 1) {
			return result;
		}
		return "" + verifyLic;
	}

	public String httpLogin(String server_path, String user_id)
			throws ClientProtocolException, IOException {
		String postUrl = server_path + "/Seal/general/interface/androidlogin.jsp";
		// Network is allowed on the calling thread because the POST below runs synchronously.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		String serialNo = getserialno();
		params.add(new BasicNameValuePair("", serialNo));
		params.add(new BasicNameValuePair("USER_ID", user_id));
		HttpPost post = new HttpPost(postUrl);
		post.setEntity(new UrlEncodedFormEntity(params, ""));
		String result = EntityUtils.toString(new DefaultHttpClient()
				.execute(post).getEntity(), "");
		if (result.equals("")) {
			return "x-未能生成授权";
		}
		if (!result.startsWith("android:")) {
			return result;
		}
		if (!result.startsWith("android:x-") && !result.startsWith("android:X-")) {
			// 返回格式：android:?;权限;授权
			String[] parts = result.substring(8).split(";");
			if (parts.length < 3) {
				return "";
			}
			int verifyLic = verifyLic(serialNo, parts[2]);
			if (verifyLic == 1) {
				// Permissions change only after both the licence check and the core login succeed;
				// a failed licence clears all permissions.
				int login = login(user_id, 2, "");
				if (login != 1) {
					return "" + login;
				}
				seal_handwriting = Integer.valueOf(parts[1]);
				return "";
			}
			seal_handwriting = 0;
			return "" + verifyLic;
		}
		// Replies starting "android:x-" or "android:X-" carry a message, returned without the
		// prefix.
		return result.substring(8);
	}

	public String httpLoginCanForword(String postUrl, String user_id)
			throws ClientProtocolException, IOException {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());
		String serialNo = getserialno();
		// The request time is sent inside the encrypted payload and must come back unchanged as
		// field 3.
		long time = new Date().getTime();
		String plain = serialNo + ";" + user_id + ";" + time + ";";
		String encData = new EncUtil().encDataBase64(plain.getBytes(""));
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("encdata", encData));
		HttpPost post = new HttpPost(postUrl);
		post.setEntity(new UrlEncodedFormEntity(params, ""));
		String response = EntityUtils.toString(new DefaultHttpClient()
				.execute(post).getEntity(), "").trim();
		if (response.equals("")) {
			return "x-未能生成授权";
		}
		System.out.println("" + response);
		String result = new String(new EncUtil().decData(response), "");
		if (!result.startsWith("android:")) {
			return result;
		}
		if (!result.startsWith("android:x-") && !result.startsWith("android:X-")) {
			String[] parts = result.substring(8).split(";");
			if (parts.length < 4) {
				return "";
			}
			// 返回的时间戳必须与请求一致
			if (Long.parseLong(parts[3]) != time) {
				// A reply with a different time is refused before the licence is checked, so a
				// replayed or altered answer grants nothing.
				return "x-授权过程出错,数据被篡改";
			}
			int verifyLic = verifyLic(serialNo, parts[2]);
			if (verifyLic == 1) {
				int login = login(user_id, 2, "");
				if (login != 1) {
					return "" + login;
				}
				seal_handwriting = Integer.valueOf(parts[1]);
				return "";
			}
			seal_handwriting = 0;
			return "" + verifyLic;
		}
		return result.substring(8);
	}

	public String getLicOnline(String server_path, String licParam)
			throws ClientProtocolException, IOException {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"djsignDemo", 0);
		String savedLic = sharedPreferences.getString("", "");
		// 已保存的授权有效时直接返回
		if (!savedLic.equals("") && !savedLic.startsWith("")
				&& verifyLic(savedLic) == 1) {
			return "";
		}
		String postUrl = server_path + "/KeyAuth/manage/getLicAndriod.jsp";
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		String serialNo = getserialno();
		params.add(new BasicNameValuePair("machineInfo", serialNo));
		params.add(new BasicNameValuePair("", licParam));
		HttpPost post = new HttpPost(postUrl);
		post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		String result = EntityUtils.toString(new DefaultHttpClient()
				.execute(post).getEntity(), "utf-8");
		if (result.equals("")) {
			if (verifyLic(serialNo, result) == 1) {
				return "";
			}
			return "x-未能生成授权";
		}
		if (!result.startsWith("android:x-") && !result.startsWith("android:X-")) {
			String lic = result.substring(8);
			System.out.println("" + serialNo);
			int verifyLic = verifyLic(serialNo, lic);
			if (verifyLic == 1) {
				// A licence fetched online grants both handwriting and seal permission and is
				// stored for the next call.
				seal_handwriting = 12;
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("", lic);
				editor.commit();
				return "";
			}
			return "" + verifyLic;
		}
		return result.substring(8);
	}

	public void setScreeanChange(boolean isScreeanChange) {
		this.isScreeanChange = isScreeanChange;
	}

	/**
	 * Frees the page bitmap only when a document is loaded and not during an open; freshScreen
	 * allocates a new one on the next draw.
	 */
	public void disposeResource() {
		if (isopening) {
			return;
		}
		if (core != null && thread.bitmap != null && getObjId() > 0) {
			thread.bitmap.recycle();
			thread.bitmap = null;
		}
		System.gc();
	}

	/**
	 * Writes temp.bmp in the folder, the file addHandSeal reads when given a plain path.
	 */
	public void bmpToSeal(Bitmap bitmap, String path) {
		saveBmp(bitmap, path + "/temp.bmp");
	}

	public int delNode(String noteName) {
		return core.delNode(getObjId(), noteName);
	}

	/**
	 * Redraws the page without background, crops away fully white margins and makes white and
	 * near-white pixels transparent, returning base64 PNG; an all-white page is returned whole and
	 * uncropped.
	 */
	public String getNoBackPicPngBase64() {
		// The background setting is left at 1 afterwards, so later core draws also skip the
		// background.
		core.setValue(getObjId(), "SET_DRAWPAGE_CLEARBK", "1");
		core.drawAndroidPage(getObjId());

		byte[] data = null;
		int width = thread.bitmap.getWidth();
		int height = thread.bitmap.getHeight();
		int[] pixels = new int[width * height];
		thread.bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		boolean isNeedcut = false;
		// 计算空白行与空白列
		int left = 0;
		int top = 0;
		int right = width;
		int bottom = height;
		// 裁切左边
		Outter: for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				int pixel = pixels[x + y * width];
				if (pixel != 0xffffffff) {
					isNeedcut = true;
					break Outter;
				}
			}
			left = x + 1;
		}
		// 裁切顶边
		Outter: for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				int pixel = pixels[x + y * width];
				if (pixel != 0xffffffff) {
					isNeedcut = true;
					break Outter;
				}
			}
			top = y + 1;
		}
		// 裁切右边
		Outter: for (int x = right; x >= left; x--) {
			if (x <= 0) {
				break Outter;
			}
			for (int y = top; y < bottom; y++) {
				int pixel = pixels[(x - 1) + y * width];
				if (pixel != 0xffffffff) {
					isNeedcut = true;
					break Outter;
				}
			}
			right = x - 1;
		}
		// 裁切底边
		Outter: for (int y = bottom; y >= top; y--) {
			if (y <= 0) {
				break Outter;
			}
			for (int x = left; x < right; x++) {
				int pixel = pixels[x + (y - 1) * width];
				if (pixel != 0xffffffff) {
					isNeedcut = true;
					bottom = y;
					break Outter;
				}
			}
		}
		if (isNeedcut) {
			int cutWidth = right - left;
			int cutHeight = bottom - top;
			Bitmap b = Bitmap.createBitmap(thread.bitmap, left, top, cutWidth,
					cutHeight);
			b.setHasAlpha(true);
			int w1 = b.getWidth();
			int h1 = b.getHeight();
			// 白色及接近白色的像素设为透明
			for (int x = 0; x < w1; x++) {
				for (int y = 0; y < h1; y++) {
					int p = b.getPixel(x, y);
					if (p == 0xFFFFFFFF || colorInRange(p)) {
						b.setPixel(x, y, 0x00FFFFFF);
					}
				}
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 50 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 50, baos);
			data = baos.toByteArray();
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thread.bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
			data = baos.toByteArray();
		}
		return Base64.encodeToString(data);
	}

	/**
	 * Same white-margin crop as getNoBackPicPngBase64 but on the bitmap as currently drawn,
	 * without redrawing or making white transparent.
	 */
	public String getPngBase64() {
		byte[] data = null;
		int width = thread.bitmap.getWidth();
		int height = thread.bitmap.getHeight();
		int[] pixels = new int[width * height];
		thread.bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		boolean isNeedcut = false;
		// 计算空白行与空白列
		int left = 0;
		int top = 0;
		int right = width;
		int bottom = height;
		// 裁切左边
		Outter: for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				int pixel = pixels[x + y * width];
				if (pixel != 0xffffffff) {
					isNeedcut = true;
					break Outter;
				}
			}
			left = x + 1;
		}
		// 裁切顶边
		Outter: for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				int pixel = pixels[x + y * width];
				if (pixel != 0xffffffff) {
					isNeedcut = true;
					break Outter;
				}
			}
			top = y + 1;
		}
		// 裁切右边
		Outter: for (int x = right; x >= left; x--) {
			if (x <= 0) {
				break Outter;
			}
			for (int y = top; y < bottom; y++) {
				int pixel = pixels[(x - 1) + y * width];
				if (pixel != 0xffffffff) {
					isNeedcut = true;
					break Outter;
				}
			}
			right = x - 1;
		}
		// 裁切底边
		Outter: for (int y = bottom; y >= top; y--) {
			if (y <= 0) {
				break Outter;
			}
			for (int x = left; x < right; x++) {
				int pixel = pixels[x + (y - 1) * width];
				if (pixel != 0xffffffff) {
					isNeedcut = true;
					bottom = y;
					break Outter;
				}
			}
		}
		if (isNeedcut) {
			int cutWidth = right - left;
			int cutHeight = bottom - top;
			Bitmap b = Bitmap.createBitmap(thread.bitmap, left, top, cutWidth,
					cutHeight);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 50, baos);
			data = baos.toByteArray();
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thread.bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
			data = baos.toByteArray();
		}
		return Base64.encodeToString(data);
	}

	private void getHandPic(String filename) {
		savePng(thread.bitmap, filename);
	}

	public SrvSealUtil getCore() {
		return core;
	}

	public String getNodeNameByIndex(int index, int type) {
		return core.getNoteByIndex(getObjId(), index, type);
	}

	/**
	 * Inserts a type-13 note at screen point (10, 10), makes it freely sizeable and selects it
	 * with a resize handle.
	 */
	public void activeNode(String nodeName) {
		float pos = 10;
		int[] pageXY = getPageXY(pos, pos);
		// Setting the default height to 0 drops insertNote's minimum height for this and every
		// later insert on this view.
		defalutNodeH = 0;
		insertNote(nodeName, 13, thread.actionPageNum, pageXY[0], pageXY[1],
				10000, 1500);
		setValue(nodeName, ":PROP:FREESIZE:2");
		xukuangDraw = 2;
		this.xukuangnode = nodeName;
		currNodeName = nodeName;
		freshPDF();
	}

	/**
	 * Same as activeNode but with type 4 and without the free-size property.
	 */
	public void activeTextNode(String nodeName) {
		float pos = 10;
		int[] pageXY = getPageXY(pos, pos);
		defalutNodeH = 0;
		insertNote(nodeName, 4, thread.actionPageNum, pageXY[0], pageXY[1],
				10000, 1500);
		xukuangDraw = 2;
		this.xukuangnode = nodeName;
		currNodeName = nodeName;
		freshPDF();
	}

	public Bitmap getSpacebar(int size) {
		return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Redraws without background, then returns the inked columns scaled to the requested height,
	 * or null if the page is all white.
	 */
	public Bitmap getcurrSmallBitmap(int mWidth, int mHeight) {
		core.setValue(getObjId(), "SET_DRAWPAGE_CLEARBK", "1");
		core.drawAndroidPage(getObjId());

		return zoomBitmap(thread.bitmap, mWidth, mHeight);
	}

	/**
	 * 裁掉左右空白列后按高度h等比缩放，全空白时返回null
	 */
	private Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int currentBitmapWidth;
		int currentBitmapHeight;
		int[] pixels;
		currentBitmapWidth = bitmap.getWidth();
		currentBitmapHeight = bitmap.getHeight();
		pixels = new int[currentBitmapWidth * currentBitmapHeight];
		bitmap.getPixels(pixels, 0, currentBitmapWidth, 0, 0, currentBitmapWidth,
				currentBitmapHeight);
		boolean isNeedCut = false;
		int left = 0;
		int right = currentBitmapWidth;

		Outter: for (int x = left; x < right; x++) {
			for (int y = 0; y < currentBitmapHeight; y++) {
				int pixel = pixels[x + y * currentBitmapWidth];
				if (pixel != 0xffffffff) {
					isNeedCut = true;
					break Outter;
				}
			}
			left = x + 1;
		}

		Outter: for (int x = right - 1; x >= left; x--) {
			for (int y = 0; y < currentBitmapHeight; y++) {
				int pixel = pixels[x + y * currentBitmapWidth];
				if (pixel != 0xffffffff) {
					isNeedCut = true;
					break Outter;
				}
			}
			right = x;
		}

		if (isNeedCut) {
			Bitmap b = Bitmap.createBitmap(bitmap, left, 0, right - left, 0
					+ currentBitmapHeight);
			Matrix m = new Matrix();
			float scale = (float) h / currentBitmapHeight;
			m.postScale(scale, scale);
			Bitmap scaled = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
					b.getHeight(), m, true);
			b.recycle();
			return scaled;
		}
		return null;
	}

	/**
	 * 屏幕坐标转换为页面坐标（0-50000）
	 */
	public int[] getPageXY(float x, float y) {
		int ret[] = new int[2];
		int pageX = (int) ((((int) x - thread.dstRect.left + thread.srcRect.left + thread.patchX)
				/ thread.pageScale * 50000.0F) / core.pageWidth + 0.5);
		int pageY = (int) ((((int) y - thread.dstRect.top + thread.srcRect.top + thread.patchY)
				/ thread.pageScale * 50000.0F) / core.pageHeight + 0.5);

		ret[0] = pageX;
		ret[1] = pageY;
		return ret;
	}

	/**
	 * Converts 0-50000 page units to screen pixels using the current scale, patch offset and
	 * source/destination rectangles.
	 */
	private float[] getScreenXYFormPageXY(int startX, int startY) {
		float xy[] = new float[2];
		float screenX = ((((float) startX / (float) 50000.00) * core.pageWidth)
				* thread.pageScale - thread.patchX) - thread.srcRect.left
				+ thread.dstRect.left;
		float screenY = ((((float) startY / (float) 50000.00) * core.pageHeight)
				* thread.pageScale - thread.patchY) - thread.srcRect.top
				+ thread.dstRect.top;
		xy[0] = screenX;
		xy[1] = screenY;
		return xy;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (ispopWrite) {
				return true;
			}

			if (popAreas != null && popAreas.size() > 0) {
				int ret[] = getPageXY(event.getX(), event.getY());
				boolean isin = false;
				for (int i = 0; i < popAreas.size(); i++) {
					int area[] = (int[]) popAreas.get(i);
					// Bounds are strict, so a touch exactly on an area's edge does not count.
					if (this.getCurrPage() == area[4] && area[0] < ret[0]
							&& ret[0] < area[0] + area[2] && area[1] < ret[1]
							&& ret[1] < area[1] + area[3]) {
						currPopArea = i;
						isin = true;
						break;
					}
				}
				if (isin) {
					ispopWrite = true;
					return super.onTouchEvent(event);
				}
			}
			String noteText = "";
			// Mode 11: the outlined note xukuangnode can be dragged, resized or swapped for
			// another note the user owns; touches elsewhere pan the page.
			if (CurrAction == 11) {
				int mask = action & MotionEvent.ACTION_MASK;
				// On lift the handle stays shown and both drag flags clear, so the next down
				// decides afresh.
				if (mask == MotionEvent.ACTION_UP) {
					xukuangDraw = 2;
					freshPDF();
					candragNode = false;
					canZoomNode = false;
					return true;
				}
				if (mask != MotionEvent.ACTION_DOWN && mask != MotionEvent.ACTION_MOVE) {
					return true;
				}
				if (mask == MotionEvent.ACTION_DOWN) {
					if (xukuangnode.equals("")) {
						return true;
					}
					String widthString = core.getValueEx(getObjId(), xukuangnode, 8, "", 0, "");
					String heightString = core.getValueEx(getObjId(), xukuangnode, 9, "", 0, "");
					String XStr = core.getValueEx(getObjId(), xukuangnode, 6, "", 0, "");
					String YStr = core.getValueEx(getObjId(), xukuangnode, 7, "", 0, "");
					int nodeX = Integer.parseInt(XStr);
					int nodeY = Integer.parseInt(YStr);
					int nodeW = Integer.parseInt(widthString);
					int nodeH = Integer.parseInt(heightString);
					float[] leftXY = getScreenXYFormPageXY(nodeX, nodeY);
					float[] rightXY = getScreenXYFormPageXY(nodeX + nodeW, nodeY + nodeH);
					int left = (int) leftXY[0];
					int top = (int) leftXY[1];
					int right = (int) rightXY[0];
					int bottom = (int) rightXY[1];
					// A page narrower than the screen is centred, so the core expects x without
					// the centring offset.
					if (thread.pageWidth < thread.screenWidth) {
						nodeInfos = core.hitTest(getObjId(), left + (right - left) / 2
								- thread.pageOriginX, top + (bottom - top) / 2);
					} else {
						nodeInfos = core.hitTest(getObjId(), (right - left) / 2 + left,
								top + (bottom - top) / 2);
					}
					// A positive origin means horizontal centring; the note rectangle is shifted
					// into screen space to compare with the touch.
					if (thread.pageOriginX > 0) {
						left += thread.pageOriginX;
						right += thread.pageOriginX;
					}
					// The resize hit band is the strip within nodeSizeChange of the right edge
					// over the note's full height; e.g. right 500 and band 30 accepts x 470-530.
					if (currNodeType != 3 && x >= right - nodeSizeChange
							&& x <= nodeSizeChange + right
							&& y >= top - nodeSizeChange
							&& y <= nodeSizeChange + bottom) {
						// 点在右下角，缩放节点
						canZoomNode = true;
						thread.touchDragStartX = x;
						thread.touchDragStartY = y;
						thread.touchInitialOriginX = thread.pageOriginX;
						thread.touchInitialOriginY = thread.pageOriginY;
						xukuangDraw = 2;
						currNodeName = xukuangnode;
					} else if (x >= left && x <= right && y >= top && y <= bottom) {
						// 点在节点内，拖动节点
						thread.touchDragStartX = x;
						thread.touchDragStartY = y;
						thread.touchInitialOriginX = thread.pageOriginX;
						thread.touchInitialOriginY = thread.pageOriginY;
						candragNode = true;
						currNodeName = xukuangnode;
					} else {
						if (thread.pageWidth < thread.screenWidth) {
							nodeInfos = core.hitTest(getObjId(), x - thread.pageOriginX, y);
						} else {
							nodeInfos = core.hitTest(getObjId(), x, y);
						}
						// A hit note is kept only if the user owns it and it is not type 3; type
						// 10 additionally needs bit 0x800000, otherwise it is turned into type 1
						// and dropped.
						if (!nodeInfos.startsWith("errorcode")) {
							String[] nodeInfo = nodeInfos.split(";");
							currNodeName = nodeInfo[0];
							currNodeType = Integer.parseInt(nodeInfo[1]);
							if (core.getValueEx(getObjId(), currNodeName, 21, "", 0, "").equals(currUserName)) {
								if (currNodeType == 10) {
									if ((Integer.parseInt(core.getValueEx(getObjId(), currNodeName, 25, "", 0, ""))
											& 0x800000) == 0x800000) {
										currNodeType = 10;
									} else {
										currNodeType = 1;
									}
									if (currNodeType != 1) {
										currNodeName = "";
									}
								} else if (currNodeType == 3) {
									currNodeName = "";
								}
							} else {
								currNodeName = "";
							}
						} else {
							currNodeName = "";
						}
						thread.touchDragStartX = x;
						thread.touchDragStartY = y;
						thread.touchInitialOriginX = thread.pageOriginX;
						thread.touchInitialOriginY = thread.pageOriginY;
						// Nothing selectable was hit: the previous note stays selected and this
						// touch starts nothing.
						if (currNodeName.equals("")) {
							currNodeName = xukuangnode;
							return true;
						}
						xukuangnode = currNodeName;
						String[] nodeInfo = nodeInfos.split(";");
						int nodeLeft = Integer.parseInt(nodeInfo[4]);
						int nodeTop = Integer.parseInt(nodeInfo[5]);
						int nodeRight = Integer.parseInt(nodeInfo[6]);
						int nodeBottom = Integer.parseInt(nodeInfo[7]);
						if (thread.pageOriginX > 0) {
							nodeLeft += thread.pageOriginX;
							nodeRight += thread.pageOriginX;
						}
						// For a newly hit note the handle band reaches twice nodeSizeChange beyond
						// the right and bottom edges.
						if (currNodeType != 3 && x >= nodeRight - nodeSizeChange
								&& x <= nodeSizeChange * 2 + nodeRight
								&& y >= nodeTop - nodeSizeChange
								&& y <= nodeSizeChange * 2 + nodeBottom) {
							canZoomNode = true;
							xukuangDraw = 2;
							xukuangnode = currNodeName;
						} else if (x >= nodeLeft && x <= nodeRight && y >= nodeTop && y <= nodeBottom) {
							candragNode = true;
							xukuangnode = currNodeName;
						} else {
							candragNode = false;
						}
					}
				}
				// Move events reach this dispatch too, so the state fixed on touch-down decides
				// between panning, dragging and resizing.
				if (!candragNode && !canZoomNode) {
					thread.dragPDF(event);
				} else if (candragNode) {
					String[] nodeInfo = nodeInfos.split(";");
					xukuangDraw = 1;
					thread.dragNode(event, nodeInfo);
				} else {
					String[] nodeInfo = nodeInfos.split(";");
					xukuangDraw = 2;
					thread.zoomNode(event, nodeInfo, currNodeType);
				}
				return true;
			}
			// Modes 6 and 7: a tap on a note selects it for moving or text editing, a tap on empty
			// space allows inserting text.
			if (CurrAction == 6 || CurrAction == 7) {
				CurrOldAction = CurrAction;
				int mask = action & MotionEvent.ACTION_MASK;
				if (mask == MotionEvent.ACTION_DOWN) {
					luruText.left = 0;
					luruText.top = 0;
					luruText.right = 0;
					luruText.bottom = 0;
					luruText.left = x;
					luruText.top = y;
					canEditText = false;
					canInsertText = true;
					if (thread.pageWidth < thread.screenWidth) {
						nodeInfos = core.hitTest(getObjId(), x - thread.pageOriginX, y);
					} else {
						nodeInfos = core.hitTest(getObjId(), x, y);
					}
					System.out.println("nodeInfos:" + nodeInfos);
					if (!nodeInfos.startsWith("errorcode")) {
						canInsertText = false;
						mLastMotionX = x;
						mLastMotionY = y;
						isMoved = false;
						String[] nodeInfo = nodeInfos.split(";");
						thread.currX = x;
						thread.currY = y;
						thread.nodeinfoArr = nodeInfo;
						currNodeName = nodeInfo[0];
						currNodeType = Integer.parseInt(nodeInfo[1]);
						// Type 10 is narrowed by property bits: 0x800000 keeps it 10
						// (long-pressable), 0x8000 makes it -1 (ignored on lift), anything else 1;
						// names starting "cover" are always treated as 1.
						if (currNodeType == 10) {
							int prop = Integer.parseInt(core.getValueEx(getObjId(), currNodeName, 25, "", 0, ""));
							if ((prop & 0x800000) == 0x800000) {
								currNodeType = 10;
							} else if ((prop & 0x8000) == 0x8000) {
								currNodeType = -1;
							} else {
								currNodeType = 1;
							}
							if (currNodeName.startsWith("cover")) {
								System.out.println("");
								currNodeType = 1;
							}
							if (currNodeType == 10) {
								postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
							}
						}
					} else {
						currNodeName = "";
						currNodeText = "";
					}
				} else if (mask == MotionEvent.ACTION_UP) {
					luruText.right = x;
					luruText.bottom = y;
					if (currNodeType != -1) {
						// A tap on any other note the user owns switches to CurrAction 8 so the
						// next touch moves it; type 3 gets a plain outline, others a handle.
						if (currNodeType != 10 && !currNodeName.equals("")) {
							if (core.getValueEx(getObjId(), currNodeName, 21, "", 0, "").equals(currUserName)) {
								CurrAction = 8;
							}
							String[] nodeInfo = nodeInfos.split(";");
							thread.nodeinfoArr = nodeInfo;
							if (currNodeType == 3) {
								xukuangDraw = 1;
								xukuangnode = currNodeName;
								freshPDF();
							} else {
								xukuangDraw = 2;
								xukuangnode = currNodeName;
								freshPDF();
							}
							isLongPress = false;
							canEditText = false;
							canInsertText = false;
							return false;
						}
						// Removing the callback first means a lift before the timeout never
						// becomes a long press.
						removeCallbacks(mLongPressRunnable);
						if (!isLongPress && !currNodeName.equals("")) {
							String[] nodeInfo = nodeInfos.split(";");
							thread.nodeinfoArr = nodeInfo;
							String owner = core.getValueEx(getObjId(), currNodeName, 21, "", 0, "");
							// Editable when not a cover note and owned by the user, or owned by
							// "sys_admin" and listed in editNodes.
							if (!isCoverNote(currNodeName) && (owner.equals(currUserName)
									|| owner.equals("sys_admin") && editNodes.contains(currNodeName))) {
								String text = core.getValueEx(getObjId(), currNodeName, 2, currUserName, 0, "");
								if (currNodeType == 10) {
									String widthString = core.getValueEx(getObjId(), currNodeName, 8, "", 0, "");
									core.getValueEx(getObjId(), currNodeName, 9, "", 0, "");
									String XStr = core.getValueEx(getObjId(), currNodeName, 6, "", 0, "");
									String YStr = core.getValueEx(getObjId(), currNodeName, 7, "", 0, "");
									core.getValueEx(getObjId(), currNodeName, 17, "", 0, "");
									int nodeTop = Integer.parseInt(nodeInfo[5]);
									int nodeBottom = Integer.parseInt(nodeInfo[7]);
									// Edit box width is the note width in pixels; e.g. page width
									// 800, note width 25000 and scale 1.5 give 800 × 0.5 × 1.5 =
									// 600.
									int editWidth = (int) (core.pageWidth * (Integer.parseInt(widthString) / 50000.0F)
											* thread.pageScale);
									float[] screenXY = getScreenXYFormPageXY(Integer.parseInt(XStr),
											Integer.parseInt(YStr));
									if (!text.startsWith("errorcode")) {
										noteText = text;
									}
									currNodeText = noteText;
									if (editTextNote != null) {
										editTextNote.setText(noteText);
										editTextNote.setWidth(editWidth);
										editTextNote.setHeight(nodeBottom - nodeTop);
									}
									luruText.left = (int) screenXY[0];
									luruText.top = (int) screenXY[1];
									luruText.bottom = (int) screenXY[1] + nodeBottom - nodeTop;
									canEditText = true;
								}
							} else if (CurrAction == 6) {
								canInsertText = true;
							} else {
								isLongPress = false;
								canEditText = false;
								canInsertText = false;
							}
							return false;
						}
						// After a long press the user's own note switches to move mode instead of
						// text editing.
						if (isLongPress) {
							if (core.getValueEx(getObjId(), currNodeName, 21, "", 0, "").equals(currUserName)) {
								CurrAction = 8;
							}
							isLongPress = false;
							canEditText = false;
							canInsertText = false;
						} else {
							canInsertText = true;
						}
					}
				} else if (mask == MotionEvent.ACTION_MOVE && !currNodeName.equals("")
						&& currNodeType == 10 && !isLongPress && !isMoved
						&& (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP)) {
					// 移动超出范围，取消长按
					isMoved = true;
					removeCallbacks(mLongPressRunnable);
				}
				return true;
			}
			// Mode 13 only records where the touch started.
			if (CurrAction == 13) {
				CurrOldAction = CurrAction;
				if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
					luruText.left = 0;
					luruText.top = 0;
					luruText.right = 0;
					luruText.bottom = 0;
					luruText.left = x;
					luruText.top = y;
				}
				return true;
			}
			// Mode 12 records the touch rectangle and returns false on lift.
			if (CurrAction == 12) {
				CurrOldAction = CurrAction;
				int mask = action & MotionEvent.ACTION_MASK;
				if (mask == MotionEvent.ACTION_UP) {
					luruText.right = x;
					luruText.bottom = y;
					return false;
				}
				if (mask == MotionEvent.ACTION_DOWN) {
					luruText.left = 0;
					luruText.top = 0;
					luruText.right = 0;
					luruText.bottom = 0;
					luruText.left = x;
					luruText.top = y;
				}
				return true;
			}
			if (thread != null && thread.onTouchEvent(event)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (myhandler != null) {
				Message msg = myhandler.obtainMessage();
				msg.what = 10002;
				msg.arg1 = 1;
				myhandler.sendMessage(msg);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Size is recorded before the first start so the thread's first fit uses the real surface
		// size.
		thread.newScreenSize(width, height);
		if (!threadStarted)// 首次初始化时启动绘制线程
		{
			threadStarted = true;
			thread.start();
		}
		if (isScreeanChange)// 横竖屏切换，调用scalePageToScreen方法进行重画
		{
			isScreeanChange = false;
			thread.pageScale = -1;
			// Rotation discards the current zoom and refits; the fit queues its own redraw.
			thread.scalePageToScreen();
			return;
		}
		// The first call needs no redraw because the thread's first pass fits and draws the page.
		if (isCreated) {
			thread.forceRedraw(false);
		}
		isCreated = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Canvas canvas = null;
		try {
			// Fills the new surface with white until the render thread draws the page.
			canvas = holder.lockCanvas(null);
			synchronized (holder) {
				// 设置白色画布
				canvas.drawColor(Color.WHITE);
				Paint paint0 = new Paint();
				paint0.setAlpha(100);
				paint0.setTextSize(30);
				canvas.drawText("", canvas.getWidth() / 2 - 100,
						canvas.getHeight() / 2, paint0);
			}
		} finally {
			if (canvas != null) {
				// 释放锁并重置图面
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	private void savePng(final Bitmap b, final String filename) {
		try {
			FileOutputStream out = new FileOutputStream(filename);
			// Quality is ignored for PNG.
			b.compress(Bitmap.CompressFormat.PNG, 50, out);
		} catch (FileNotFoundException e) {
			// 处理文件没找到的逻辑.
			e.printStackTrace();
		}
	}

	private void saveBmp(Bitmap bitmap, String filename) {
		if (bitmap == null) {
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Each BGR row is padded to a multiple of 4 bytes; width % 4 equals the padding needed for
		// 3 × width bytes, e.g. width 5 gives 15 + 1 = 16.
		int rowBytes = width * 3;
		int padding = width % 4;
		try {
			int dataSize = (padding + rowBytes) * height;
			File file = new File(filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream stream = new FileOutputStream(filename);
			// 文件头，"BM"
			writeWord(stream, 19778);
			writeDword(stream, dataSize + 54);
			writeWord(stream, 0);
			writeWord(stream, 0);
			writeDword(stream, 54L);
			// 信息头
			writeDword(stream, 40L);
			writeLong(stream, width);
			writeLong(stream, height);
			writeWord(stream, 1);
			writeWord(stream, 24);
			writeDword(stream, 0L);
			writeDword(stream, 0L);
			writeLong(stream, 0L);
			writeLong(stream, 0L);
			writeDword(stream, 0L);
			writeDword(stream, 0L);
			byte[] data = new byte[dataSize];
			int lineSize = rowBytes + width % 4;
			// 位图数据自下而上存储，BGR顺序
			int row = height - 1;
			for (int y = 0; y < height; y++, row--) {
				for (int x = 0, offset = 0; x < width; x++, offset += 3) {
					int pixel = bitmap.getPixel(x, y);
					int pos = row * lineSize + offset;
					data[pos] = (byte) Color.blue(pixel);
					data[pos + 1] = (byte) Color.green(pixel);
					data[pos + 2] = (byte) Color.red(pixel);
				}
			}
			stream.write(data);
			stream.flush();
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeWord(FileOutputStream stream, int value) throws IOException {
		stream.write(new byte[] {});
	}

	private void writeDword(FileOutputStream stream, long value) throws IOException {
		stream.write(new byte[] {});
	}

	private void writeLong(FileOutputStream stream, long value) throws IOException {
		stream.write(new byte[] {});
	}

	/**
	 * 按指定宽高或缩放比例绘制某一页，返回新位图
	 */
	public Bitmap getBitmap(int pageIndex, int width, int height, float zoom) {
		if (getObjId() > 0 && pageIndex >= 0 && pageIndex <= core.numPages - 1) {
			// With both sizes the smaller zoom is used so the page fits; e.g. a 500 × 1000 page
			// into 1000 × 1000 uses zoom 1, giving 500 × 1000.
			if (width > 0 && height > 0) {
				float widthZoom = width / core.pageWidth;
				zoom = height / core.pageHeight;
				if (!(zoom < widthZoom)) {
					zoom = widthZoom;
				}
			} else if (width > 0 && height <= 0) {
				zoom = width / core.pageWidth;
			} else if (width <= 0 && height > 0) {
				zoom = height / core.pageHeight;
			} else if (zoom <= 0.0F) {
				return null;
			}
			int bmpWidth = (int) (core.pageWidth * zoom);
			int bmpHeight = (int) (core.pageHeight * zoom);
			Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
			bitmap.setHasAlpha(true);
			if (getCurrPage() != pageIndex) {
				core.gotoPageNew(pageIndex);
			}
			core.setAndroidPageInfo(getObjId(), zoom, zoom, 0, 0, bmpWidth, bmpHeight);
			core.attachPageBmp(bitmap, getObjId());
			core.drawAndroidPage(getObjId());
			core.detachPageBmp(bitmap, getObjId());
			// 恢复显示用的位图
			core.attachPageBmp(thread.bitmap, getObjId());
			if (getCurrPage() != pageIndex) {
				core.gotoPageNew(getCurrPage());
			}
			return bitmap;
		}
		return null;
	}

	/**
	 * True when all three channels are at least 220, which counts as near-white for transparency.
	 */
	private boolean colorInRange(int color) {
		int red = (color & 0x00FF0000) >> 16;
		int green = (color & 0x0000FF00) >> 8;
		int blue = color & 0x000000FF;
		if (red >= 220 && green >= 220 && blue >= 220) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 执行合并节点的方法
	 * 
	 * @param note
	 *            需要合并的节点名称，多个以';'间隔
	 * @return 0：操作成功
	 */
	public int MergeNodes(String note) {
		return 0;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Render thread: waits on itself while action is SLEEP, and is woken by changePage, gotoPage
	 * and forceRedraw, which notify only while wakeMe shows it is waiting.
	 */
	class DJThread extends Thread {
		final int SLEEP = 0;
		final int REDRAW = 1;
		final int DIE = 2;
		final int REDRAWDRAFT = 4;

		/**
		 * srcRect is the part of the page bitmap to show and dstRect where it goes on screen, both
		 * recomputed by computePageInfo.
		 */
		private Rect srcRect;
		private RectF dstRect;
		private int pageWidth;
		private int pageHeight;
		private int screenWidth, screenHeight;
		private boolean wakeMe = false;
		/**
		 * The patch is the window of the scaled page, in page pixels, that the core renders into
		 * the bitmap: at most one screen in size.
		 */
		private int patchW = 0, patchH = 0, patchX = 0, patchY = 0;
		private Bitmap bitmap;
		/**
		 * Counts pen blits: the first two copy the whole visible page, later ones only the changed
		 * rectangle.
		 */
		private int doubleBuffer = 0;

		private PointF oldtouchZoomMidpoint = new PointF();
		private PointF newtouchZoomMidpoint = new PointF();
		private PointF touchZoomMidpoint;
		private float touchDragStartX, touchDragStartY;
		private float touchInitialOriginX, touchInitialOriginY;
		private float touchInitialSpacing, touchInitialScale;
		private float currX, currY;
		private float oldX, oldY;
		public int actionPageNum;
		/**
		 * -1 means not yet fitted; setPenProp and scalePageToScreen treat it specially.
		 */
		private float pageScale = -1;
		/**
		 * Screen position of the page's top-left corner: negative when scrolled, positive when
		 * centred.
		 */
		private int pageOriginX, pageOriginY;
		private SurfaceHolder holder;
		private SrvSealUtil core;
		private boolean isSetbackGround = false;
		private Bitmap background = null;
		private String[] nodeinfoArr = null;

		public DJThread(SurfaceHolder holder, SrvSealUtil core) {
			this.holder = holder;
			this.core = core;
			touchZoomMidpoint = new PointF(0, 0);
			srcRect = new Rect(0, 0, 0, 0);
			dstRect = new RectF(0, 0, 0, 0);
		}

		public int login(String username, int authtype, String keyname) {
			return core.login(getObjId(), username, authtype, keyname);
		}

		public int openTempFile(String filePath) {
			int opentemp = core.openTempFile(filePath);
			// Available memory divided by 8 picks one of three cache settings at the 32, 16 and 8
			// MiB thresholds, none below; e.g. 512 MiB available gives 64 MiB, the first branch.
			double mem = (double) getmem_UNUSED(DJContentView.this.context) / 8;
			if (mem > (0x2000000)) // 32M
			{
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x1000000)) {// 16M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x800000)) {// 8M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			}
			// Every open ends by queuing page 0; run() turns that into a page switch, a fit and a
			// redraw.
			changePage(Integer.MIN_VALUE/* GOTOFIRSTPAGE */);
			return opentemp;

		}

		public int openTempFile(byte data[]) {
			int opentemp = core.openTempFile(data);
			double mem = (double) getmem_UNUSED(DJContentView.this.context) / 8;
			if (mem > (0x2000000)) // 32M
			{
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x1000000)) {// 16M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x800000)) {// 8M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			}
			changePage(Integer.MIN_VALUE/* GOTOFIRSTPAGE */);
			return opentemp;

		}

		public int openFile(String filePath) {
			// Dropping the old bitmap makes freshScreen create and attach a new one for the new
			// document.
			bitmap = null;
			int openfile = core.openFile(filePath);
			double mem = (double) getmem_UNUSED(DJContentView.this.context) / 8;
			if (mem > (0x2000000)) // 32M
			{
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x1000000)) {// 16M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x800000)) {// 8M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			}
			changePage(Integer.MIN_VALUE/* GOTOFIRSTPAGE */);

			return openfile;
		}

		private int openSealfile() {
			bitmap = null;
			int openfile = core.opensealFile();
			double mem = (double) getmem_UNUSED(DJContentView.this.context) / 8;
			if (mem > (0x2000000)) // 32M
			{
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x1000000)) {// 16M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x800000)) {// 8M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			}
			changePage(Integer.MIN_VALUE/* GOTOFIRSTPAGE */);

			return openfile;
		}

		public int openFile(String filePath, int nVer) {
			bitmap = null;
			int openfile = core.openFile(filePath, nVer);
			double mem = (double) getmem_UNUSED(DJContentView.this.context) / 8;
			if (mem > (0x2000000)) // 32M
			{
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x1000000)) {// 16M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x800000)) {// 8M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			}
			changePage(Integer.MIN_VALUE/* GOTOFIRSTPAGE */);
			return openfile;
		}

		public int openFile(byte data[]) {
			bitmap = null;
			int openfile = core.openFile(data);

			double mem = (double) getmem_UNUSED(DJContentView.this.context) / 8;
			if (mem > (0x2000000)) // 32M
			{
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x1000000)) {// 16M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (mem > (0x800000)) {// 8M
				core.setValue(getObjId(), "SET_PAGEIMGCACHE_MAXSIZE", "");
			}
			changePage(Integer.MIN_VALUE);
			return openfile;
		}

		/**
		 * Starts an empty document, chooses whether the core clears the background, inserts the
		 * page, queues it and switches to handwriting mode.
		 */
		public int InsertEmptyPage(int w, int h, int pagenum, boolean isBack) {
			core.openFile();
			if (isBack) {
				core.setValue(getObjId(), "SET_DRAWPAGE_CLEARBK", "0");
				isSetbackGround = true;
			} else if (enableTranslate) {
				core.setValue(getObjId(), "SET_DRAWPAGE_CLEARBK", "0");
			} else {
				core.setValue(getObjId(), "SET_DRAWPAGE_CLEARBK", "1");
			}
			int insertEmptyPage = core.insertEmptyPage(w, h,
			pagenum);
			gotoPage(pagenum);
			CurrAction = 4;
			return insertEmptyPage;
		}

		/**
		 * key为设置的关键字
		 * 
		 * @param key
		 * @param value
		 * @return
		 */
		public int setValue(String key, String value) {
			return core.setValue(getObjId(), key, value);
		}

		public void newScreenSize(int width, int height) {
			screenWidth = width;
			screenHeight = height;
		}

		/**
		 * Integer.MIN_VALUE and MAX_VALUE jump to the first and last page; any other value is an
		 * offset clamped to the document, e.g. page 2 with -5 gives 0.
		 */
		public synchronized void changePage(int num) {
			action = GOTOPAGE;
			if (num == Integer.MIN_VALUE)// 跳到第一页
			{
				actionPageNum = 0;
			} else if (num == Integer.MAX_VALUE) {// 跳到最后一页
				actionPageNum = core.numPages - 1;
			} else {
				actionPageNum = actionPageNum + num;
				if (actionPageNum < 0) {
					actionPageNum = 0;
				}
				if (actionPageNum > (core.numPages - 1)) {
					actionPageNum = core.numPages - 1;
				}
			}
			// Without a waiting thread the new action is simply picked up on the loop's next pass;
			// a later request overwrites an earlier unprocessed one.
			if (wakeMe) {
				wakeMe = false;
				this.notify();
			}
		}

		public synchronized void gotoPage(int num) {
			action = GOTOPAGE;
			if (num < 0) {
				actionPageNum = 0;
			} else if (num > (core.numPages - 1)) {
				actionPageNum = core.numPages - 1;
			} else {
				actionPageNum = num;
			}
			if (wakeMe) {
				wakeMe = false;
				this.notify();
			}
		}

		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			// Distance between the first two pointers, used as the pinch ratio base.
			return FloatMath.sqrt(x * x + y * y);
		}

		private void midpoint(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		private int getPressure(MotionEvent event) {
			float press = event.getPressure(0);
			return getPressure(press);
		}

		/**
		 * Maps 0.0-1.0 pressure to 1-1023; e.g. 0.5 gives 512, and zero pressure still sends 1.
		 */
		private int getPressure(float press) {
			int pressure;
			pressure = (int) (press * 1024);
			if (pressure < 1)
				pressure = 1;
			else if (pressure > 1023)
				pressure = 1023;
			return pressure;
		}

		/**
		 * Draft redraws use the core's draft drawing and are used during drags and pinches; the
		 * last request before the thread runs wins.
		 */
		private synchronized void forceRedraw(boolean isDraft) {
			if (wakeMe) {
				wakeMe = false;
				this.notify();
			}
			if (!isDraft) {
				action = REDRAW;
			} else {
				action = REDRAWDRAFT;
			}
		}

		public synchronized void setPageOriginTo(int x, int y, boolean isDraft) {
			if (!isDragTurnPage) {
				// A wide page is clamped so its edges never leave the screen; e.g. page 1500 on a
				// 1080 screen limits x to -420..0, a narrow page is centred.
				if (pageWidth >= screenWidth) {
					x = (pageWidth + x) < screenWidth ? screenWidth - pageWidth
							: x;
					x = x > 0 ? 0 : x;
				} else// 窄 横向
				{
					x = (screenWidth - pageWidth) / 2;
				}
				if (pageHeight < screenHeight) {
					y = (screenHeight - pageHeight) / 2;
				} else {
					y = (pageHeight + y) < screenHeight ? screenHeight - pageHeight
							: y;
					y = y > 0 ? 0 : y;

				}
			} else {
				switch (DragTurnPageType) {
				case 0:// 纵向拖动翻页，横向居中
					if (pageWidth >= screenWidth) {
						x = (pageWidth + x) < screenWidth ? screenWidth
								- pageWidth : x;
						x = x > 0 ? 0 : x;
					} else// 窄 横向
					{
						x = (screenWidth - pageWidth) / 2;
					}
					// Vertical drag-turn clamps only at the last page (bottom edge) and the first
					// page (top edge), so the page can be pulled past the screen in between to
					// trigger a turn.
					if (!zsh_changepagetoken) {
						// 彈性设定
						if (actionPageNum == core.numPages - 1) {
							if (pageHeight >= screenHeight) {
								y = (pageHeight + y) < screenHeight ? screenHeight
										- pageHeight
										: y;
							} else if (currY - touchDragStartY < 0) {
								y = (screenHeight - pageHeight) / 2;
							}
						} else if (actionPageNum == 0 && y > 0) {
							y = 0;
						}
					}

					break;
				case 1:// 横向拖动翻页，纵向居中
					if (pageHeight >= screenHeight) {
						y = (pageHeight + y) < screenHeight ? screenHeight
								- pageHeight : y;
						y = y > 0 ? 0 : y;
					} else {
						y = (screenHeight - pageHeight) / 2;
					}
					if (!zsh_changepagetoken) {
						// 彈性设定
						if (actionPageNum == core.numPages - 1) {
							x = (pageWidth + x) < screenWidth ? screenWidth
									- pageWidth
									: x;
						} else if (actionPageNum == 0 && x > 0) {
							x = 0;
						}
					}

					break;

				default:
					break;
				}

			}
			pageOriginX = x;
			pageOriginY = y;
			forceRedraw(isDraft);
			// 松手后拖动超过阈值则翻页，并通知handler（what=10005）
			if (!isDraft && isDragTurnPage) {
				switch (DragTurnPageType) {
				case 0:
					if (pageOriginY > (screenHeight / 4)) {
						int oldPage = getCurrPage();
						changePage(-1);
						if (myhandler != null) {
							Message msg = myhandler.obtainMessage();
							msg.what = 10005;
							if (!zsh_changepagetoken) {
								msg.arg1 = getCurrPage();
							} else {
								// changePage clamps, so with the token set the reported page can
								// be outside the document.
								msg.arg1 = oldPage - 1;
							}

							myhandler.sendMessage(msg);
						}
					}

					if ((pageOriginY + pageHeight) < (screenHeight * 3 / 4)) {
						int oldPage = getCurrPage();
						changePage(1);
						if (myhandler != null) {
							Message msg = myhandler.obtainMessage();
							msg.what = 10005;
							if (!zsh_changepagetoken) {
								msg.arg1 = getCurrPage();
							} else {
								msg.arg1 = oldPage + 1;
							}

							myhandler.sendMessage(msg);
						}
					}
					break;
				case 1:
					// Horizontal turns use a sixth of the screen width instead of a quarter.
					if (pageOriginX > (screenWidth / 6)) {
						int oldPage = getCurrPage();
						changePage(-1);
						if (myhandler != null) {
							Message msg = myhandler.obtainMessage();
							msg.what = 10005;
							if (!zsh_changepagetoken) {
								msg.arg1 = getCurrPage();
							} else {
								msg.arg1 = oldPage - 1;
							}
							myhandler.sendMessage(msg);
						}
					}

					if ((pageOriginX + pageWidth) < (screenWidth * 5 / 6)) {
						int oldPage = getCurrPage();
						changePage(1);
						if (myhandler != null) {
							Message msg = myhandler.obtainMessage();
							msg.what = 10005;
							if (!zsh_changepagetoken) {
								msg.arg1 = getCurrPage();
							} else {
								msg.arg1 = oldPage + 1;
							}
							myhandler.sendMessage(msg);
						}
					}
					break;

				}
			}
		}

		/**
		 * 手动缩放
		 * 
		 * @param zoom
		 *            缩放到的值
		 * @param spiralCenter
		 *            缩放中心点
		 * @param isDraft
		 *            是否在缩放过程中实时重绘
		 */
		public void setPageScaleTo(float zoom,
				PointF spiralCenter, boolean isDraft) {
			// Keeps the point under touchZoomMidpoint fixed: m and n are its page offsets at the
			// old scale; e.g. midpoint 500, origin 100, scale 1 to 2 gives m 400 and new origin
			// 500 - 800 = -300.
			synchronized (this) {
				if (zoom < minZoom) {
					zoom = minZoom;
				}
				if (zoom > maxZoom) {
					zoom = maxZoom;
				}
				float m = (touchZoomMidpoint.x - pageOriginX) / pageScale;
				float n = (touchZoomMidpoint.y - pageOriginY) / pageScale;
				pageWidth = (int) (core.pageWidth * zoom + 0.5);
				pageHeight = (int) (core.pageHeight * zoom + 0.5);
				pageScale = zoom;
				// The pen width is rescaled with every zoom so strokes keep their page size.
				if (penWidth > 0) {
					setPenProp(penWidth, penColor);
				}
				setPageOriginTo((int) (touchZoomMidpoint.x - m * pageScale),//
						(int) (touchZoomMidpoint.y - n * pageScale), isDraft);
			}

		}

		/**
		 * 进入时调用
		 */
		public void scalePageToScreen() {
			// 得到横向缩放比例,紧密缩放，充满屏幕
			float widthZoom = screenWidth / core.pageWidth;
			// 得到纵向缩放比例，紧密缩放，充满屏幕
			float heightZoom = screenHeight / core.pageHeight;
			// The fit is recomputed unless isSaveZoom keeps a scale already set; e.g. screen 1200
			// × 1600 and page 400 × 800 give width zoom 3 and height zoom 2, so mode 0 picks 2,
			// the page becomes 800 × 1600 and is centred at x 200.
			synchronized (this) {
				if (!isSaveZoom || pageScale == -1) {
					switch (pageMode) {
					case 0:
						if (widthZoom < heightZoom) {
							pageScale = widthZoom;
						} else {
							pageScale = heightZoom;
						}
						break;
					case 1:
						pageScale = widthZoom;
						break;
					case 2:
						pageScale = heightZoom;
						break;
					default:
						break;
					}
					// The fit scale becomes the minimum zoom, so pinching cannot shrink the page
					// below the fit.
					minZoom = pageScale;
				}
				pageWidth = (int) (core.pageWidth * pageScale + 0.5);
				pageHeight = (int) (core.pageHeight * pageScale + 0.5);
				switch (pageMode) {
				case 0:
					if (widthZoom >= heightZoom) {
						pageOriginX = (screenWidth - pageWidth) / 2;
						pageOriginY = 0;
					} else {
						pageOriginX = 0;
						pageOriginY = (screenHeight - pageHeight) / 2;
					}
					break;
				case 1:
					pageOriginX = 0;
					pageOriginY = screenHeight > pageHeight ? (screenHeight - pageHeight) / 2
							: 0;
					break;
				default:
					break;
				}
				// Called with this object locked; forceRedraw is synchronized on the same object,
				// so re-entering is allowed.
				forceRedraw(false);
			}
		}

		public void drawPen(float x, float y, int type, int pressure) {
			float offsetX = dstRect.left - srcRect.left;
			float offsetY = dstRect.top - srcRect.top;
			// Screen points are moved into bitmap coordinates by removing the
			// destination-minus-source offset; the core returns the changed rectangle in bitmap
			// space or nothing.
			int ret[] = core.drawPen(getObjId(), type, x
					- offsetX + 0.5f, y - offsetY + 0.5f, pressure);
			int left = -1;
			int top = -1;
			int right = -1;
			int bottom = -1;
			if (ret != null && ret.length == 4) {
				left = ret[0];
				top = ret[1];
				right = ret[2];
				bottom = ret[3];
			}
			Rect changeRect = new Rect(left, top, right, bottom);
			changeRect = new Rect(left + (int) offsetX, top + (int) offsetY,
					right + (int) offsetX, bottom + (int) offsetY);
			// Outside eraser mode only the changed area of the surface is locked and copied; in
			// eraser mode the whole surface is redrawn.
			if (CurrAction != 3) {
				Canvas canvas = null;
				try {
					canvas = holder.lockCanvas(changeRect);
					synchronized (holder) {
						if (canvas != null) {
							Rect src = new Rect(changeRect.left - (int) offsetX,
									changeRect.top - (int) offsetY, changeRect.right
											- (int) offsetX, changeRect.bottom
											- (int) offsetY);
							if (((++doubleBuffer) > 2)) {
								canvas.drawBitmap(bitmap, src, changeRect, null);
							} else {
								canvas.drawBitmap(bitmap, srcRect, dstRect, null);
							}
						}
					}
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			} else {
				Canvas canvas = null;
				try {
					canvas = holder.lockCanvas(null);
					synchronized (holder) {
						doDraw(canvas);
					}
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		/**
		 * Feeds every batched historical point of a move to the core and repaints the union of
		 * their changed rectangles once; the event's current point is not sent.
		 */
		public void drawPenHistoryAll(MotionEvent event, int type) {
			int historySize = event.getHistorySize();
			float offsetX = dstRect.left - srcRect.left;
			float offsetY = dstRect.top - srcRect.top;
			int left = -1;
			int top = -1;
			int right = -1;
			int bottom = -1;
			for (int i = 0; i < historySize; i++) {
				float x = event.getHistoricalX(i);
				float y = event.getHistoricalY(i);
				float press = event.getHistoricalPressure(i);
				int pressure = getPressure(press);
				int ret[] = core.drawPen(getObjId(), type, x - offsetX
						+ 0.5f, y - offsetY + 0.5f, pressure);
				if (ret == null || ret.length != 4) {
					continue;
				}
				if (left == -1) {
					left = ret[0];
				} else if (left > ret[0]) {
					left = ret[0];
				}
				if (top == -1) {
					top = ret[1];
				} else if (top > ret[1]) {
					top = ret[1];
				}
				if (right == -1) {
					right = ret[2];
				} else if (right < ret[2]) {
					right = ret[2];
				}
				if (bottom == -1) {
					bottom = ret[3];
				} else if (bottom < ret[3]) {
					bottom = ret[3];
				}
			}

			Rect changeRect = new Rect(left, top, right, bottom);
			changeRect = new Rect(left + (int) offsetX, top + (int) offsetY,
					right + (int) offsetX, bottom + (int) offsetY);

			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas(changeRect);
				synchronized (holder) {
					if (canvas != null) {
						Rect src = new Rect(changeRect.left - (int) offsetX,
								changeRect.top - (int) offsetY, changeRect.right
										- (int) offsetX, changeRect.bottom
										- (int) offsetY);
						if (((++doubleBuffer) > 2)) {
							canvas.drawBitmap(bitmap, src, changeRect, null);
						} else {
							canvas.drawBitmap(bitmap, srcRect, dstRect, null);
						}
					}
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}

		}

		/**
		 * Converts the lift point to page units the same way getPageXY does and places the seal
		 * saved by addSeal on the current page.
		 */
		public void addSeal(float x, float y) {
			int pageX = (int) (((x - dstRect.left + srcRect.left + patchX) / pageScale * 50000f) / core.pageWidth + 0.5);
			int pageY = (int) (((y - dstRect.top + srcRect.top + patchY) / pageScale * 50000f) / core.pageHeight + 0.5);

			core.addSealNew(actionPageNum, pageX,
					pageY, sealPath, pfxPath, pfxPwd,
					S_ID, sealMode);
		}

		/**
		 * Moves the page at draft quality during the drag; each move replaces a timer that
		 * reissues the last position at full quality 100 ms after movement stops.
		 */
		public void dragPDF(MotionEvent event) {
			float newOriginX = touchInitialOriginX + event.getX()
					- touchDragStartX;
			float newOriginY = touchInitialOriginY + event.getY()
					- touchDragStartY;
			int x = (int) (newOriginX + 0.5);
			int y = (int) (newOriginY + 0.5);
			setPageOriginTo((int) (newOriginX + 0.5),
					(int) (newOriginY + 0.5), true);
			if (b) {
				t.cancel();
				b = false;
			}
			// 停止拖动100ms后做一次正式重绘
			t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					setPageOriginTo(x, y, false);
					t.cancel();
					b = false;
				}
			}, 100);
			b = true;
		}

		/**
		 * The new top-left is the hit-test position plus the finger's offset from the drag start,
		 * so repeated moves do not accumulate error.
		 */
		public void dragNode(MotionEvent event, String[] nodeInfo1) {
			float newX = event.getX() - touchDragStartX;
			float newY = event.getY() - touchDragStartY;
			int nodeX = Integer.parseInt(nodeInfo1[4]) + (int) newX;
			int nodeY = Integer.parseInt(nodeInfo1[5]) + (int) newY;
			Integer.parseInt(nodeInfo1[6]);
			Integer.parseInt(nodeInfo1[7]);
			core.setNotePos(getObjId(), nodeInfo1[0], nodeX, nodeY, 0, 0);
			freshPDF();

		}

		/**
		 * Grows the right and bottom edges by the finger offset; it is applied only while the box
		 * stays right of and below its top-left corner, and type-10 notes keep at least
		 * defalutNodeW, e.g. left 100 and right 150 become 300.
		 */
		public void zoomNode(MotionEvent event, String[] nodeInfo1, int nodeType) {

			float nodeW = (event.getX() - touchDragStartX);
			float nodeH = (event.getY() - touchDragStartY);
			int nodeX = Integer.parseInt(nodeInfo1[4]);
			int nodeY = Integer.parseInt(nodeInfo1[5]);
			int right = Integer.parseInt(nodeInfo1[6]) + (int) nodeW;
			int bottom = Integer.parseInt(nodeInfo1[7]) + (int) nodeH;
			if (bottom > nodeY && right > nodeX) {
				if (nodeType == 10 && right - nodeX < defalutNodeW) {
					int min = nodeX + defalutNodeW;
					core.setNotePos(getObjId(), nodeInfo1[0], nodeX, nodeY, min,
							bottom);
				} else {
					core.setNotePos(getObjId(), nodeInfo1[0], nodeX, nodeY, right,
							bottom);
				}
			}
			// Recomputes and draws directly on the calling thread instead of queuing the render
			// thread.
			computePageInfo();
			freshScreen();
		}

		/**
		 * Draws the outline into the page bitmap, so it appears on the next blit and disappears
		 * when the core next redraws the page.
		 */
		public void drawxukuang(int left, int top, int right, int bottom,
				boolean ifShowChange) {
			Canvas mCanvas = new Canvas(bitmap);

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(125);
			paint.setColor(xukuangColor);
			Rect nodeRect = new Rect();
			nodeRect.left = left - 2;
			nodeRect.top = top - 2;
			nodeRect.right = right + 2;
			nodeRect.bottom = bottom + 2;

			mCanvas.drawLine(left, top, right, top, paint);

			mCanvas.drawLine(left, top, left, bottom, paint);

			mCanvas.drawLine(left, bottom, right, bottom, paint);

			mCanvas.drawLine(right, top, right, bottom, paint);
			if (ifShowChange) {
				// 右下角的缩放手柄
				RectF rectF = new RectF();
				rectF.left = right - nodeSizeChange;
				rectF.top = bottom - nodeSizeChange;
				rectF.right = right + nodeSizeChange;
				rectF.bottom = bottom + nodeSizeChange;
				mCanvas.drawOval(rectF, paint);
			}
			// In mode 11 a vertical line is also drawn 10 px to the right of the note the core
			// links under code 120, when it has one.
			if (CurrAction == 11) {
				String string = core.getValueEx(
						getObjId(), xukuangnode, 120, "", 0,
						"");
				if (!string.startsWith("errorcode")) {

					String widthString = core.getValueEx(
							getObjId(), string, 8, "",
							0, "");
					String heightString = core.getValueEx(
							getObjId(), string, 9, "",
							0, "");
					String XStr = core.getValueEx(
							getObjId(), string, 6, "", 0, "");
					String YStr = core.getValueEx(
							getObjId(), string, 7, "", 0, "");
					int nodeX = Integer.parseInt(XStr);
					int nodeY = Integer.parseInt(YStr);
					int width = Integer.parseInt(widthString);
					int height = Integer.parseInt(heightString);
					float[] leftXY = getScreenXYFormPageXY(nodeX + width, nodeY);
					float[] rightXY = getScreenXYFormPageXY(nodeX + width,
							nodeY + height);

					mCanvas.drawLine(leftXY[0] + 10, leftXY[1],
							rightXY[0] + 10, rightXY[1], paint);

				}
			}

		}

		public void drawxukuang(String node, boolean isChangeSize) {

			String widthString = core.getValueEx(
					getObjId(), node, 8, "", 0, "");
			String heightString = core.getValueEx(
					getObjId(), node, 9, "", 0, "");
			String XStr = core.getValueEx(
					getObjId(), node, 6, "", 0, "");
			String YStr = core.getValueEx(
					getObjId(), node, 7, "", 0, "");
			int nodeX = Integer.parseInt(XStr);
			int nodeY = Integer.parseInt(YStr);
			int width = Integer.parseInt(widthString);
			int height = Integer.parseInt(heightString);
			float[] leftXY = getScreenXYFormPageXY(nodeX, nodeY);
			float[] rightXY = getScreenXYFormPageXY(nodeX + width, nodeY
					+ height);
			// Subtracts the centring margin because the page bitmap starts at the page edge, not
			// at the screen edge.
			if (pageWidth < screenWidth) {
				leftXY[0] = leftXY[0] - (screenWidth - pageWidth) / 2;
				rightXY[0] = rightXY[0] - (screenWidth - pageWidth) / 2;
			}

			if (pageHeight < screenHeight) {
				leftXY[1] = leftXY[1] - (screenHeight - pageHeight) / 2;
				rightXY[1] = rightXY[1] - (screenHeight - pageHeight) / 2;

			}
			drawxukuang((int) leftXY[0], (int) leftXY[1], (int) rightXY[0],
					(int) rightXY[1], isChangeSize);

		}

		/**
		 * Touch handling for paging, zoom, pen, eraser, seal and note moving; always returns true
		 * so the view keeps receiving the gesture.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			fingerNum = event.getPointerCount();
			int action = event.getAction();
			fingerType = event.getToolType(0);

			// 将上一次坐标记录到old
			oldX = currX;
			oldY = currY;
			// 当前点
			currX = event.getX();
			currY = event.getY();
			switch (action & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				allowGesture = oldallowGesture;
				// A new touch cancels a pending lift notification, so only a pause of
				// up_time_togethand after the last lift is reported.
				if (b_t_hand) {
					t_hand.cancel();
				}
				if (CurrAction == 4 || CurrAction == 3) {
					CurrOldAction = CurrAction;
				}
				// Tool type overrides the mode: eraser always erases, a finger pans when finger
				// writing is off, and a stylus disables finger gestures for this touch.
				if (fingerType == MotionEvent.TOOL_TYPE_ERASER)// 擦子
				{
					CurrAction = 3;
				} else if (fingerType == MotionEvent.TOOL_TYPE_FINGER) {
					if (!isUseFingerWrite) {
						CurrAction = 1;
					}
				} else if (fingerType == MotionEvent.TOOL_TYPE_STYLUS)// 电容笔
				{
					allowGesture = false;
				}
				switch (CurrAction) {
				case 0:
					CurrAction = 1;
					// 继续记录拖动起点
				case 1:
					touchDragStartX = currX;
					touchDragStartY = currY;
					touchInitialOriginX = pageOriginX;
					touchInitialOriginY = pageOriginY;
					break;
				case 3:
					drawPen(currX, currY, 2, 0);
					break;
				case 4:
					drawPen(currX, currY, 0, getPressure(event));
					break;
				case 8: {
					// Mode 8 starts from the last hit-test reply; the note's current rectangle is
					// written back before deciding between resize and drag.
					nodeinfoArr = nodeInfos.split(";");
					int nodex = Integer.parseInt(nodeinfoArr[4]);
					int nodey = Integer.parseInt(nodeinfoArr[5]);
					int rightdown = Integer.parseInt(nodeinfoArr[6]);
					int buttomdown = Integer.parseInt(nodeinfoArr[7]);
					if (pageOriginX > 0) {
						nodex += pageOriginX;
						rightdown += pageOriginX;
					}
					core.setNotePosEx(getObjId(), currNodeName,
							nodex, nodey, rightdown, buttomdown,
							1);

					// Touching the right-edge band enters resize mode 9; inside the note drags it;
					// elsewhere nothing is done until lift.
					if (currNodeType != 3
							&& currX >= rightdown - nodeSizeChange
							&& currX <= rightdown + nodeSizeChange
							&& currY >= nodey - nodeSizeChange
							&& currY <= buttomdown + nodeSizeChange) {
						// 点在右下角，进入缩放节点状态
						CurrAction = 9;
						touchDragStartX = currX;
						touchDragStartY = currY;
						touchInitialOriginX = pageOriginX;
						touchInitialOriginY = pageOriginY;
					} else if (currX >= nodex && currX <= rightdown
							&& currY >= nodey && currY <= buttomdown) {
						touchDragStartX = currX;
						touchDragStartY = currY;
						touchInitialOriginX = pageOriginX;
						touchInitialOriginY = pageOriginY;
						candragNode = true;
						xukuangDraw = 1;
						xukuangnode = currNodeName;
						dragNode(event, nodeinfoArr);
					} else {
						candragNode = false;
					}
					break;
				}
				default:
					break;
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				fingerType = event.getToolType(0);
				// 开启二指操作
				if (allzoom) {
					// 将之前的状态记录到old
					if (CurrAction == 4 || CurrAction == 3) {
						CurrOldAction = CurrAction;
					}
					// 确定两点距离
					touchInitialSpacing = spacing(event);
					touchInitialScale = pageScale;
					// 更改状态为两指缩放
					CurrAction = 2;
					// 得到两点间的中心点
					midpoint(touchZoomMidpoint, event);
					oldtouchZoomMidpoint.x = touchZoomMidpoint.x;
					oldtouchZoomMidpoint.y = touchZoomMidpoint.y;
				} else {
					// 禁止手势
					allowGesture = false;
				}
				break;

			case MotionEvent.ACTION_UP:
				allowGesture = oldallowGesture;
				if (b_t_hand) {
					t_hand.cancel();
				}
				t_hand_up = false;
				// After up_time_togethand ms the handler receives a message whose what is this
				// view's viewNo.
				t_hand = new Timer();
				t_hand.schedule(new TimerTask() {
					@Override
					public void run() {
						if (myhandler != null) {
							Message msg = new Message();
							msg.what = viewNo;
							myhandler.sendMessage(msg);
						}
						t_hand_up = true;
						t_hand.cancel();
						b_t_hand = false;
					}
				}, up_time_togethand);
				b_t_hand = true;
				switch (CurrAction) {
				case 3:
					drawPen(currX, currY, 1, 0);
					break;
				case 4:
					drawPen(currX, currY, 1, 0);
					break;
				// Places the seal where the finger lifts and leaves seal mode, so each addSeal
				// arms one placement.
				case 5:
					addSeal(currX, currY);
					CurrAction = 0;
					// 印章重画
					freshPDF();
					break;
				case 8:
					nodeinfoArr = nodeInfos.split(";");
					xukuangDraw = 0;
					forceRedraw(false);
					// Note moves and resizes end by returning to the mode saved before they began.
					CurrAction = CurrOldAction;
					candragNode = false;
					canInsertText = false;
					tempxukuang = null;
					break;
				case 9:
					nodeinfoArr = nodeInfos.split(";");
					xukuangDraw = 0;
					zoomNode(event, nodeinfoArr, currNodeType);
					forceRedraw(false);
					CurrAction = CurrOldAction;
					tempxukuang = null;
					candragNode = false;
					canInsertText = false;
					break;
				default:
					candragNode = false;
					CurrAction = 0;
					break;
				}
				// Pen and eraser modes survive drags and pinches because the saved mode is
				// restored here.
				if (CurrOldAction == 3 || CurrOldAction == 4) {
					CurrAction = CurrOldAction;
				}
				CurrOldAction = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				fingerNum = event.getPointerCount();
				// More than two fingers are ignored for the rest of the move.
				if (fingerNum > 2) {
					return true;
				}
				fingerType = event.getToolType(0);
				if (!allowGesture && fingerType == MotionEvent.TOOL_TYPE_FINGER) {
					return true;
				}
				// A stylus returning after a pinch resumes writing.
				if (fingerType == MotionEvent.TOOL_TYPE_STYLUS && CurrOldAction == 4) {
					CurrAction = 4;
				}
				switch (CurrAction) {
				case 1:
					if (candragNode) {
						String[] nodeInfo = nodeInfos.split(";");
						xukuangDraw = 1;
						xukuangnode = currNodeName;
						dragNode(event, nodeInfo);
					} else {
						dragPDF(event);
					}
					break;
				case 2:
					if (fingerNum == 1) {
						break;
					}
					float newspacing = spacing(event);
					// 伸缩比例
					final float newScale = touchInitialScale * newspacing
							/ touchInitialSpacing;
					midpoint(newtouchZoomMidpoint, event);

					// 手动缩放
					setPageScaleTo(newScale, newtouchZoomMidpoint, true);
					oldtouchZoomMidpoint.x = newtouchZoomMidpoint.x;
					oldtouchZoomMidpoint.y = newtouchZoomMidpoint.y;
					if (b) {
						t.cancel();
						b = false;
					}
					t = new Timer();
					// The last pinch scale is reapplied at full quality 100 ms after the fingers
					// stop.
					t.schedule(new TimerTask() {
						@Override
						public void run() {
							setPageScaleTo(newScale,
									newtouchZoomMidpoint, false);
							t.cancel();
							b = false;
						}
					}, 100);
					b = true;
					break;
				case 3:
					drawPen(currX, currY, 2, getPressure(event));
					break;
				case 4:
					if (fingerType == MotionEvent.TOOL_TYPE_STYLUS) {
						drawPenHistoryAll(event, 0);
					} else {
						drawPen(currX, currY, 0, getPressure(event));
					}
					break;
				case 8:
					if (candragNode) {
						nodeinfoArr = nodeInfos.split(";");
						xukuangDraw = 1;
						xukuangnode = currNodeName;
						dragNode(event, nodeinfoArr);
					}
					break;
				case 9:
					nodeinfoArr = nodeInfos.split(";");
					xukuangDraw = 2;
					xukuangnode = currNodeName;
					zoomNode(event, nodeinfoArr, currNodeType);
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			return true;

		}

		@Override
		public void run() {
			// Starts with a page switch so the first pass fits and draws whatever is open.
			action = GOTOPAGE;
			while (action != DIE) {
				synchronized (this) {
					// With no pages there is nothing to draw, so the thread waits until a request
					// wakes it.
					if (core.numPages == 0) {
						action = SLEEP;
					}
					while (action == SLEEP) {
						try {
							wakeMe = true;
							this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					if (action == REDRAW) {
						computePageInfo();
					} else if (action == GOTOPAGE) {
						computePageInfo();
					} else if (action == REDRAWDRAFT) {
						computePageInfo();
					}
					// The action is copied under the lock and drawing happens after releasing it,
					// so requests made during a draw are kept for the next pass.
					localAction = action;
					if (action != DIE) {
						action = SLEEP;
					}
				}

				switch (localAction) {
				case REDRAW:
					freshScreen();// 在freshScreen里执行doDraw函数进行重画
					break;
				case GOTOPAGE:
					// Switching page is followed by a fit, which queues a REDRAW handled on the
					// next pass.
					core.gotoPageNew(actionPageNum);
					scalePageToScreen();
					break;
				case REDRAWDRAFT:
					freshScreen();
					break;
				default:
					break;
				}
			}
		}

		private void freshScreen() {
			Canvas canvas = null;
			try {
				// 更新缓存
				if (bitmap == null || bitmap.getWidth() != patchW
						|| bitmap.getHeight() != patchH) {
					if (bitmap != null) {
						core.detachPageBmp(bitmap,
								getObjId());
						bitmap.recycle();
						System.gc();
						bitmap = null;
					}
					bitmap = Bitmap.createBitmap(patchW, patchH,
					Bitmap.Config.ARGB_8888);
					// The custom background and watermark are painted only into a newly created
					// bitmap, before the core draws over it.
					if (isSetbackGround && background != null) {
						Canvas canvas1 = new Canvas(bitmap);

						Matrix matrix = new Matrix();
						float a = (float) patchW / background.getWidth();
						matrix.setScale(a, a);
						canvas1.drawBitmap(background, matrix, null);
						if (isChaoxie && !chaoxieContent.equals("")) {
							Paint p = new Paint();
							p.setAlpha(100);
							p.setTextSize(160);
							canvas1.drawText(chaoxieContent, bitmap.getWidth()
									/ 2 - 80, bitmap.getHeight() / 2 + 40, p);
						}
					}
					if (enableTranslate) {
						Canvas mCanvas = new Canvas(bitmap);
						mCanvas.drawARGB(200, 255, 255, 255);
					}
					// 连接缓存与实际绘图位图
					core.attachPageBmp(bitmap,
							getObjId());
				}
				core.setAndroidPageInfo(getObjId(), pageScale, pageScale,
						patchX, patchY, patchW, patchH);

				// Only REDRAW uses full drawing; every other action reaching here uses draft
				// drawing.
				if (REDRAW == localAction) {
					core.drawAndroidPage(getObjId());
				} else {
					core.drawDraftPage(getObjId());
				}
				switch (xukuangDraw) {
				case 1:
					this.drawxukuang(xukuangnode, false);
					break;
				case 2:
					this.drawxukuang(xukuangnode, true);
					break;

				default:
					break;
				}
				try {
					canvas = holder.lockCanvas(null);
					synchronized (holder) {
						doDraw(canvas);
						// The first draw after an open tells the handler the document is shown and
						// reapplies the pen at the new zoom.
						if (isopening) {
							if (myhandler != null) {
								isopening = false;
								Message msg = myhandler.obtainMessage();
								msg.what = DJCode.OPEN_FILE;
								msg.arg1 = 1;
								myhandler.sendMessage(msg);
							}
							if (penWidth > 0) {
								setPenProp(penWidth, penColor);
							}
						}
					}
				} finally {
					if (canvas != null) {
						// 释放锁并重置图面
						holder.unlockCanvasAndPost(canvas);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared even when drawing fails or no handler is set, so opens are not locked
				// out.
				if (isopening) {
					isopening = false;
				}
			}
		}

		/**
		 * e.g. page 1500 wide on a 1080 screen with origin -300 gives patchX 300, patchW 1080 and
		 * destination 0-1080; a centred 800-wide page at origin 140 gives patchX 0 and destination
		 * 140-940.
		 */
		private void computePageInfo() {
			// 根据当前的缩放比例及图面起始位置，计算图面变化信息
			patchW = pageWidth;
			patchH = pageHeight;

			patchX = -pageOriginX;
			patchY = -pageOriginY;
			if (patchX < 0) {
				patchX = 0;
			}
			if (patchW > screenWidth) {
				patchW = screenWidth;
			}
			srcRect.left = 0;
			// A patch that would run past the page end is moved back and the excess becomes a
			// source offset into the bitmap.
			if (patchX + patchW > pageWidth) {
				srcRect.left += patchX + patchW - pageWidth;
				patchX = pageWidth - patchW;
			}

			if (patchY < 0) {
				patchY = 0;
			}
			if (patchH > screenHeight) {
				patchH = screenHeight;
			}
			srcRect.top = 0;
			if (patchY + patchH > pageHeight) {
				srcRect.top += patchY + patchH - pageHeight;
				patchY = pageHeight - patchH;
			}
			dstRect.left = pageOriginX;
			if (dstRect.left < 0) {
				dstRect.left = 0;
			}
			dstRect.top = pageOriginY;
			if (dstRect.top < 0) {
				dstRect.top = 0;
			}
			dstRect.right = dstRect.left + patchW;
			srcRect.right = srcRect.left + patchW;
			// Both rectangles are trimmed by the same amount so the copy keeps a 1:1 scale.
			if (srcRect.right > screenWidth) {
				dstRect.right -= (srcRect.right - screenWidth);
				srcRect.right = screenWidth;
			}
			if (dstRect.right > screenWidth) {
				srcRect.right -= (dstRect.right - screenWidth);
				dstRect.right = screenWidth;
			}
			dstRect.bottom = dstRect.top + patchH;
			srcRect.bottom = srcRect.top + patchH;
			if (srcRect.bottom > screenHeight) {
				dstRect.bottom -= (srcRect.bottom - screenHeight);
				srcRect.bottom = screenHeight;
			}
			if (dstRect.bottom > screenHeight) {
				srcRect.bottom -= (dstRect.bottom - screenHeight);
				dstRect.bottom = screenHeight;
			}
		}

		/**
		 * Grey fills the area outside the page unless translucent mode is on, then the bitmap is
		 * copied 1:1 from srcRect to dstRect.
		 */
		protected void doDraw(Canvas canvas) {
			if (canvas != null && bitmap != null) {
				if (!enableTranslate) {
					canvas.drawRGB(128, 128, 128);// 页面以外显示的背景色
				}
				Paint mPaint = new Paint();
				mPaint.setAntiAlias(true);
				canvas.drawBitmap(bitmap, srcRect, dstRect, mPaint);
				if (needDrawPageNum) {
					Paint paint0 = new Paint();
					// Pages are shown counting from 1.
					String pageNum = (getCurrPage() + 1) + "/" + getPageCount();
					paint0.setAntiAlias(true);
					paint0.setColor(Color.DKGRAY);
					canvas.drawRect(0, 100, paint0.measureText(pageNum) + 30,
							125, paint0);
					paint0.setColor(Color.WHITE);
					paint0.setTextSize(18);
					canvas.drawText(pageNum, 10, 120, paint0);
				}
			}
		}

	}

}
