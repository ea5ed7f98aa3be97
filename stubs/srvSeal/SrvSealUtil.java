package srvSeal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stand-in for the seal vendor's native document engine srvSeal.SrvSealUtil (the vendor's SDK and
 * its native library are not available, and the engine is not rebuilt). A document opens from a
 * file or bytes; for a PDF the page count and the first page size are read from its page objects
 * and MediaBox, anything else counts as one A4 page. Drawing paints the pages blank onto the
 * attached bitmap. Notes, seals, pen strokes and text search need the vendor's engine: they answer
 * as finding nothing ("" or "errorcode", 0, null, false). The licence check always refuses.
 */
public class SrvSealUtil {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern MEDIA_BOX = Pattern.compile(
			"/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
	private static final int A4_WIDTH = 595, A4_HEIGHT = 842;
	private static final String NOTHING = "errorcode";

	/** Above 0 while a document is open. */
	public int objID;
	public int numPages;
	/** Size of a page at zoom 1. */
	public float pageWidth, pageHeight;

	private byte[] data = new byte[0];
	private int currPage;
	private Bitmap bitmap;
	private float zoomX, zoomY;
	private int patchX, patchY;
	private final Map<String, String> values = new HashMap<String, String>();

	private int open(byte[] doc) {
		data = doc;
		int[] size = pageSize(doc);
		numPages = countPages(doc);
		pageWidth = size[0];
		pageHeight = size[1];
		currPage = 0;
		objID = 1;
		return objID;
	}

	private static byte[] read(String path) {
		try {
			RandomAccessFile f = new RandomAccessFile(path, "r");
			try {
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				return bytes;
			} finally {
				f.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static String text(byte[] doc) {
		return new String(doc, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	private static int countPages(byte[] doc) {
		int pages = 0;
		for (Matcher m = PAGE.matcher(text(doc)); m.find();) {
			pages++;
		}
		return pages == 0 ? 1 : pages;
	}

	private static int[] pageSize(byte[] doc) {
		Matcher m = MEDIA_BOX.matcher(text(doc));
		if (m.find()) {
			float w = Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1));
			float h = Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2));
			if (w > 0 && h > 0) {
				return new int[] { Math.round(w), Math.round(h) };
			}
		}
		return new int[] { A4_WIDTH, A4_HEIGHT };
	}

	/** A new empty document, without pages. */
	public int openFile() {
		open(new byte[0]);
		numPages = 0;
		return objID;
	}

	/** The document of the file, or -1 when it cannot be read. */
	public int openFile(String path) {
		byte[] doc = read(path);
		return doc == null ? -1 : open(doc);
	}

	public int openFile(String path, int nVer) {
		return openFile(path);
	}

	public int openFile(byte[] doc) {
		return open(doc);
	}

	public int openTempFile(String path) {
		return openFile(path);
	}

	public int openTempFile(byte[] doc) {
		return open(doc);
	}

	/** The vendor's seal file is not available: an empty document. */
	public int opensealFile() {
		return openFile();
	}

	/** Adds the pages of the file to the document; -1 when it cannot be read. */
	public int mergeFile(int objId, String path, int pageMode) {
		byte[] doc = read(path);
		if (doc == null) {
			return -1;
		}
		numPages += countPages(doc);
		return 1;
	}

	public int insertEmptyPage(int width, int height, int pageIndex) {
		if (numPages == 0) {
			pageWidth = width;
			pageHeight = height;
		}
		numPages++;
		return 1;
	}

	public int getPageCount(int objId) {
		return numPages;
	}

	public int gotoPageNew(int page) {
		currPage = page;
		return 1;
	}

	public int setValue(int objId, String key, String value) {
		values.put(key, value);
		return 1;
	}

	public int setValueEx(int objId, String name, int type, int intValue, String strValue) {
		return 0;
	}

	public String getValueEx(int objId, String name, int type, String strValue, int intValue, String charsetName) {
		return NOTHING;
	}

	public int attachPageBmp(Bitmap bitmap, int objId) {
		this.bitmap = bitmap;
		return 1;
	}

	public int detachPageBmp(Bitmap bitmap, int objId) {
		if (this.bitmap == bitmap) {
			this.bitmap = null;
		}
		return 1;
	}

	public int setAndroidPageInfo(int objId, float zoomX, float zoomY, int x, int y, int width, int height) {
		this.zoomX = zoomX;
		this.zoomY = zoomY;
		this.patchX = x;
		this.patchY = y;
		return 1;
	}

	/** Paints the page area of the attached bitmap white, unless SET_DRAWPAGE_CLEARBK is "0". */
	public int drawAndroidPage(int objId) {
		if (bitmap != null && numPages > 0 && !"0".equals(values.get("SET_DRAWPAGE_CLEARBK"))) {
			Paint white = new Paint();
			white.setColor(Color.WHITE);
			new Canvas(bitmap).drawRect(-patchX, -patchY, pageWidth * zoomX - patchX, pageHeight * zoomY - patchY,
					white);
		}
		return 1;
	}

	public int drawDraftPage(int objId) {
		return drawAndroidPage(objId);
	}

	public int cancelDrawPage(int objId) {
		return 1;
	}

	/** The bytes of the open document. */
	public byte[] getData(int objId) {
		return data;
	}

	public byte[] getAIPData(int objId) {
		return data;
	}

	public int saveFile(int objId, String path) {
		try {
			FileOutputStream out = new FileOutputStream(new File(path));
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}

	public int saveFileEx(int objId, String path, int type) {
		return saveFile(objId, path);
	}

	/** Always refuses: the vendor's licence cannot be checked. */
	public int verifyLic(String serialNo, String lic) {
		return 0;
	}

	public int login(int objId, String userName, int authType, String keyName) {
		return 0;
	}

	public int setUserInfoEx(int objId, String name, int groupId, int popMode, String memo) {
		return 0;
	}

	public String hitTest(int objId, float x, float y) {
		return NOTHING;
	}

	public int getNoteNum(int objId, int pageIndex, int type) {
		return 0;
	}

	public String getNoteByIndex(int objId, int index, int type) {
		return "";
	}

	public String getNextNote(int objId, String parent, int type, String previous) {
		return "";
	}

	public String getNextUser(int objId, String previous, int type) {
		return "";
	}

	public String getNextSeal(int objId, String previous) {
		return "";
	}

	public byte[] getSealP7(int objId, String sealName) {
		return null;
	}

	public byte[] getSealSignSHAData(int objId, String sealName) {
		return null;
	}

	public String getSealInfo(int objId, String sealName, int type) {
		return NOTHING;
	}

	public int insertNote(int objId, String name, int type, int pageIndex, int x, int y, int width, int height) {
		return 0;
	}

	public int insertEmbFile(int objId, String name, String path, int type, int pageIndex, int flags) {
		return 0;
	}

	public byte[] getAttachData(int objId, int index) {
		return null;
	}

	public int delNode(int objId, String name) {
		return 0;
	}

	public int setNotePos(int objId, String name, int x, int y, int right, int bottom) {
		return 0;
	}

	public int setNotePosEx(int objId, String name, int x, int y, int right, int bottom, int flags) {
		return 0;
	}

	public String copyNodes(int objId) {
		return "";
	}

	public int pasteNodes(int objId, String nodes) {
		return 0;
	}

	public int pasteNodesEx(int objId, String nodes, int pageIndex, int x, int y, int width, int height) {
		return 0;
	}

	public int pasteNodesToArea(int objId, String nodes, String area) {
		return 0;
	}

	public String findText(int objId, String text, int pageIndex, int x, int y, int flags) {
		return "";
	}

	public String findTextEx(int objId, String text, int pageIndex, int x, int y, int flags, int type) {
		return "";
	}

	public int setPenProp(int width, int color) {
		return 1;
	}

	/** Strokes are not drawn: no changed area. */
	public int[] drawPen(int objId, int type, float x, float y, int pressure) {
		return null;
	}

	public int undo(int objId) {
		return 0;
	}

	public int undoAll(int objId) {
		return 0;
	}

	public int setSealBmpData(int objId, String bmpData, int quality) {
		return 0;
	}

	public int setSealMode(int objId, int mode) {
		return 0;
	}

	public int addSeal(int objId, String pos, String name, String from) {
		return 0;
	}

	public boolean addSealNew(int pageIndex, int x, int y, String sealPath, String pfxPath, String pfxPwd,
			String sid, int sealMode) {
		return false;
	}
}
