/*
 * Shows a user's contact details, device id and avatar, and sends each row to an edit or copy
 * action. onCreate wires the rows to onClick and asks MOAUserSetAction for the user info. The
 * reply comes back through refresh, which fills the text views and loads the avatar. Text rows
 * open MOAUserInfoSetActivity, and an OK result from it reloads the info. The avatar row opens an
 * action sheet whose choice reaches onItemClick, which checks permissions.
 * onRequestPermissionsResult then opens the picker or explains how to grant access, and
 * onActivityResult hands a chosen image to startPicZoom and later to setPicToView.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.PermissionUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.core.utils.PhotoSelector;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOAAttachUploadAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAUserSetAction;
import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置参数界面
 */
public class MOAUserInfoShowActivity extends MOABaseActivity implements View.OnClickListener, BaseTask.BaseTaskCallBack, ActionSheet.MenuItemClickListener {
    /**
     * These views are assigned by MOAUserInfoShowActivity_ViewBinding. Each lin row is a clickable
     * LinearLayout handled in onClick. Each tv field shows a value read in refresh, except the
     * device id, which is set in onCreate.
     */
    @BindView(R.id.userset_headImageView) RoundedImageView headimg;
    @BindView(R.id.lin_userset_headimg) LinearLayout linheadimg;
    @BindView(R.id.lin_userset_mobile) LinearLayout linMobile;
    @BindView(R.id.lin_userset_office) LinearLayout linOffice;
    @BindView(R.id.lin_userset_home) LinearLayout linHome;
    @BindView(R.id.lin_userset_email) LinearLayout linEmail;
    @BindView(R.id.lin_userset_password) LinearLayout linPassword;
    @BindView(R.id.lin_userset_deviceid) LinearLayout linDeviceId;

    @BindView(R.id.tv_userset_mobile) TextView tvMobile;
    @BindView(R.id.tv_userset_office) TextView tvOffice;
    @BindView(R.id.tv_userset_email) TextView tvEmail;
    @BindView(R.id.tv_userset_home) TextView tvHome;
    @BindView(R.id.tv_userset_deviceid) TextView tvDevieId;

    /**
     * Photo URL from the last user-info reply, empty until one arrives. refresh only tests it for
     * emptiness, to choose between loading a photo and showing the bundled head image. The image
     * actually loaded comes from MOACommonAction, not from this value.
     */
    String HeadImgUrl = "";
    MOAUserSetAction moaUserSetAction;

    private static final int CAMERA_REQUEST_CODE = 0x1001;
    /**
     * Request code for the media-image permission request made in onItemClick.
     * onRequestPermissionsResult matches on it to open the picker or show the settings dialog.
     */
    private static final int TYPE_REQUEST_IMAGES = 2002;

    /**
     * Used by the request-code-0 branch of onActivityResult, which gets the captured picture's
     * path from handleCamera.
     */
    PhotoSelector photoSelector;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setLayout, since a theme only affects views inflated after it is applied.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        imageLoader = ImageLoader.getInstance();
        setLayout(R.layout.moa_userset_layout);
        getNbBar().setNBTitle("个人设置");
        // Built with this activity. refresh checks for its task ids, GetUserInfoTaskId and
        // ChangePhotoTaskId.
        moaUserSetAction = new MOAUserSetAction(this);
        photoSelector = new PhotoSelector();
        linEmail.setOnClickListener(this);
        linheadimg.setOnClickListener(this);
        linHome.setOnClickListener(this);
        linMobile.setOnClickListener(this);
        linOffice.setOnClickListener(this);
        linPassword.setOnClickListener(this);
        linDeviceId.setOnClickListener(this);

