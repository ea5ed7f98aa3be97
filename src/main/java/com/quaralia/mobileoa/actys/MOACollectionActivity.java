/*
 * Lists the user's collection categories in one of two modes chosen by the launching intent.
 * Without a "flag" extra, Flag stays "1" and tapping a category opens its favourites list. With
 * another flag value the screen becomes a picker: tapping a category files the favourite passed as
 * "fileinfo" into it, and a successful add returns RESULT_OK and closes the screen. Swipe menus
 * edit or delete categories and the nav bar button creates one; each of these ends by fetching the
 * category list again, and refresh replaces categoryLst with the result.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACollectionAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.adapter.MOACollectAdapter;
import com.quaralia.mobileoa.model.MOACollectCategoryInfoModel;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MOACollectionActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack, AdapterView.OnItemClickListener {

    List<MOACollectCategoryInfoModel> categoryLst = new ArrayList<MOACollectCategoryInfoModel>();
    MOACollectAdapter madapter;


    SwipeMenuListView mlistview;

    MOACollectionAction moaCollectionAction;

    /**
     * The favourite to file into a category; it is set only when the intent carries "flag" and
     * read only when Flag is not "1".
     */
    MOAFavMoedl favModel = null;
    /**
     * "1" selects browse mode; any other string from the intent selects add mode in onItemClick.
     */
    String Flag = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_collection_layout);

        if (getIntent().hasExtra("flag")) {
            Flag = getIntent().getStringExtra("flag");
            favModel = (MOAFavMoedl) getIntent().getSerializableExtra("fileinfo");


        }

        moaCollectionAction = new MOACollectionAction(MOACollectionActivity.this);

        getNbBar().setNBTitle("我的收藏");
        getNbBar().nbRight.setImageResource(R.drawable.img_add_btn);
        getNbBar().nbRight.setVisibility(View.VISIBLE);

        // Each row gets two items in order, edit then delete, and onMenuItemClick relies on that
        // order through the index values 0 and 1.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity()
                        .getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                        0xC9, 0xCE)));
                // set item width
                openItem.setWidth(MOANetDiskAction.dp2px(90, getActivity()));
                // set item title
                openItem.setTitle("修改");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
                        .getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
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

        // listener item click event
        mlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                                        int index) {
                MOACollectCategoryInfoModel model = categoryLst
                        .get(position);
                switch (index) {
                    case 0:
                        // Editing reuses the create screen, pre-filled with the parent guid, the
                        // category's own guid, its name and its description, under the same
                        // request code as creating.
                        Intent intent = new Intent(getActivity(),
                                MOACollectCreateCategoryActivity.class);
                        intent.putExtra("guid", model.ParentCategoryGuid);
                        intent.putExtra("categoryguid", model.CateGoryGuid);
                        intent.putExtra("name", model.CateGoryName);
                        intent.putExtra("des", model.CategoryDes);
                        startActivityForResult(intent, MOACollectionAction.AddCategroyRequestCode);
                        break;
                    case 1:

                        // Only the request is sent here; the row stays until DelCategoryTaskId
                        // arrives and the list is fetched again.
                        moaCollectionAction
                                .DelCateoryTask(model.CateGoryGuid);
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

        mlistview.setOnItemClickListener(this);
        // The result is handled in refresh, which replaces categoryLst and redraws through
        // madapter.
        moaCollectionAction.getCollectCategoryLstTask();

        madapter = new MOACollectAdapter(categoryLst, getActivity());
        mlistview.setAdapter(madapter);
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        Intent intent = new Intent(getActivity(),
                MOACollectCreateCategoryActivity.class);
        // Only an empty "guid" is passed here, with no "categoryguid", name or description, unlike
        // the edit path.
        intent.putExtra("guid", "");
        startActivityForResult(intent, MOACollectionAction.AddCategroyRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the create or edit screen reloads the list; a cancelled screen leaves
        // it unchanged.
        if (requestCode == MOACollectionAction.AddCategroyRequestCode) {
            if (resultCode == RESULT_OK) {
                moaCollectionAction.getCollectCategoryLstTask();
            }
        } else if (requestCode == MOACollectionAction.AddCategroyRequestCode && resultCode == RESULT_OK) {
            moaCollectionAction.getCollectCategoryLstTask();
        }
    }

	@Override
	public void refresh(int what, Object obj) {
		// Progress is hidden for every result id, including ones not matched below.
		hideProgress();
		if (what == MOACollectionAction.GetCollectCategoryLstTaskId) {
			new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
				
				@Override
				public void deal() {
					// Clearing and refilling the same list keeps the adapter's reference to it
					// valid.
					categoryLst.clear();
					categoryLst.addAll(moaCollectionAction
							.getCategoryLstByJson((JsonObject) obj));
					madapter.notifyDataSetChanged();
				}
			}, null, null, null).dealFlow();
		} else if (what == MOACollectionAction.AddFavTaskId) {
			new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
				
				@Override
				public void deal() {
					// RESULT_OK tells the caller the favourite was filed before this picker
					// closes.
					setResult(RESULT_OK);
					finish();					
				}
			}, null, null, null).dealFlow();
			
		}else if(what == MOACollectionAction.DelCategoryTaskId){
			new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
				
				@Override
				public void deal() {
					EpointToast.showShort(getActivity(), "删除成功");
					moaCollectionAction.getCollectCategoryLstTask();
				}
			}, null, null, null).dealFlow();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		MOACollectCategoryInfoModel model = categoryLst.get(arg2);
		if (Flag.equals("1")) {

			String title = "";
			// Names longer than 10 characters are cut: a 14-character name keeps its first 10 and
			// gains "...", giving 13 characters, while names of 10 or fewer pass unchanged.
			if (model.CateGoryName.length() > 10) {
				title = model.CateGoryName.substring(0, 10) + "...";
			}else{
				title = model.CateGoryName;
			}

			Intent intent = new Intent(getActivity(), MOACollectFavActivity.class);
			intent.putExtra("guid", model.CateGoryGuid);
            intent.putExtra("viewtitle", title);
			startActivity(intent);
		} else {
			// In add mode the chosen category and the favourite from the intent go to the add
			// task, and its AddFavTaskId result closes this screen.
			moaCollectionAction.addFaverityTask(model,favModel);
		}
	}
}
