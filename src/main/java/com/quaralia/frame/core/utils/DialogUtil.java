/*
 * Builds and shows Android dialogs, one call each: confirm boxes, item and multi-choice menus,
 * date and time pickers, file property boxes and HTML message boxes. Each method creates a fresh
 * builder or picker from the given context and shows it at once, and no state is kept between
 * calls. Results come back only through the listeners passed in, or, for the date-time helpers, as
 * formatted text written into the given views. The chained date-time helpers open a date picker
 * first and open a time picker from its callback, with a per-call flag so the time picker appears
 * only once. Keep and Hide set a private showing flag on a dialog by reflection.
 */
package com.quaralia.frame.core.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quaralia.frame.core.date.DateUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

/**
 * 对话框工具类
 */
public class DialogUtil {
    /**
     * 显示提示框。
     *
     * @param context  上下文。
     * @param title    标题文字，为null则不显示标题。
     * @param message  消息文字，为null则不显示消息。
     * @param cancel   按返回键是否可以取消。
     * @param listener 确认按钮事件监听。
     */
    public static void showDialog(Context context, String title,
                                  String message, boolean cancel, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancellistener) {
        // Both buttons are always added with fixed labels; a button with a null listener is still
        // shown, and tapping it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancel);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", cancellistener);

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Works like showDialog but puts the caller's view in the content area instead of a message;
     * the view must not already have a parent, because the builder attaches it to the dialog.
     */
    public static void showEditTextDialog(Context context, String title,
                                          boolean cancel, View editview, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancellistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancel);
        if (title != null) {
            builder.setTitle(title);
        }

        builder.setView(editview);
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", cancellistener);

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示编辑对话框
     */
    @Deprecated
    public static void showEditTextDialog(Context context, String title,
                                          String hint, boolean cancel, EditText editview,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancellistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancel);
        if (title != null) {
            builder.setTitle(title);
        }

        // The hint is written straight onto the caller's EditText, so it stays on that view after
        // the dialog closes.
        editview.setHint(hint);
        builder.setView(editview);
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", cancellistener);

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示提示框。
     *
     * @param context  上下文。
     * @param title    标题文字，为null则不显示标题。
     * @param message  消息文字，为null则不显示消息。
     * @param cancel   按返回键是否可以取消。
     * @param listener 确认按钮事件监听。
     */
    public static void showDialog(Context context, String title,
                                  String message, boolean cancel, String sure, String cancelstr, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancellistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancel);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // Unlike the first showDialog, each button is added only when its listener is non-null;
        // with both listeners null and cancel false, the dialog has no button and the back key
        // cannot close it.
        if (listener != null)
            builder.setPositiveButton(sure, listener);
        if (cancellistener != null)
            builder.setNegativeButton(cancelstr, cancellistener);

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Looks up the field mShowing declared on the dialog's direct superclass and sets it to false;
     * this works only when that superclass declares the field, and any reflection failure is
     * printed and ignored, leaving the dialog unchanged.
     */
    public static void Keep(DialogInterface dialog) {

        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of Keep: sets the same mShowing field back to true, with the same superclass
     * lookup and the same silent handling of failures.
     */
    public static void Hide(DialogInterface dialog) {

        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示下拉菜单。
     *
     * @param context      上下文。
     * @param title        标题文字，为null则不显示标题。
     * @param list         要显示的内容。
     * @param listener     内容单击事件监听。
     */
    public static void showAlertMenu(Context context, String title,
                                     boolean cancel, String[] list, DialogInterface.OnClickListener listener) {

        // The title is set even when null; the listener receives the index of the tapped item, and
        // a tap also closes the menu.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(list, listener);
        builder.setCancelable(cancel);

        builder.create().show();
    }

    /**
     * 显示多选菜单
     *
     * @param context             上下文
     * @param title               标题文字
     * @param cancel              是否允许手机返回键关闭对话框
     * @param itemArray           要显示的内容
     * @param checkArray          各项的选中状态
     * @param multiChoiceListener 内容单击事件监听
     * @param listener            确定事件监听
     * @param cancellistener 取消监听
     */
    public static void showAlertMultiMenu(Context context, String title,
                                          boolean cancel, String[] itemArray, boolean[] checkArray,
                                          DialogInterface.OnMultiChoiceClickListener multiChoiceListener, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancellistener) {
        // Missing arrays or arrays of different lengths make the method return without showing
        // anything and without telling the caller; checkArray[i] gives the starting state of
        // itemArray[i].
        if (itemArray == null || checkArray == null
                || itemArray.length != checkArray.length) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(cancel);
        builder.setMultiChoiceItems(itemArray, checkArray, multiChoiceListener);
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", cancellistener);
        builder.create().show();

    }

    /**
     * 弹出时间日期选择框，确定后将日期和时间设置到控件上
     *
     * @param context  上下文对象
     * @param textView 日期和时间要设置到的控件
     */
    public static void chooseDateAndTime(Context context, View textView) {

        // Starts the pickers at the current moment and writes the result to the single given view.
        chooseDateAndTime(context, textView, new Date());
    }

    /**
     * 弹出时间日期选择框，确定后将日期和时间设置到控件上
     *
     * @param context   上下文对象
     * @param textView  日期和时间要设置到的控件
     * @param dateTimes 弹窗初始日期和时间
     */
    public static void chooseDateAndTime(Context context, View textView,
                                         Date dateTimes) {
        final Context c = context;
        // Wraps the one view in a one-element array so that the array version does all the work.
        final View[] view = new View[]{textView};

        chooseDateAndTime(c, view, dateTimes);
    }

    public static void chooseTime(Context context, String title,
                                  TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        chooseTime(context, title, onTimeSetListener, Calendar.getInstance());
    }

    public static void chooseTime(Context context, String title,
                                  TimePickerDialog.OnTimeSetListener onTimeSetListener, Calendar cal) {
        // The picker opens at cal's hour and minute in 24-hour mode; the chosen time goes only to
        // the listener, and this code does not change cal.
        TimePickerDialog dialog = new TimePickerDialog(context,
                onTimeSetListener, cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), true);
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * 弹出时间日期选择框，确定后将选择的日期和时间设置到控件上
     *
     * @param context        上下文对象
     * @param textViews      日期和时间要设置到的控件数组
     * @param defaultDateAndTime 弹窗初始日期和时间(为空时默认当前时间)
     */
    public static void chooseDateAndTime(Context context,
                                         final View[] textViews, Date defaultDateAndTime) {

        // A null default leaves the calendar at the current time, and that time seeds both the
        // date picker and, later, the time picker.
        Calendar calendar = Calendar.getInstance();

        if (defaultDateAndTime != null) {
            calendar.setTime(defaultDateAndTime);
        }

        // A one-element array lets the anonymous listener change the flag; it belongs to this call
        // only, so after the first date callback any further date callbacks do nothing.
        final boolean[] isShowTime = new boolean[]{false};
        final Context currentContext = context;

        DatePickerDialog dialog = new DatePickerDialog(context,
                3, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year,
                                  int month, int dayOfMonth) {
                // The picker's month is zero-based, as Calendar.set expects; hour and minute are
                // overwritten in the time callback, and the seconds left from now do not appear in
                // the output.
                final Calendar cal = Calendar.getInstance();
                cal.set(year, month, dayOfMonth);

                // 防止日期回调多次触发时重复弹出时间选择框
                if (!isShowTime[0]) {

                    // The flag is set before the time picker is built; the time picker opens at
                    // the hour and minute of the default time, not at a time taken from the date
                    // callback.
                    isShowTime[0] = true;
                    // 时间选择完毕后设置控件显示的时间
                    TimePickerDialog timeDialog = new TimePickerDialog(
                            currentContext, 3,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker,
                                                      int hourOfDay, int minute) {
                                    cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    cal.set(Calendar.MINUTE, minute);
                                    // The pattern prints the month one-based and pads to two
                                    // digits, so a picked month 2 and time 9:05 give text with
                                    // month 03 and time 09:05.
                                    String formatStr = DateUtil.convertDate(cal.getTime(),
                                            "yyyy年MM月dd日 HH:mm");
                                    for (View textView : textViews
                                            ) {
                                        // Null entries and views that are not TextViews are
                                        // skipped, so a mixed array is allowed; every TextView
                                        // gets the same string.
                                        if (textView != null
                                                && textView instanceof TextView)
                                            ((TextView) textView).setText(formatStr);
                                    }

                                }

                            }, calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), true);
                    timeDialog.setTitle("选择时间");
                    timeDialog.show();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("选择日期");
        dialog.show();
    }

    /**
     * 弹出时间日期选择框，确定后将选择的日期和时间设置到cal上
     *
     * @param context               上下文对象
     * @param currentDateAndTime        初始时间
     * @param timeSetListener       时间设置监听器
     * @param setDateDialogTitle    日期对话框标题
     * @param setTimeDialogTitle 时间对话框标题
     */
    public static void chooseDateAndTime(Context context,
                                         final Calendar currentDateAndTime,
                                         TimePickerDialog.OnTimeSetListener timeSetListener,
                                         String setDateDialogTitle,
                                         final String setTimeDialogTitle) {

        final TimePickerDialog.OnTimeSetListener onTimeSetListener = timeSetListener;
        final Context currentContext = context;
        final boolean[] isShowTime = new boolean[]{false};

        DatePickerDialog dialog = new DatePickerDialog(context, 3,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int month, int dayOfMonth) {
                        // The caller's Calendar is changed in place: the picked year, month and
                        // day are written into it, and its existing hour and minute then seed the
                        // time picker.
                        currentDateAndTime.set(year, month, dayOfMonth);
                        // As in the array version, only the first date callback opens the time
                        // picker.
                        if (!isShowTime[0]) {
                            isShowTime[0] = true;
                            // 时间选择完毕
                            TimePickerDialog timeDialog = new TimePickerDialog(
                                    currentContext, 3,
                                    onTimeSetListener, currentDateAndTime.get(Calendar.HOUR_OF_DAY),
                                    currentDateAndTime.get(Calendar.MINUTE), true);
                            // The chosen time goes only to the caller's listener; this code never
                            // writes hour or minute into currentDateAndTime, so the caller has to
                            // apply them.
                            timeDialog.setTitle(setTimeDialogTitle);
                            timeDialog.show();
                        }

                    }
                },
                currentDateAndTime.get(Calendar.YEAR),
                currentDateAndTime.get(Calendar.MONTH),
                currentDateAndTime.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(setDateDialogTitle);
        dialog.show();
    }

    /**
     * 弹出日期选择框，确定后将日期设置到控件上
     *
     * @param context  上下文对象
     * @param textView 日期要设置到的控件
     */
    public static void chooseDate(Context context, final View textView) {
        final Calendar calendar = Calendar.getInstance();// 获取当前日期，作为初始日期呈现。
        DatePickerDialog dialog = new DatePickerDialog(context, 3,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month,
                                          int dayOfMonth) {

                        // The view must be a TextView: the callback casts it without a check, so
                        // any other view throws ClassCastException when a date is picked.
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, dayOfMonth);
                        // The zero-based month from the picker prints one-based, so month 2 and
                        // day 5 give a date ending in -03-05.
                        String formatStr = DateUtil.convertDate(cal.getTime(),
                                "yyyy-MM-dd");
                        ((TextView) textView).setText(formatStr);
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    /**
     * @param context
     * @param onDateSetListener OnDateSetListener
     * @param title  日期选择器显示时的标题
     */
    public static void showDatePickDialog(Context context,
                                          DatePickerDialog.OnDateSetListener onDateSetListener, String title) {
        // The picker starts at today's date.
        showDatePickDialog(context, onDateSetListener, title,
                Calendar.getInstance());

    }

    /**
     * @param context
     * @param onDateSetListener OnDateSetListener
     * @param title  日期选择器显示时的标题
     * @param calendar          显示特定日期
     */
    public static void showDatePickDialog(Context context,
                                          DatePickerDialog.OnDateSetListener onDateSetListener, String title,
                                          Calendar calendar) {
        DatePickerDialog.OnDateSetListener dateSetListener = onDateSetListener;
        DatePickerDialog dialog = new DatePickerDialog(context, 3,
                dateSetListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // A null title becomes empty, and an empty title is never set, so the picker keeps its own
        // default heading.
        title = title == null ? "" : title;
        if (!title.equals(""))
            dialog.setTitle(title);
        dialog.show();
    }

    /**
     * 显示对话框，传入字符串参数
     *
     * @param context 上下文对象
     * @param file    要显示属性的文件
     */
    public static void showFileAttribute(Context context, File file) {

        // 获取时间的显示格式
        String type = "yyyy/MM/dd kk:mm:ss";
        CharSequence time = DateFormat.format(type, file.lastModified());
        // Size is counted in whole kilobytes with truncation, for example 2560 bytes shows as 2K.
        String sizeStr = file.length() / 1024 + "K";
        // Below 1024 bytes the integer division gives 0, so the size is shown in bytes instead:
        // 500 bytes gives 500B, and a file that does not exist shows 0B.
        if (file.length() / 1024 == 0) {
            sizeStr = file.length() + "B";
        }

        // 构建字符串。
        String mes = "<font color=grey>名称：</font>" + file.getName()
                + "<br/>"// 换行
                + "<font color=grey>大小：</font>" + sizeStr + "<br/>"
                + "<font color=grey>时间：</font>" + time.toString() + "<br/>"
                + "<font color=grey>位置：</font>" + file.getAbsolutePath();
        // The text is HTML, so the labels render grey and each br starts a new line; the OK button
        // has no listener and only closes the box.
        new AlertDialog.Builder(context).setTitle("属性")
                .setPositiveButton("确定", null).setMessage(Html.fromHtml(mes))
                .create().show();

    }

    /**
     * @param textTitle 标题
     * @param btnStr    关闭按钮上的文字
     * @param message   要显示的字符串，可以Html
     */
    public static void showMesRemind(Context context, String textTitle,
                                     String message, String btnStr) {
        // The message goes through Html.fromHtml, so tags in it are rendered, and the button only
        // closes the box.
        new AlertDialog.Builder(context).setTitle(textTitle)
                .setPositiveButton(btnStr, null).setMessage(Html.fromHtml(message))
                .create().show();

    }

    /**
     * @param textTitle 提示框标题
     * @param mes    提示窗内容，可以使用Html
     */
    public static void showMsgClose(Context context, String textTitle,
                                    String mes) {
        // Same as showMesRemind, but with a fixed close label.
        new AlertDialog.Builder(context).setTitle(textTitle)
                .setPositiveButton("关闭", null).setMessage(Html.fromHtml(mes))
                .create().show();
    }

    /**
     * 提示某项权限（如“通知”）未开启，去设置或取消
     */
    public static void remindGoSetting(Context context, String permissionName,
                                       DialogInterface.OnClickListener goListener, DialogInterface.OnClickListener cancelListener) {
        // Delegates to the showDialog that takes button labels, with cancel false so the back key
        // cannot close it; a null listener there removes its button.
        showDialog(context, "权限提醒", "您没有开启" + permissionName + "权限，请到设置中开启", false,
                "去设置", "取消", goListener, cancelListener);
    }

    /**
     * 判断输入框是否为空
     *
     * @param eText     要检测的文本框
     * @param warningMes 为空时的输入提示提示
     * @return Boolean
     */
    public static boolean Check_EditText_Blank_Warning(EditText eText,
                                                       String warningMes) {
        // TextUtils.isEmpty treats both null and zero-length text as empty; text made only of
        // spaces counts as filled.
        if (TextUtils.isEmpty(eText.getText())) {
            eText.setError(warningMes);
            eText.requestFocus();
            eText.setText("");
            // Returns true when the field is blank, so true means the check failed; the error,
            // focus and cleared text are applied only in that case.
            return true;
        }
        return false;
    }
}
