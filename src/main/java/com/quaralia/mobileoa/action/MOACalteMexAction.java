/*
 * Builds and drives the handwriting and sealing toolbar that sits under a DJContentView signing
 * view, and forwards each user action to the hosting Activity. The constructor inflates the
 * toolbar, copies signing assets out of the APK, wires every button to onClick, and lazily adds a
 * second zoomed DJContentView on first draw. onClick switches between area writing, key-code
 * entry, full-screen writing and sealing, using setBottomBtns so that the one disabled entry marks
 * the current mode. Results come back as integer operation codes plus a parameter map through
 * caltemexOperateAct, and the two Handlers turn view callbacks into those same calls.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltemex.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

/**
 * 点聚控件的公共业务操作类
 * 
 */
public class MOACalteMexAction implements View.OnClickListener {
	/**
	 * 写字的方式
	 */
	// 1.分块手写
	public static final String WriteType_AreaWrite = "areawrite";
	// 2.全屏手写
	public static final String WriteType_FullWrite = "fullwrite";
	// 3.盖章
	public static final String WriteType_GaiZhang = "gaizhang";
	// 4.键码
	public static final String WriteType_KeyCode = "keycodewrite";

	/**
	 * Comma-free substring flags read only by the constructor, so they must be set before
	 * construction; e.g. "areawrite|gaizhang" shows the area-write and seal entries, because each
	 * flag is matched with contains().
	 */
	public static String WriteTypes = "";

	/**
	 * 电聚操作类型
	 */
	// 1.写字
	public static final int OperateType_Write = 1;
	// 2.空格
	public static final int OperateType_Space = 2;
	// 3.回车换行
	public static final int OperateType_Enter = 3;
	// 4.写字时 参数_nodename 参数_nodevalue
	public static final int OperateType_WriteStats = 4;
	// 5.删除
	public static final int OperateType_Delete = 5;
	// 6.盖章
	public static final int OperateType_CatStats = 6;
	// 7.设置
	public static final int OperateType_SetStats = 7;
	// 8.新建
	public static final int OperateType_Create = 8;
	// 9.清除
	public static final int OperateType_Clean = 9;
	// 10.键码
	public static final int OperateType_WordIntoContent = 10;
	// 11.键码 停止写回调
	public static final int OperateType_KeyCode = 11;
	// 12.全屏手写 停止写回调
	public static final int OperateType_FullScrWrite = 12;
	// 13.盖章 操作成功回调
	public static final int OperateType_Gaizhang = 13;
	// 14.下一页
	public static final int OperateType_NextPage = 14;
	// 15.上一页
	public static final int OperateType_ProPage = 15;

	ImageView ivSetting;
	/**
	 * 签批类型
	 */
	// 1.全屏幕写
	public static final int QianPiType_FullScrrenNode = 1;
	// 2.分块写
	public static final int QianPiType_AipAreaNode = 2;

