/*
 * Shows the contents of one remote disk folder in a list and lets the user move through the folder
 * tree. Tapping a folder loads its children, and tapping a file downloads it. backlogic holds the
 * path of folder guids that back navigation walks up. Every request goes through MOANetDiskAction,
 * and its results come back asynchronously through refresh(tag, obj), where each tag picks a
 * handler. The tag 2 handler refills netDiskFilesLst, the list the adapter displays. An upload
 * first saves CurrentFilePath and CurrentFileName and calls createFileTask; the tag 9 result then
 * supplies the guids, and the saved path and name are uploaded, so those fields must stay
 * unchanged between the two steps.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.controls.EpointGridPopView;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.PermissionUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.action.MOAAttachUploadAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.adapter.MOANetDiskFileAdapter;
import com.quaralia.mobileoa.model.MOANetDiskFileInfoModel;
import com.filechoose.FileChooseActivity;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MOANetDiskChildFilesActivity extends MOABaseActivity
        implements MOAChooseAttachListActivity.CheckFileCallBack, BaseTask.BaseTaskCallBack,
        AdapterView.OnItemClickListener {
    MOANetDiskAction moaNetDiskAction;
    MOANetDiskFileAdapter madapter;
    SwipeMenuListView mlistview;
    /**
     * Stack of folder guids, with the root at index 0 and the folder now shown on top. onItemClick
     * pushes onto it and backLogic pops from it; a size of 1 means the root is shown, so back
     * closes the screen.
     */
    public List<String> backlogic = new ArrayList<String>();
    /**
     * Backing list shared with madapter. This class changes it in place with clear, addAll and
     * remove, then calls notifyDataSetChanged.
     */
    public List<MOANetDiskFileInfoModel> netDiskFilesLst = new ArrayList<MOANetDiskFileInfoModel>();
    /**
     * Guid of the folder now shown. Folder creation, uploads and the reload after an upload all
     * target this folder.
     */
    public String CurrentParentGuid = "";
    /**
     * Root id read from the "folderid" extra. It also turns features on: "user" gets the swipe
     * menu and the top-right button, and "myshare" gets only the swipe menu.
     */
    public String FileType = "";

    /**
     * Stored in MOAChooseAttachListActivity.tag before the attachment chooser opens, so
     * checkedCallBack acts only on selections started from this screen.
     */
    private final String CHOOSE_FILE_TAG_NetDisk = "CHOOSE_FILE_TAG_NetDisk";
    /**
     * Set just before createFileTask and read back when refresh handles tag 9, which uploads this
     * path under this name.
     */
    public String CurrentFilePath = "";
    public String CurrentFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setLayout so the views inflated by the layout use this theme.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        setLayout(R.layout.moa_netdisk_layout);
        moaNetDiskAction = new MOANetDiskAction(this);
        mlistview = (SwipeMenuListView) findViewById(R.id.lvNetDisk);
        FileType = getIntent().getStringExtra("folderid");
        // The root id also serves as the parent guid for the first load.
        CurrentParentGuid = FileType;
        getNbBar().setNBTitle("网络硬盘");
        if (FileType.equals("user") || FileType.equals("myshare")) {
            // step 1. create a MenuCreator
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "share" item
                    SwipeMenuItem Item = new SwipeMenuItem(getActivity().getApplicationContext());
                    Item.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                    // set item width
                    Item.setWidth(MOANetDiskAction.dp2px(90, getActivity()));
                    // set item title
                    Item.setTitle("共享");
                    // set item title fontsize
                    Item.setTitleSize(18);
                    // set item title font color
                    Item.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(Item);
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(MOANetDiskAction.dp2px(90, getActivity()));
                    // set a icon
                    deleteItem.setIcon(R.drawable.ic_delete);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
            // set creator
            mlistview.setMenuCreator(creator);
            // step 2. listener item click event
            mlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // position indexes netDiskFilesLst, the same list the adapter shows. index is
                    // the order in which create added the items: 0 is the grey titled item and 1
                    // is the delete icon.
                    MOANetDiskFileInfoModel item = netDiskFilesLst.get(position);
                    switch (index) {
                        case 0:
                            setShare(item);
                            break;
                        case 1:
                            delete(item);
                            break;
                    }
                }
            });
            // set SwipeListener
            mlistview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                @Override
                public void onSwipeStart(int position) {
                    // swipe start
                }

                @Override
                public void onSwipeEnd(int position) {
                    // swipe end
                }
            });
        }
        // The right button is shown only for "user", so the popup in onNBRight can only be reached
        // from that root.
        if (FileType.equals("user")) {
            getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
            getNbBar().nbRight.setVisibility(View.VISIBLE);
        }
        madapter = new MOANetDiskFileAdapter(netDiskFilesLst, getActivity());
        mlistview.setAdapter(madapter);
        mlistview.setOnItemClickListener(this);
        // The first load pushes the root, so backlogic starts with size 1.
        showProgress();
        getFilesTask(CurrentParentGuid);
        backlogic.add(CurrentParentGuid);
    }

    /**
     * Only starts the request. The list changes later, when refresh receives tag 2 and parses the
     * result with getFilesByJson.
     */
    private void getFilesTask(String parentGuid) {
        moaNetDiskAction.getFilesLst(parentGuid);
    }

    /**
     * Pops one level. For example, [root, A, B] sets temp to A, leaves [root, A] and reloads A;
     * with only [root] the activity finishes.
     */
    private void backLogic() {
        if (backlogic.size() == 1) {
            finish();
        } else {
            String temp = backlogic.get(backlogic.size() - 2);
            backlogic.remove(backlogic.size() - 1);
            CurrentParentGuid = temp;
            showLoading();
            getFilesTask(temp);
        }
    }

    /**
     * The options depend on FileType: "user" gets two options and "myshare" gets one. The click
     * handler matches on the option text, not its position. In the "user" case the first option
     * calls setShareTask with false and the second with true.
     */
    public void setShare(final MOANetDiskFileInfoModel moaNetDiskFileInfoModel) {
        final String[] buttonTextList;
        if (FileType.equals("user")) {
            buttonTextList = new String[]{"仅对本部门", "完全公开"};
        } else if (FileType.equals("myshare")) {
            buttonTextList = new String[]{"取消共享"};
        } else {
            buttonTextList = null;
        }
        ActionSheet as = new ActionSheet(getActivity());
        as.setCancelButtonTitle("取消");
        as.addItems(buttonTextList);
        as.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                final String itemText = buttonTextList[itemPosition];
                if (itemText.equals("仅对本部门")) {
                    moaNetDiskAction.setShareTask(moaNetDiskFileInfoModel.Guid, false);
                } else if (itemText.equals("完全公开")) {
                    moaNetDiskAction.setShareTask(moaNetDiskFileInfoModel.Guid, true);
                } else if (itemText.equals("取消共享")) {
                    moaNetDiskAction.deleteShareTask(moaNetDiskFileInfoModel.Guid);
                }
            }
        });
        as.setCancelableOnTouchMenuOutside(true);
        as.showMenu();
    }

    /**
     * Removes the item from the list and the view at once, without waiting for the tag 5 result of
     * deleteFile.
     */
    public void delete(MOANetDiskFileInfoModel moaNetDiskFileInfoModel) {
        moaNetDiskAction.deleteFile(moaNetDiskFileInfoModel.Guid);
        netDiskFilesLst.remove(moaNetDiskFileInfoModel);
        madapter.notifyDataSetChanged();
    }

    @Override
    public void onNBBack() {
        backLogic();
    }

    /**
     * Created on the first press of the right button and reused afterwards; showOrDismiss toggles
     * it.
     */
    EpointGridPopView popupWindow;

    @Override
    public void onNBRight() {
        if (popupWindow == null) {
            String[] text = new String[]{"创建文件夹", "上传文件"};
            int[] selectIcons = new int[]{R.drawable.moa_netdisk_createfile, R.drawable.moa_netdisk_uploadfile};
            popupWindow = new EpointGridPopView(getActivity(), getNbBar().nbRight, text, selectIcons,
                    new IconClickListener() {
                        @Override
                        public void iconClick(int index) {
                            // Both choices act on the folder shown at click time: index 0 asks for
                            // a new folder name, and index 1 opens the upload source sheet.
                            switch (index) {
                                case 0:
                                    moaNetDiskAction.createFolderDialog(CurrentParentGuid);
                                    break;
                                case 1:
                                    UploadFileAlter(CurrentParentGuid);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            popupWindow.setNumColumns(2);
        }
        popupWindow.showOrDismiss();
    }

    /**
     * Positions 0 to 3 choose the upload source: camera, gallery (after a permission check), the
     * attachment chooser activity, or the local file chooser. Each source ends in onActivityResult
     * or checkedCallBack.
     */
    private void UploadFileAlter(final String parentGuid) {
        final String[] buttonTextList = new String[]{"拍照", "相册", "附件库", "本地文件"};
        ActionSheet as = new ActionSheet(getActivity());
        as.setCancelButtonTitle("取消");
        as.addItems(buttonTextList);
        as.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        // The camera writes to moaNetDiskAction.getImageUrl(). The request code 0
                        // branch of onActivityResult reads the same path back.
                        MOAAttachUploadAction.openCamera(getActivity(), new File(moaNetDiskAction.getImageUrl()));
                        break;
                    case 1:
                        List<String> permissions = new ArrayList<>();
                        // Only ungranted image permissions are requested. The gallery is opened
                        // directly if all are granted, else from onRequestPermissionsResult.
                        for (int i = 0, len = PermissionUtil.PERMISSION_MEDIA_IMAGES.length; i < len; i++) {
                            if (ContextCompat.checkSelfPermission(getActivity(),
                                    PermissionUtil.PERMISSION_MEDIA_IMAGES[i]) != PackageManager.PERMISSION_GRANTED) {

                                permissions.add(PermissionUtil.PERMISSION_MEDIA_IMAGES[i]);
                            }
                        }
                        if (!permissions.isEmpty()) {
                            String[] array = permissions.toArray(new String[permissions.size()]);
                            ActivityCompat.requestPermissions(getActivity(), array, TYPE_REQUEST_IMAGES);
                        } else {
                            MOAAttachUploadAction.openPic(getActivity());
                        }

                        break;
                    case 2:

                        Intent intent = new Intent(getActivity(), MOAChooseAttachManagerActivity.class);
                        // These static fields are set before the chooser starts, so that
                        // MOAChooseAttachListActivity can call this activity back with the
                        // matching tag.
                        MOAChooseAttachListActivity.checkFileCallBack = MOANetDiskChildFilesActivity.this;
                        MOAChooseAttachListActivity.tag = CHOOSE_FILE_TAG_NetDisk;
                        startActivity(intent);

                        break;
                    case 3:
                        // The 2 passed here is the same value that the request code 2 branch of
                        // onActivityResult handles, where it reads the "path" extra.
                        FileChooseActivity.goFileChooseActivity(getActivity(), 2,
                                ThemeConfig.getCurrentSelectedTheme().topbarImage,
                                ThemeConfig.getCurrentSelectedTheme().topbarFilterColor);
                        break;
                }
            }
        });
        as.setCancelableOnTouchMenuOutside(true);
        as.showMenu();
    }

    /**
     * Request code 14 only reloads the current folder. The other branches work out a local file
     * path and name, store them in CurrentFilePath and CurrentFileName, and call createFileTask
     * with the file length in bytes. The upload itself continues in refresh under tag 9.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                getFilesTask(CurrentParentGuid);
            }
        } else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                CurrentFilePath = moaNetDiskAction.getImageUrl();
                CurrentFileName = new File(CurrentFilePath).getName();
                long length = new File(CurrentFilePath).length();
                moaNetDiskAction.createFileTask(CurrentFileName, length, CurrentParentGuid);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    CurrentFilePath = data.getStringExtra("path");
                    CurrentFileName = new File(CurrentFilePath).getName();
                    long length = new File(CurrentFilePath).length();
                    // Only the local file branch checks the size. A file of 9,000,000 bytes, for
                    // example, gets the toast and never reaches createFileTask.
                    if (length > 8405000) {
                        EpointToast.showShort(this, "文件过大,无法上传!");
                        return;
                    }
                    moaNetDiskAction.createFileTask(CurrentFileName, length, CurrentParentGuid);
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // Resolves the returned content Uri to a file path through the DATA column. The
                // path is used only when the cursor has a first row; otherwise nothing is
                // uploaded.
                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String path = cursor.getString(column_index);
                        CurrentFilePath = path;
                        CurrentFileName = new File(CurrentFilePath).getName();
                        long length = new File(CurrentFilePath).length();
                        moaNetDiskAction.createFileTask(CurrentFileName, length, CurrentParentGuid);
                    }

                }
            }
        }

    }

    /**
     * An item is a folder only when IsFolder is exactly "1". A folder tap pushes its guid and
     * loads it; any other item is downloaded.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MOANetDiskFileInfoModel info = netDiskFilesLst.get(position);
        if (info.IsFolder.equals("1")) {
            CurrentParentGuid = info.Guid;
            backlogic.add(CurrentParentGuid);
            showLoading();
            getFilesTask(CurrentParentGuid);
        } else {
            // 进行附件的下载
            MOADownLoadAction moaDownLoadAction = new MOADownLoadAction(this);
            String url = info.DownLoadUrl;
            // An absolute http or https URL is used as is. A relative one is joined to the request
            // base, so "files/a.doc" becomes the base, then File.separator, then "files/a.doc". A
            // null URL does nothing.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                moaDownLoadAction.download(url, info.Name, "网络硬盘", false);
            } else if (url != null) {
                moaDownLoadAction.download(MOACommonAction.getMobileOARequestUrl("") + File.separator + url, info.Name,
                        "网络硬盘", false);
            }
        }
    }

    /**
     * Both loading indicators are hidden first for every tag. Tags 2, 5, 6, 7 and 9 run their
     * handler through FrmTaskDealFlow, which calls deal(); tag 8 acts directly.
     */
    @Override
    public void refresh(int tag, final Object obj) {
        hideLoading();
        hideProgress();
        if (tag == 2) {
            new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    // Clears first, so the result replaces the old folder contents instead of
                    // adding to them.
                    netDiskFilesLst.clear();
                    netDiskFilesLst.addAll(moaNetDiskAction.getFilesByJson((JsonObject) obj));
                    madapter.notifyDataSetChanged();
                }
            }, null, null, null).dealFlow();
        } else if (tag == 5) {
            new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    EpointToast.showShort(getActivity(), "删除成功!");
                }
            }, null, null, null).dealFlow();
        } else if (tag == 6) {
            new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    EpointToast.showShort(getActivity(), "共享成功!");
                }
            }, null, null, null).dealFlow();

        } else if (tag == 7) {
            new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    EpointToast.showShort(getActivity(), "取消共享成功!");
                    // After this result the whole screen closes instead of reloading the list.
                    finish();
                }
            }, null, null, null).dealFlow();

        } else if (tag == 9) {
            new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    // Second step of an upload: the UserArea guids from the createFileTask result
                    // are combined with the path and name saved before that call.
                    JsonObject userArea = ((JsonObject) obj).get("UserArea").getAsJsonObject();
                    String clientGuid = userArea.get("ClientGuid").getAsString();
                    String attachGuid = userArea.get("AttachGuid").getAsString();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("name", CurrentFileName);
                    params.put("path", CurrentFilePath);
                    params.put("attachGuid", attachGuid);
                    showLoading();
                    moaNetDiskAction.uploadFile(clientGuid, params);
                }
            }, null, null, null).dealFlow();

        } else if (tag == 8) {
            // Reloads the current folder so the uploaded file appears.
            EpointToast.showShort(getActivity(), "上传成功!");
            showLoading();
            getFilesTask(CurrentParentGuid);
        }
    }

    /**
     * Acts only on this screen's tag. Each chosen file goes straight to uploadFile, with a new
     * random attachGuid and CurrentParentGuid as the first argument, and skips the createFileTask
     * step.
     */
    @Override
    public void checkedCallBack(String tag, ArrayList<FrmDownLoadModel> files, HashMap<Integer, FrmDownLoadModel> set) {
        if (CHOOSE_FILE_TAG_NetDisk.equals(tag)) {
            for (FrmDownLoadModel detailBean : files) {
                String _path = detailBean.LocalPath;
                String _name = new File(_path).getName();
                String attachGuid = UUID.randomUUID().toString();
                HashMap<String, Object> obj = new HashMap<String, Object>();
                obj.put("name", _name);
                obj.put("path", _path);
                obj.put("attachGuid", attachGuid);
                moaNetDiskAction.uploadFile(CurrentParentGuid, obj);
            }
        }
    }

    /**
     * Request code for the gallery permission request. It must match the case in
     * onRequestPermissionsResult.
     */
    private static final int TYPE_REQUEST_IMAGES = 2002;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case TYPE_REQUEST_IMAGES:
                // If every permission was granted, the gallery opens, finishing the choice made in
                // UploadFileAlter. Otherwise a dialog explains what is missing and offers the app
                // settings.
                if (PermissionUtil.checkPermissionAllGranted(getContext(), permissions)) {
                    MOAAttachUploadAction.openPic(getActivity());
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(String.format(getString(com.quaralia.push.R.string.permission_remind_content),
                            getString(com.quaralia.push.R.string.app_name),

                            (PhoneUtil.getTargetSdkVersion() >= 33
                                    && Build.VERSION.SDK_INT >= 33)
                                    ? getString(R.string.permission_image)
                                    : getString(com.quaralia.push.R.string.permission_storage),
                            getString(com.quaralia.push.R.string.app_name)));
                    builder.setTitle(getString(com.quaralia.push.R.string.permission_request));
                    // The dialog cannot be dismissed without a choice. Cancel only closes it, and
                    // the other button opens the app settings.
                    builder.setCancelable(false);
                    builder.setNegativeButton(getString(com.quaralia.push.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.setPositiveButton(getString(com.quaralia.push.R.string.permission_goset),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionUtil.goAppSetting(getActivity());
                                }
                            });

                    builder.create().show();
                }
                break;
            default:
                break;
        }
    }
}