        // The loading indicator stays up until refresh calls hideLoading. That call comes before
        // the reply is examined, so it also runs when the reply is an error.
        showLoading();
        moaUserSetAction.getUserInfo();
        // The device id is read on the phone, not from the server reply, so it shows even before
        // refresh runs.
        tvDevieId.setText(PhoneUtil.getDeviceId(getApplication()));
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity against the bound rows. A view that matches none of them
        // is ignored.
        if (view == linEmail) {
            startSetActivity("email", tvEmail.getText().toString());
        } else if (view == linheadimg) {
            // Item order fixes the positions onItemClick receives: 0 is take a photo and 1 is pick
            // from the album.
            String[] items = {"拍照", "相片选取"};
            ActionSheet actionSheet = new ActionSheet(this);
            actionSheet.setCancelButtonTitle("取消");
            actionSheet.addItems(items);
            actionSheet.setItemClickListener(this);
            actionSheet.setCancelableOnTouchMenuOutside(true);
            actionSheet.showMenu();
        } else if (view == linHome) {
            startSetActivity("home", tvHome.getText().toString());
        } else if (view == linMobile) {
            startSetActivity("mobile", tvMobile.getText().toString());
        } else if (view == linOffice) {
            startSetActivity("office", tvOffice.getText().toString());
        } else if (view == linPassword) {
            // The password is never displayed here, so the editor gets an empty current value.
            startSetActivity("password", "");
        } else if (view == linDeviceId) {
            // Copies the displayed device id as plain text and confirms with a short toast.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("text", tvDevieId.getText().toString()));
            ToastUtil.toastShort(this, "复制成功");
        }
    }

    /**
     * Passes a field key and its displayed text to MOAUserInfoSetActivity. Request code 5 is the
     * one onActivityResult treats as an edit: on RESULT_OK it refetches all user info instead of
     * reading the edited value back.
     */
    private void startSetActivity(String type, String value) {
        Intent intent = new Intent(getActivity(), MOAUserInfoSetActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        startActivityForResult(intent, 5);
    }

    @Override
    public void refresh(final int taskId, final Object obj) {
        hideLoading();
        // FrmTaskDealFlow receives the raw reply and the deal callback, which decides what each
        // task id does with a reply. The cast requires every reply reaching refresh to be a
        // JsonObject.
        new FrmTaskDealFlow(this, (JsonObject) obj,
            new FrmTaskDealFlow.BusinessOperation() {
                @SuppressWarnings("deprecation")
                @Override
                public void deal() {
                    if (taskId == MOAUserSetAction.GetUserInfoTaskId) {
                        // All five fields are read with getAsString, so each must be present and
                        // non-null in UserArea. For example, a reply lacking Email fails here
                        // before any text view is updated.
                        JsonObject UserArea = ((JsonObject) obj)
                            .get("UserArea").getAsJsonObject();
                        String Mobile = UserArea.get("Mobile").getAsString();
                        String Email = UserArea.get("Email").getAsString();
                        String TelephoneHome = UserArea.get("TelephoneHome").getAsString();
                        String TelephoneOffice = UserArea.get("TelephoneOffice").getAsString();
                        HeadImgUrl = UserArea.get("PhotoUrl").getAsString();
                        tvEmail.setText(Email);
                        tvHome.setText(TelephoneHome);
                        tvMobile.setText(Mobile);
                        tvOffice.setText(TelephoneOffice);
                        // An empty PhotoUrl shows the bundled head image. Otherwise displayPhoto
                        // loads from MOACommonAction's URL.
                        if (!HeadImgUrl.equals("")) {
                            displayPhoto();
                        } else {
                            headimg.setImageResource(R.drawable.img_man_head_bg);
                        }
                    } else if (taskId == MOAUserSetAction.ChangePhotoTaskId) {
                        // After a photo change, the avatar is reloaded through displayPhoto so the
                        // new image replaces the old one.
                        EpointToast.showShort(getActivity(), "头像修改成功!");
                        displayPhoto();
                    }
                }
            }, null, null, null).dealFlow();
    }

    /**
     * Loads the URL from MOACommonAction into headimg, passing the default head image for both
     * drawable arguments of the loader options. A null or blank URL leaves the current image
     * untouched.
     */
    public void displayPhoto() {
        String url = MOACommonAction.getCurrentUserPhotoUrl();
        if (url != null && !"".equals(url.trim())) {
            imageLoader.displayImage(url, headimg, FrmAction.getImageLoaderOptions(R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, false, true));
        }
    }

    @Override
    public void onItemClick(int itemPosition) {
        //拍照
        if (itemPosition == 0) {
            // The camera choice goes through PermissionUtil with REQUESTCODE_PERMISSION_CAMERA.
            // Its outcome arrives in onRequestPermissionsResult.
            PermissionUtil.startRequestPermissionsForType(MOAUserInfoShowActivity.this, 3, PermissionUtil.REQUESTCODE_PERMISSION_CAMERA);
        }
        //相片选取
        else if (itemPosition == 1) {
            // Only permissions not yet granted are requested. If all are already held, the picker
            // opens at once and onRequestPermissionsResult is not involved.
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < PermissionUtil.PERMISSION_MEDIA_IMAGES.length; i++) {
                if (ContextCompat.checkSelfPermission(this, PermissionUtil.PERMISSION_MEDIA_IMAGES[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(PermissionUtil.PERMISSION_MEDIA_IMAGES[i]);
                }
            }
            if (!permissionList.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), TYPE_REQUEST_IMAGES);
            } else {
                MOAAttachUploadAction.openPic(getActivity());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is handled as a camera capture: handleCamera supplies the picture's path,
        // which is passed to startPicZoom.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String picPath = photoSelector.handleCamera();
                moaUserSetAction.startPicZoom(picPath);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Request code 1 is handled as a picked image. Its content Uri is resolved to a
                // file path through the MediaStore DATA column.
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Only the first row is used. An empty cursor leaves the photo unchanged.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String path = cursor.getString(column_index);
                        moaUserSetAction.startPicZoom(path);
                    }
                }
            }
        } else if (requestCode == MOAUserSetAction.SetPhotoZoomRequestCode) {
            if (resultCode == RESULT_OK) {
                // setPicToView needs the returned Intent, so an OK result without data is skipped.
                if (data != null) {
                    moaUserSetAction.setPicToView(data);
                }
            }
        } else if (requestCode == 5) {
            // Only a saved edit triggers a reload. A cancelled edit leaves the screen as it is.
            if (resultCode == RESULT_OK) {
                showLoading();
                moaUserSetAction.getUserInfo();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes follow the same pattern. If every requested permission was granted,
        // the picker opens. Otherwise a dialog explains the missing permission: its positive
        // button opens the app settings and its negative button only closes it.
        if (requestCode == PermissionUtil.REQUESTCODE_PERMISSION_CAMERA) {
            if (PermissionUtil.checkPermissionAllGranted(getContext(), permissions)) {
                MOAAttachUploadAction.openPic(getActivity());
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // The reminder text is a format string filled in order with the app name, the
                // camera permission name and the app name again.
                builder.setMessage(String.format(getString(com.quaralia.push.R.string.permission_remind_content), getString(com.quaralia.push.R.string.app_name), getString(com.quaralia.push.R.string.permission_camera), getString(com.quaralia.push.R.string.app_name)));
                builder.setTitle(getString(com.quaralia.push.R.string.permission_request));
                // Not cancelable, so back or an outside touch cannot dismiss it; one of the two
                // buttons must be pressed.
                builder.setCancelable(false);
                builder.setNegativeButton(getString(com.quaralia.push.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                builder.setPositiveButton(getString(com.quaralia.push.R.string.permission_goset),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                PermissionUtil.goAppSetting(MOAUserInfoShowActivity.this.getActivity());
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else if (requestCode == TYPE_REQUEST_IMAGES) {
            // Same handling as the camera case, including the same message text.
            if (PermissionUtil.checkPermissionAllGranted(getContext(), permissions)) {
                MOAAttachUploadAction.openPic(getActivity());
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setMessage(String.format(getString(com.quaralia.push.R.string.permission_remind_content), getString(com.quaralia.push.R.string.app_name), getString(com.quaralia.push.R.string.permission_camera), getString(com.quaralia.push.R.string.app_name)));
                builder.setTitle(getString(com.quaralia.push.R.string.permission_request));
                builder.setCancelable(false);
                builder.setNegativeButton(getString(com.quaralia.push.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                builder.setPositiveButton(getString(com.quaralia.push.R.string.permission_goset),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                PermissionUtil.goAppSetting(MOAUserInfoShowActivity.this.getActivity());
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }
}