	/**
	 * VIEW
	 */
	private boolean isAmplifyListener = true;
	/** 点聚View */
	private DJContentView amplifycontentView = null;
	/** SD卡目录 */
	private static final String SDPATH = "/mnt/sdcard/caltemex/";
	/**
	 * Set to "Edit" plus a second-resolution timestamp each time key-code mode is entered.
	 */
	public String wordnodename;
	/**
	 * Created by a field initializer, so it already exists when the constructor body registers it
	 * with contentView.
	 */
	MyHandle myHandlel = new MyHandle();
	/**
	 * Folder handed to the signing view by LoadFont as its font search path.
	 */
	public String FontPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fonts/";
	LinearLayout lin_signtype;
	LinearLayout linNextPage;
	LinearLayout linProPage;
	/** 底部菜单栏布局 2 */
	public LinearLayout linFullWriteBtns;
	/** 底部菜单栏布局 3 */
	LinearLayout linCat;
	/** 底部菜单栏布局 4 */
	LinearLayout linAreaWrite;
	/** 底部菜单栏布局 5 */
	LinearLayout linSetting;
	/** 底部菜单栏 分屏签名 */
	LinearLayout linfullscrWrite;
	/** 底部菜单栏 盖章 */
	LinearLayout linGaizhang;
	/** 底部菜单栏 分屏签名 的全屏的 按钮 */
	Button btnF_back;
	/** 底部菜单栏 分屏签名 的全屏的 按钮 */
	Button btnF_clearn;
	TextView tvWrite;
	TextView tvCat;
	TextView tvSetting;
	ImageView ivWrite;
	ImageView ivCat;
	Button btnCreate, btnClean, btnEnter, btnSpace, btnDelete;
	/** 键码按钮的布局 */
	LinearLayout linKeycode;
	/** 底部操作区的布局 */
	LinearLayout linOperateArea;
	/** 底部操作区的布局 */
	LinearLayout linWriteArea;
	/** 底部操作区的布局 */
	LinearLayout linOperateBtns;
	public EditText etKeyCode;
	/** 电聚操作类的回调 */
	public caltemexOperateAct moperateAct;
	/** 签批区域 */
	DJContentView contentView;
	Context context;
	public View operationView;

	/**
	 * Single sink for every toolbar and pad event; param is null for most plain commands, and
	 * otherwise carries keys such as write_nodename, write_nodevalue or node.
	 */
	public interface caltemexOperateAct {
		public void OperatedjContentView(int operatetype, HashMap<String, Object> param);
	}

	/**
	 * The inflated toolbar, which the caller must attach to its own layout.
	 */
	public View getView() {
		return operationView;
	}

