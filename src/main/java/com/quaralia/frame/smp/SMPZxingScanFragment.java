/*
 * Demo screen that scans codes with ZXing and turns typed text into a QR image. onActivityCreated
 * binds an IntentIntegrator to this fragment and then builds a vertical layout holding a text
 * view, a hidden button and an image view. The right nav-bar icon opens a side menu whose first
 * entry starts a scan and whose second opens an input dialog. Scan results return through
 * onActivityResult into the text view, and the button opens that text in a web page. Dialog text
 * is encoded into a 500x500 QR bitmap that the image view shows.
 */
package com.quaralia.frame.smp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.actys.common.FrmScanActivity;
import com.quaralia.frame.core.controls.EpointSideMenu;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.NbImageView;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.webloader.BaseWebLoader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码和条码扫描示例
 *
 */
public class SMPZxingScanFragment extends SMPBaseFragment {
    // 侧滑菜单
    EpointSideMenu popupWindow;
    // 条码扫描
    IntentIntegrator integrator;
    /**
     * Holds the last scan result; the button reads its text as the page address.
     */
    TextView tv;
    LinearLayout ll;
    ImageView iv;
    /**
     * Stays hidden until a scan returns non-empty contents.
     */
    Button btn;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // forFragment starts the scan from this fragment, so the result comes back to this
        // fragment's onActivityResult.
        integrator = IntentIntegrator.forFragment(this);
        // 设置自定义扫描页面
        integrator.setCaptureActivity(FrmScanActivity.class);
        // 设置是否锁屏方向
        integrator.setOrientationLocked(false);
        // Runs here, not earlier, because initView needs getContext() and the nav bar, which are
        // available once the activity exists.
        initView();
    }

    /**
     * 初始化页面，并添加到LinearLayout中
     */
    private void initView() {
        // Shows the right nav icon; tapping it reaches onNBRight.
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object is shared by all three children, so each gets a 10-pixel margin on
        // every side.
        params.setMargins(10, 10, 10, 10);
        ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        tv = new TextView(getContext());
        tv.setTextSize(18);
        // Selectable so the user can copy the scanned text.
        tv.setTextIsSelectable(true);
        tv.setLayoutParams(params);
        iv = new ImageView(getContext());
        iv.setLayoutParams(params);
        btn = new Button(getContext());
        btn.setText("访问页面");
        btn.setLayoutParams(params);
        // Starts hidden; onActivityResult shows or hides it depending on the scan contents.
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever the text view shows is passed unchanged as PAGE_URL; nothing checks
                // that it is a well-formed address.
                String url = tv.getText().toString();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), BaseWebLoader.class);
                    intent.putExtra("PAGE_URL", url);
                    intent.putExtra("PAGE_TITLE", "测试页面");
                    startActivity(intent);
                } else {
                    // Reached when the text view is empty, for example after a cancelled scan.
                    ToastUtil.toastShort(getContext(), "地址不能为空");
                }
            }
        });

        ll.addView(tv);
        ll.addView(btn);
        ll.addView(iv);

        // Hands the finished container to the base fragment as its content.
        setLayout(ll);
    }

    /**
     * 侧滑菜单
     */
    @Override
    public void onNBRight() {
        super.onNBRight();
        // The menu is built lazily on the first tap and then reused, so later taps only toggle it.
        if (null == popupWindow) {
            String[] titles = {"扫一扫", "生成二维码"};
            int[] icons = {R.drawable.img_ewm_scan, R.drawable.img_ewm_create};
            final NbImageView nbRight = getNbBar().nbRight;
            popupWindow = new EpointSideMenu(getActivity(), nbRight, titles, icons, new IconClickListener() {

                @Override
                public void iconClick(int position) {
                    // Positions follow the order of the titles and icons arrays: 0 scans, 1
                    // generates.
                    if (position == 0) { // 扫一扫
                        integrator.initiateScan();
                    } else if (position == 1) { // 生成二维码
                        showInputDialog();
                    }
                }
            });
        }
        popupWindow.showOrDismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan gives null contents: setText(null) clears the view, and isEmpty(null)
        // is true, so the button is hidden again.
        super.onActivityResult(requestCode, resultCode, data);
        // 接收扫描回调
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        String content = result.getContents();
        tv.setText(content);
        if (!TextUtils.isEmpty(content)) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * 将比特矩阵转成Bitmap对象
     */
    private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        // BitMatrix.get(x, y) takes the column first, while rawData is row-major, so pixel (i, j)
        // lands at i + j*w; with w = 500, pixel (3, 2) is at index 1003.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                // 判断点矩阵是否是黑色点
                if (matrix.get(i, j)) {
                    // 如果是，设置为黑色
                    color = Color.BLACK;
                }
                rawData[i + (j * w)] = color;
            }
        }
        // RGB_565 has no alpha channel, which is enough for pure black and white and uses half the
        // memory of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        // A stride of w means each row of rawData is w ints long, which matches the indexing
        // above.
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private void showInputDialog() {
        // A new EditText is made for each dialog and captured as final by the OK listener.
        final EditText et = new EditText(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setTitle("请输入二维码信息");
        builder.setView(et);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String content = et.getText().toString();
                // Empty input is ignored without any message; the dialog still closes.
                if (!TextUtils.isEmpty(content)) {
                    Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
                    // The UTF-8 hint makes non-ASCII input, such as Chinese text, encode as UTF-8
                    // bytes inside the QR code.
                    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");// 内容所使用字符集编码
                    BitMatrix matrix = null;
                    try {
                        MultiFormatWriter writer = new MultiFormatWriter();
                        // 500x500 is the requested size; the bitmap takes its dimensions from the
                        // returned matrix's own width and height.
                        matrix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500, hints);
                        Bitmap bitmap = bitMatrix2Bitmap(matrix);
                        iv.setImageBitmap(bitmap);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}