	/**
	 * 利用点聚的KEY初始化签批原生控件
	 */
	public MOACalteMexAction(Context mcontext, DJContentView contentview) {
		contentView = contentview;
		contentView.setMyhandler(myHandlel);
		moperateAct = (caltemexOperateAct) mcontext;
		operationView = LayoutInflater.from(mcontext).inflate(R.layout.moa_todo_caltemex_layout, null);
		context = mcontext;
		// These assignments run after the field initializers near the end of the class, so the
		// internal files directory, not SDPATH, is where the seal and certificate are looked up,
		// matching where copyFiles writes them.
		sealPath = new File(context.getFilesDir(), SEAL_FILE).getPath();
		pfxPath = new File(context.getFilesDir(), PFX_FILE).getPath();
		/**
		 * 将打到assets文件夹的签批资源拷贝到指定路径
		 */
		try {
			// The external folder must exist before copyFiles writes into it; an IOException stops
			// copying and is only logged, so construction still finishes.
			File sdDir = new File(Environment.getExternalStorageDirectory() + File.separator + "caltemex");
			if (!sdDir.exists()) {
				sdDir.mkdirs();
			}
			copyFiles(context.getAssets().list("caltemex"));
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.d("caltemex", "获取assets资源错误！");
		}

		/** 获取屏幕高度的 */
		screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 3;// 弹起高度为屏幕高度的1/3
		operationView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			// 当虚拟键盘弹起，布局改变是调用
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Any toolbar relayout, such as the soft keyboard opening, makes the main view
				// redraw its document.
				contentView.freshPDF();
			}
		});

		lin_signtype = (LinearLayout) operationView.findViewById(R.id.lin_signtype);
		linNextPage = (LinearLayout) operationView.findViewById(R.id.lin_nextPage);
		linProPage = (LinearLayout) operationView.findViewById(R.id.lin_propage);
		linFullWriteBtns = (LinearLayout) operationView.findViewById(R.id.linfullwritebackBtn);
		linCat = (LinearLayout) operationView.findViewById(R.id.linCat);
		linAreaWrite = (LinearLayout) operationView.findViewById(R.id.linAreaWrite);
		linSetting = (LinearLayout) operationView.findViewById(R.id.linSetting);
		linfullscrWrite = (LinearLayout) operationView.findViewById(R.id.linfullscrWrite);
		linGaizhang = (LinearLayout) operationView.findViewById(R.id.lingaizhang);

		// Entries whose flag is absent keep the visibility set in the layout.
		if (WriteTypes.contains(WriteType_AreaWrite)) {
			linAreaWrite.setVisibility(View.VISIBLE);
		}
		if (WriteTypes.contains(WriteType_FullWrite)) {
			linfullscrWrite.setVisibility(View.VISIBLE);
		}
		if (WriteTypes.contains(WriteType_GaiZhang)) {
			linGaizhang.setVisibility(View.VISIBLE);
		}
		if (WriteTypes.contains(WriteType_KeyCode)) {
			// linKeycode is only assigned further below
			operationView.findViewById(R.id.linKeyCode).setVisibility(View.VISIBLE);
		}
		linProPage.setOnClickListener(this);
		linNextPage.setOnClickListener(this);
		btnF_back = (Button) operationView.findViewById(R.id.btn_back);
		btnF_clearn = (Button) operationView.findViewById(R.id.btn_clean);

		btnF_clearn.setOnClickListener(this);
		btnF_back.setOnClickListener(this);

		tvWrite = (TextView) operationView.findViewById(R.id.tvWrite);
		tvCat = (TextView) operationView.findViewById(R.id.tvCat);
		tvSetting = (TextView) operationView.findViewById(R.id.tvSetting);

		ivWrite = (ImageView) operationView.findViewById(R.id.ivWrite);
		ivCat = (ImageView) operationView.findViewById(R.id.ivCat);
		btnCreate = (Button) operationView.findViewById(R.id.btncreate);
		btnClean = (Button) operationView.findViewById(R.id.btnClean);
		btnEnter = (Button) operationView.findViewById(R.id.btnEnter);
		btnSpace = (Button) operationView.findViewById(R.id.btnSpace);
		btnDelete = (Button) operationView.findViewById(R.id.btnDelete);
		linKeycode = (LinearLayout) operationView.findViewById(R.id.linKeyCode);
		etKeyCode = (EditText) operationView.findViewById(R.id.et_KeyCode);

		linWriteArea = (LinearLayout) operationView.findViewById(R.id.linWriteArea);
		linOperateArea = (LinearLayout) operationView.findViewById(R.id.linOperateArea);
		linOperateArea.setVisibility(View.GONE);
		linOperateBtns = (LinearLayout) operationView.findViewById(R.id.linOperateBtns);

		btnClean.setOnClickListener(this);
		btnCreate.setOnClickListener(this);
		btnEnter.setOnClickListener(this);
		btnSpace.setOnClickListener(this);
		btnDelete.setOnClickListener(this);

		linAreaWrite.setOnClickListener(this);
		linSetting.setOnClickListener(this);
		linCat.setOnClickListener(this);
		linKeycode.setOnClickListener(this);
		linGaizhang.setOnClickListener(this);
		linfullscrWrite.setOnClickListener(this);

		etKeyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Fires on the keyboard Done action or a hardware Enter key; the text goes out as
				// write_nodevalue under code 10 and the field is cleared for the next entry.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					String nodevalue = etKeyCode.getText().toString();
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("write_nodevalue", nodevalue);
					moperateAct.OperatedjContentView(OperateType_WordIntoContent, params);
					etKeyCode.setText("");
				}
				// Returning false leaves normal keyboard handling in place.
				return false;
			}
		});

		// The zoom pad needs the real display width, so it is built on the first pre-draw;
		// isAmplifyListener then turns false, so it is added only once although the listener stays
		// registered.
		linWriteArea.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			public boolean onPreDraw() {
				if (isAmplifyListener) {
					if (amplifycontentView == null) {
						WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						// Height is 200 dp minus 20 px, e.g. at density 2.0 it is 400 - 20 = 380
						// px; alpha 0 makes the pad background transparent.
						amplifycontentView = new DJContentView(mcontext, true, width, DensityUtil.dip2px(context, 200.0F)
								- 20, 0);
						amplifycontentView.setBackgroundColor(Color.argb(0, 255, 250, 227));

						amplifycontentView.setPenProp(8, 0);
						// A failed online licence fetch is only printed; the handler is still set
						// and login still runs.
						try {
							String Lic = amplifycontentView.getLicOnline("http://www.caltemex.cn:9239", MOABaseInfo.getDJUserId());
							System.out.println("licOK:" + Lic);
						} catch (ClientProtocolException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						amplifycontentView.setMyhandler(amplifyhandle);
						amplifycontentView.login(FrmDBService.getConfigValue("MOA_KEY_LoginId"), 2, "");
					}
					linWriteArea.addView(amplifycontentView);
					isAmplifyListener = false;
				}
				return true;
			}
		});
		/** 判断签批规则 是否检查了 全屏写字 */
		if (isFullSignType()) {
			btnCreate.setVisibility(View.VISIBLE);
		} else {
			btnCreate.setVisibility(View.GONE);
		}

	}

	/**
	 * 
	 * copyFiles(将assets中文件拷贝到指定路径)
	 * 
	 */
	void copyFiles(String[] filenames) throws IOException {
		// The seal and certificate files go to the app's private files directory and every other
		// asset to the external caltemex folder; the first failing file throws and leaves the rest
		// uncopied.
		for (String name : filenames) {
			String target = SEAL_FILE.equals(name) || PFX_FILE.equals(name)
					? new File(context.getFilesDir(), name).getPath()
					: Environment.getExternalStorageDirectory() + File.separator + "caltemex" + File.separator + name;
			saveTo(context.getAssets().open("caltemex" + File.separator + name), target);
		}
	}

	/**
	 * 将InputStream对象保存到指定的路径下
	 * 
	 * @Title: saveTo
	 * @param in
	 * @param path
	 * @return true
	 * @throws IOException
	 */
	public static boolean saveTo(InputStream in, String path) throws IOException {
		// Overwrites any existing file, copying in 1 KB chunks until read returns -1; failure is
		// reported only by IOException, since the result is always true.
		File file = new File(path);
		OutputStream out = new FileOutputStream(file);
		byte[] data = new byte[1024];
		int isReaded = 0;
		while ((isReaded = in.read(data)) != -1) {
			out.write(data, 0, isReaded);
		}
		out.flush();
		in.close();
		out.close();
		return true;
	}

	/**
	 * 加载本地字体库
	 * 
	 * @Title: LoadFont
	 * @param mContentView
	 */
	public void LoadFont(DJContentView mContentView) {
		mContentView.setValue("SET_FONTFILES_PATH", FontPath);
	}

	/**
	 * Applies the same pen attribute to both the zoom pad and the main view, skipping whichever is
	 * null.
	 */
	public void setPen(int param, int value) {
		if (amplifycontentView != null) {
			amplifycontentView.setPenAttr(param, value);
		}
		if (contentView != null) {
			contentView.setPenAttr(param, value);
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view identity, so every clickable view here must be one of the fields
		// compared below.
		if (v == linAreaWrite) {
			// 进入分块手写
			linOperateArea.setVisibility(View.VISIBLE);
			linWriteArea.setVisibility(View.VISIBLE);
			amplifycontentView.setVisibility(View.VISIBLE);
			linOperateBtns.setVisibility(View.VISIBLE);
			linFullWriteBtns.setVisibility(View.GONE);
			etKeyCode.setVisibility(View.GONE);
			Date date = new Date();
			// Node names have one-second resolution, so two nodes created within the same second
			// get the same name.
			String nodename = "Hand" + new SimpleDateFormat("yyyyMMddHHmmss").format(date);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("write_nodename", nodename);
			moperateAct.OperatedjContentView(OperateType_WriteStats, params);
			setBottomBtns(v);
		} else if (v == linKeycode) {
			// 进入跳转键码

			linOperateArea.setVisibility(View.VISIBLE);
			linWriteArea.setVisibility(View.GONE);
			linFullWriteBtns.setVisibility(View.GONE);
			linOperateBtns.setVisibility(View.GONE);
			etKeyCode.setVisibility(View.VISIBLE);
			amplifycontentView.setVisibility(View.GONE);
			Date date = new Date();
			wordnodename = "Edit" + new SimpleDateFormat("yyyyMMddHHmmss").format(date);

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("write_nodename", wordnodename);
			moperateAct.OperatedjContentView(OperateType_KeyCode, params);
			// Redraws the document before focusing the field so the new edit node is visible while
			// typing.
			contentView.freshPDF();
			etKeyCode.requestFocus();// 扑获焦点
			// 控制底部的切换
			setBottomBtns(v);
		} else if (v == linCat) {
			// 进入盖章
			linOperateArea.setVisibility(View.GONE);
			amplifycontentView.setVisibility(View.GONE);
			moperateAct.OperatedjContentView(OperateType_CatStats, null);
			setBottomBtns(v);
		} else if (v == linSetting) {
			// 签批下的按钮的设置功能
			moperateAct.OperatedjContentView(OperateType_SetStats, null);
		} else if (v == btnCreate) {
			// 创建 分块手写才有用
			Date date = new Date();
			String nodename = "Hand" + new SimpleDateFormat("yyyyMMddHHmmss").format(date);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("write_nodename", nodename);
			moperateAct.OperatedjContentView(OperateType_WriteStats, params);
		} else if (v == btnClean) {
			moperateAct.OperatedjContentView(OperateType_Clean, null);
		} else if (v == btnDelete) {
			moperateAct.OperatedjContentView(OperateType_Delete, null);
		} else if (v == btnEnter) {
			moperateAct.OperatedjContentView(OperateType_Enter, null);
		} else if (v == btnSpace) {
			moperateAct.OperatedjContentView(OperateType_Space, null);
		} else if (v == linGaizhang) {
			// 盖章
			TextView tvGaizhang = (TextView) linGaizhang.findViewById(R.id.tvgaizhang);
			// The label reads 撤销 only after MyHandle saw a successful seal, so this click clears
			// that seal and restores the label; otherwise the reminder dialog is shown and the
			// seal is placed only if its button is pressed.
			if (tvGaizhang.getText().toString().equals("撤销")) {
				moperateAct.OperatedjContentView(OperateType_Clean, null);
				tvGaizhang.setText("盖章");
			} else {
				showRemind(context, "提示", "请先签批意见,再盖章,否则意见无效!", "知道了");
				amplifycontentView.setVisibility(View.GONE);
			}

		} else if (v == linfullscrWrite) {
			// 进入全屏签名
			linOperateArea.setVisibility(View.VISIBLE);
			linFullWriteBtns.setVisibility(View.VISIBLE);
			linOperateBtns.setVisibility(View.GONE);
			linWriteArea.setVisibility(View.GONE);
			etKeyCode.setVisibility(View.GONE);
			amplifycontentView.setVisibility(View.GONE);
			contentView.freshPDF();
			// Sets the main view's action to 4 only when it differs.
			if (contentView.getCurrAction() != 4) {
				contentView.setCurrAction(4);
			}
			setBottomBtns(v);
			/**
			 * 隐藏底部的菜单栏 添加一个 签批 清除 返回按钮； 控制点聚手写面板；
			 */
		} else if (v == btnF_back) {
			// 全屏签名的 清除功能 回到上一步
			if (!linfullscrWrite.isEnabled()) {
				contentView.undoAll(false);
			}
		} else if (v == btnF_clearn) {
			// 全屏签名的 清除功能
			if (!linfullscrWrite.isEnabled()) {
				contentView.undoAll(true);
			}
		} else if (v == linNextPage) {
			// 下一页
			moperateAct.OperatedjContentView(OperateType_NextPage, null);

		} else if (v == linProPage) {
			// 上一页
			moperateAct.OperatedjContentView(OperateType_ProPage, null);
		}

	}

	/**
	 * The message is parsed as HTML; dismissing the dialog without the button does nothing, so no
	 * seal is added.
	 */
	private void showRemind(Context context, String title, String Message, String button) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);
		alert.setPositiveButton(button, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setBottomBtns(linGaizhang);
				// Uses the private-storage seal and certificate paths set in the constructor, then
				// reports code 13 and hides the operate area.
				contentView.addSeal(sealPath, pfxPath, pfxPwd, 2);
				moperateAct.OperatedjContentView(OperateType_Gaizhang, null);
				linOperateArea.setVisibility(View.GONE);
			}
		});
		alert.setMessage(Html.fromHtml(Message)).create().show();
	}

	/**
	 * Re-enables all five mode entries, then disables the chosen one, so the disabled entry is
	 * what the undo buttons test to know the current mode.
	 */
	private void setBottomBtns(View v) {
		linfullscrWrite.setEnabled(true);
		linAreaWrite.setEnabled(true);
		linKeycode.setEnabled(true);
		linGaizhang.setEnabled(true);
		linCat.setEnabled(true);
		v.setEnabled(false);
	}

	class MyHandle extends Handler {
		public void dispatchMessage(Message msg) {
			// The base dispatch runs first; only the SEAL code then re-enables the seal entry,
			// relabels it 撤销 for the next click, and resets the main view's action to 0.
			super.dispatchMessage(msg);
			if (msg.what == DJContentView.DJCode.SEAL) {
				/** 笔迹结束图标可以点击 */
				if (linGaizhang != null) {
					linGaizhang.setEnabled(true);
				}
				TextView tvGaizhang = (TextView) linGaizhang.findViewById(R.id.tvgaizhang);
				tvGaizhang.setText("撤销");
				contentView.setCurrAction(0);
			}
		}

	}

	/**
	 * These names are also what copyFiles compares asset names with to route the two files into
	 * private storage.
	 */
	private static final String SEAL_FILE = "djtest.sel";
	private static final String PFX_FILE = "djseal.pfx";
	/**
	 * Placeholder paths; the constructor replaces both before any use.
	 */
	String sealPath = SDPATH + SEAL_FILE;
	String pfxPath = SDPATH + PFX_FILE;
	/**
	 * Passed to addSeal together with pfxPath when the seal is placed.
	 */
	String pfxPwd = "PFX_PASSWORD";

	/**
	 * On any message from the zoom pad it reads the pad's nodes, clears the pad, then routes them:
	 * "-1" sends code 2, "-2" sends the Enter code, anything else is put under key node with code
	 * 1.
	 */
	private Handler amplifyhandle = new Handler() {
		public void handleMessage(Message msg) {
			String node = amplifycontentView.getNodes();
			HashMap<String, Object> params = new HashMap<String, Object>();
			amplifycontentView.undoAll(true);
			if (node.equals("-1")) {
				// The QianPiType codes share values with OperateType_Space (2) and
				// OperateType_Write (1), so the receiver sees the same numbers for both.
				moperateAct.OperatedjContentView(QianPiType_AipAreaNode, params);
			} else if (node.equals("-2")) {
				moperateAct.OperatedjContentView(OperateType_Enter, params);
			} else {
				params.put("node", node);
				moperateAct.OperatedjContentView(QianPiType_FullScrrenNode, params);
			}
			super.handleMessage(msg);
		};
	};
	/** 获取屏幕高度的 */
	private int screenHeight = 0;
	/** 弹起键盘的高度是 */
	private int keyHeight = 0;

	/**
	 * Always true, so the constructor always makes the create button visible.
	 */
	private boolean isFullSignType() {

		return true;
	}

}
