/*
 * Keeps a local SQLite copy of the organization address book, answers contact lookups from it, and
 * also requests personal groups and address entries from the server. synData clears the OU,
 * part-time and user tables and starts a chain of asynchronous tasks. The OU reply is stored and
 * then triggers the part-time request, whose reply is stored and then triggers paged user
 * requests. Each user page is inserted in its own transaction and progress is broadcast as a
 * fraction, while -1 is broadcast when any reply fails its check. The db field is reassigned by
 * each query method, and the fields currentIndex, synCount and allUserCount carry state from one
 * user page to the next.
 */
package com.quaralia.mobileoa.action;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.HanzhisToPinYin;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOAMyAddressBookModel;
import com.quaralia.mobileoa.model.MOAMyAddressGroupModel;
import com.quaralia.mobileoa.model.MOAOUModel;
import com.quaralia.mobileoa.model.MOASecondOUModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOAAddress_GetAllOUListTask;
import com.quaralia.mobileoa.task.MOAAddress_GetAllSecondTask;
import com.quaralia.mobileoa.task.MOAAddress_GetAllUserListTask;
import com.quaralia.mobileoa.task.MOAMyAddressBookListTask;
import com.quaralia.mobileoa.task.MOAMyAddressGroupListTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MOAContactAction extends MOABaseAction implements
		BaseTask.BaseTaskCallBack
{
	/**
	 * Shared helper; the db field below is overwritten by nearly every method, and the private
	 * set*List methods use whatever handle refresh assigned just before calling them.
	 */
	FrmDBOpenHelper dbHelper = FrmDBOpenHelper.getInstance();
	SQLiteDatabase db;
	/**
	 * Only the OU, part-time and user ids are passed to this class's refresh; the group and book
	 * tasks call back to the activity instead.
	 */
	public static final int GET_ALL_OU_LIST_TASKID = 0x3001;//12289
	public static final int GET_ALL_Second_OU_LIST_TASKID = 0x3006;//12294
	public static final int GET_ALL_USER_LIST_TASKID = 0x3002;//12290
	public static final int GET_MY_GROUP_ADDRESS_TASKID = 0x3003;//12291
	public static final int GET_MY_BOOK_ADDRESS_TASKID = 0x3004;//12292
	/**
	 * Broadcast action carrying a float "Percent" extra: a 0..1 fraction after each stored user
	 * page, or -1 on failure.
	 */
	public static final String BroadCast_SynPercent_Action = "BroadCast_SynPercent_Action";
	/**
	 * Config key holding the time of the last stored user page, formatted yyyy-MM-dd HH:mm:ss.
	 */
	public static final String Key_Syn_Time = "Key_Syn_Time";
	/**
	 * Used only to log how long each stage took, in whole seconds.
	 */
	long startTime;
	long endTime;
	/**
	 * A page that returns exactly this many users makes refresh request the next page; a shorter
	 * page ends the sync.
	 */
	private static final int PageSize = 1000;
	/**
	 * 1-based page index sent as CurrentPageIndex; synData resets it to 1.
	 */
	private int currentIndex = 1;
	private float synPercent;
	/**
	 * Total taken from the first user reply's UserCount; 0 means not yet known.
	 */
	private long allUserCount;
	/**
	 * Running number of users inserted during the current sync, used as the progress numerator.
	 */
	private long synCount;
	
	public MOAContactAction(MOABaseActivity activity)
	{
		super(activity);
	}
	/**
	 * Copies map entries whose keys match declared field names of MOAUserModel, storing each value
	 * as its toString(); keys that are absent or null leave the field at its default, and an
	 * IllegalAccessException is printed and that field skipped.
	 */
	public MOAUserModel getUserModelByMap(HashMap<String, Object> params){
		MOAUserModel user=new MOAUserModel();
		Class<?> cls=user.getClass();
		//获取所有字段属性
		Field[] field=cls.getDeclaredFields();
		for (Field f : field)
        {
            String key = f.getName().toString(); 
            Object redObejct = params.get(key);
            if (redObejct != null)
            {
                Object object = redObejct;
                String value = object.toString();
                try {
					f.set(user, value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
            }
        }
		return user;
	}
	/**
	 * Requests the user's personal groups using the OU and user guids from config; the reply
	 * reaches the activity's callback, where getGroupListByJson can parse it.
	 */
	public void getMyAddressGroup()
	{
		MOAMyAddressGroupListTask task = new MOAMyAddressGroupListTask(
				GET_MY_GROUP_ADDRESS_TASKID,(BaseTask.BaseTaskCallBack) activity);
		task.type="";
		task.BaseOuGuid=FrmDBService.getConfigValue("MOA_KEY_OUGuid");
		task.OwnerUserGuid=FrmDBService.getConfigValue("MOA_KEY_UserGuid");
		task.start();
	}
	
	/**
	 * Returns the first matching row's DisplayName, or "" when no user has that login id.
	 */
	public String getNickNameByLoginId(String loginId){
		db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select DisplayName from MOA_User where LoginID = ?", new String[]{loginId});
    	String nickName = "";
        if(c.moveToNext())
        {
        	nickName = c.getString(0);
        }        
        c.close();
        return nickName;
	}
	
	/**
	 * Requests the personal address entries inside one group; the reply also goes to the activity
	 * and is parsed by getBookListByJson.
	 */
	public void getMyAddressBook(String GroupGuid)
	{
		MOAMyAddressBookListTask task = new MOAMyAddressBookListTask(
				GET_MY_BOOK_ADDRESS_TASKID,(BaseTask.BaseTaskCallBack) activity);
		task.type="";
		task.OwnerUserGuid=FrmDBService.getConfigValue("MOA_KEY_UserGuid");
		task.GroupGuid=GroupGuid;
		task.BaseOuGuid=FrmDBService.getConfigValue("MOA_KEY_OUGuid");
		task.start();
	}

	/**
	 * Parses UserArea.GroupList entries under the "GroupInfo" key; when GroupList is absent or not
	 * an array, or parsing throws, the empty list is returned.
	 */
	public ArrayList<MOAMyAddressGroupModel> getGroupListByJson(
			JsonObject json)
	{
		ArrayList<MOAMyAddressGroupModel> groupList=new ArrayList<MOAMyAddressGroupModel>();
		JsonObject DocumentArea=json.get("UserArea").getAsJsonObject();
		try{
			if(DocumentArea.get("GroupList") instanceof JsonArray){
				groupList = JsonUtil.DocumentJson(DocumentArea.getAsJsonArray("GroupList"),
					MOAMyAddressGroupModel.class,"GroupInfo");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return groupList;
	}

	/**
	 * Parses UserArea.UserList entries under "UserInfo"; any parsing exception yields an empty
	 * list.
	 */
	public ArrayList<MOAMyAddressBookModel> getBookListByJson(
			JsonObject json)
	{
		ArrayList<MOAMyAddressBookModel> bookList=new ArrayList<MOAMyAddressBookModel>();
		JsonObject DocumentArea=json.get("UserArea").getAsJsonObject();
		try{
			bookList = JsonUtil.DocumentJson(DocumentArea.getAsJsonArray("UserList"),
				MOAMyAddressBookModel.class, "UserInfo");
		}catch(Exception e){
			bookList=new ArrayList<MOAMyAddressBookModel>();
		}
		return bookList;
	}

	/**
	 * Turns groups and entries into maps using the same "type" values and keys as the local rows,
	 * so they can be shown like getAllUserByOuGuid results; the list may hold only
	 * MOAMyAddressGroupModel or MOAMyAddressBookModel elements, since anything else is cast to the
	 * book model.
	 */
	public ArrayList<HashMap<String, Object>> getMyAddressBookList(
			ArrayList<?> bookOrGroupList)
	{
		ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();

		for (Object bookOrGroup : bookOrGroupList)
		{
			HashMap<String, Object> item = new HashMap<String, Object>();
			if (bookOrGroup instanceof MOAMyAddressGroupModel)
			{
				MOAMyAddressGroupModel group = (MOAMyAddressGroupModel) bookOrGroup;
				item.put("type", "ou");
				item.put("OUName", group.GroupName);
				item.put("OUGuid", group.GroupGuid);
			}
			else
			{
				MOAMyAddressBookModel book = (MOAMyAddressBookModel) bookOrGroup;
				item.put("type", "user");
				item.put("OUName", "");
				item.put("Title", "");
				item.put("DisplayName", book.ObjectName);
				item.put("UserGuid", book.ObjectGuid);
			}
			resultList.add(item);
		}
		return resultList;
	}

/************************获取本地数据**************************/
	
/*************base方法***************************/
	/**
	 * 获取本地某组织下的子组织、用户及兼职人员
	 */
	public ArrayList<HashMap<String, Object>> getAllUserByOuGuid(String ouGuid)
	{
		// Result order: child OUs first, then users whose home OU is ouGuid, then part-time
		// members assigned to it.
		ArrayList<HashMap<String, Object>> arrays = new ArrayList();
		db = dbHelper.getWritableDatabase();
		//获取子组织
    	Cursor c = db.rawQuery("select * from MOA_OU where ParentOUGuid= ?", new String[]{ouGuid});
    	String[] columnNames = c.getColumnNames();
        while(c.moveToNext())
        {
        	HashMap<String,Object> params = new HashMap<String,Object>();
        	params.put("type", "ou");
        	for(String s : columnNames){
        		// Every column becomes a string value keyed by its column name.
        		params.put(s, c.getString(c.getColumnIndex(s)));
        	}
            arrays.add(params);
        }       
        c.close();
        c = db.rawQuery("select * from MOA_User where OUGuid = ?", new String[]{ouGuid});
        columnNames = c.getColumnNames();
        while(c.moveToNext())
        {
        	HashMap<String,Object> params = new HashMap<String,Object>();
        	params.put("type", "user");
        	for(String s : columnNames){
        		params.put(s, c.getString(c.getColumnIndex(s)));
        	}
        	// One extra query per user to fill OUName from the user's own OUGuid.
        	params.put("OUName", getOuNameByOuGuid(params.get("OUGuid").toString()));
            arrays.add(params);
        }
        c.close();
        //从兼职表中获取兼职人员
        c = db.rawQuery("select * from MOA_PartTimeJober where OUGuid = ?", new String[]{ouGuid});
        ArrayList<String> partTimeJobs = new ArrayList<String>();
        while(c.moveToNext())
        {
        	partTimeJobs.add(c.getString(c.getColumnIndex("UserGuid")));
        }
        c.close();
        // Part-time members are loaded by guid, so their OUName comes from their home OU rather
        // than from ouGuid.
        for(String s: partTimeJobs){
        	HashMap<String, Object> user = getUserDetailByGuid(s);
        	user.put("OUName", getOuNameByOuGuid(user.get("OUGuid").toString()));
        	arrays.add(user);
        }
        return arrays;
	}
	
	/**
	 * Returns an empty map when no row matches; OUName is set to "" so callers fill it themselves.
	 */
	public HashMap<String,Object> getUserDetailByGuid(String userGuid){
		db = dbHelper.getWritableDatabase();
		HashMap<String,Object> params = new HashMap<String,Object>();
		Cursor c = db.rawQuery("select * from MOA_User where UserGuid = ?", new String[]{userGuid});
		String[] columnNames = c.getColumnNames();
        while(c.moveToNext())
        {
        	params.put("type", "user");
        	for(String s : columnNames){
        		params.put(s, c.getString(c.getColumnIndex(s)));
        	}
        	params.put("OUName", "");
        }
        c.close();
        return params;
	}
	
	/**
	 * Returns "" when no OU matches; with several matches the last row wins.
	 */
	public String getOuNameByOuGuid(String ouGuid){
		db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select OUName from MOA_OU where OUGuid= ?" , new String[]{ouGuid});
    	String ouName = "";
        while(c.moveToNext())
        {
        	ouName = c.getString(0);
        }        
        c.close();
        return ouName;
	}
	/**
	 * Every local user, each with OUName looked up separately.
	 */
	public ArrayList getAllUser(){
		ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String,Object>>();
		db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from MOA_User", null);
		String[] columnNames = c.getColumnNames();
		while(c.moveToNext())
		{
			HashMap<String, Object> user = new HashMap<String, Object>();
			user.put("type", "user");
			for(String s : columnNames){
        		user.put(s, c.getString(c.getColumnIndex(s)));
        	}
			user.put("OUName", getOuNameByOuGuid(user.get("OUGuid").toString()));
			users.add(user);
		}
		c.close();
		return users;
	}
	public ArrayList getUserByKeyWord(String keyWord){
		ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String,Object>>();
		db = dbHelper.getWritableDatabase();
		// The keyword is wrapped in % on both sides for five columns, so "zs" matches NamePYShou
		// "zsan"; the values are bound as parameters, not spliced into the SQL.
		Cursor c = db.rawQuery("select * from MOA_User where DisplayName like ? or NamePYShou like ? or"
				+ " Mobile like ? or TelephoneOffice like ? or ShortMobile like ?", new String[]{"%"+keyWord+"%","%"+keyWord+"%","%"+keyWord+"%","%"+keyWord+"%","%"+keyWord+"%"});
		String[] columnNames = c.getColumnNames();
		while(c.moveToNext())
		{
			HashMap<String, Object> user = new HashMap<String, Object>();
			user.put("type", "user");
			for(String s : columnNames){
        		user.put(s, c.getString(c.getColumnIndex(s)));
        	}
			user.put("OUName", getOuNameByOuGuid(user.get("OUGuid").toString()));
			users.add(user);
		}
		c.close();
		return users;
	}
	/**
	 * Tables are emptied before any data arrives, so local lookups return nothing until pages are
	 * stored; only the OU request starts here, and the later stages are chained through refresh.
	 */
	public void synData(){
		db = dbHelper.getWritableDatabase();
		db.delete("MOA_OU", null, null);
		db.delete("MOA_User", null, null);
		db.delete("MOA_PartTimeJober", null, null);
		currentIndex = 1;
		synCount = 0;
		allUserCount = 0;
		getAllOUList();
	}
	/**
	 * True when at least one user row exists locally.
	 */
	public boolean hasSynData(){
		db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from MOA_User", null);
		boolean hasUser = c.moveToNext();
		c.close();
		return hasUser;
	}
	
/*************OU方法***************************/
	//请求OU列表数据
    private void getAllOUList(){
    	startTime = System.currentTimeMillis();
    	MOAAddress_GetAllOUListTask task = new MOAAddress_GetAllOUListTask(GET_ALL_OU_LIST_TASKID, this);
    	task.start();
    }
    //插入OU列表数据入db
    private void setOuList(ArrayList<MOAOUModel> ouList){
    	// One transaction for the whole batch; db must already have been assigned by refresh.
    	db.beginTransaction();
    	for(MOAOUModel ouModel : ouList){
    		ContentValues values = new ContentValues();
    		values.put("OUGuid", ouModel.OUGuid);
    		values.put("OUName", ouModel.OUName);
    		values.put("ParentOUGuid", ouModel.ParentOUGuid);
    		values.put("HasChildOu", ouModel.HasChildOu);
    		values.put("HasChildUser", ouModel.HasChildUser);
    		values.put("OrderNum", ouModel.OrderNum);
    		values.put("NamePYShou", ouModel.NamePYShou);
    		values.put("Mark", ouModel.Mark);
    		db.insert("MOA_OU", null, values);
    	}
        db.setTransactionSuccessful();
        db.endTransaction();
        endTime = System.currentTimeMillis();
        // Integer division: 2500 ms logs as 2s.
        Log.i("contactsync","synOuList用时time="+(endTime-startTime)/1000+"s");
    }
	
/*************Second方法***************************/
    //请求兼职人员数据
    private void getSecondOuList(){
    	startTime = System.currentTimeMillis();
    	MOAAddress_GetAllSecondTask task = new MOAAddress_GetAllSecondTask(GET_ALL_Second_OU_LIST_TASKID, this);
    	task.start();
    }
    //插入兼职人员数据入DB
    private void setSecondOuList(ArrayList<MOASecondOUModel> secondOuList){
    	// Same batch pattern as setOuList, writing part-time assignments linked by UserGuid and
    	// OUGuid.
    	db.beginTransaction();
    	for(MOASecondOUModel secondOU : secondOuList){
    		ContentValues values = new ContentValues();
    		values.put("OUGuid", secondOU.OUGuid);
    		values.put("OrderNumber", secondOU.OrderNumber);
    		values.put("Tel", secondOU.Tel);
    		values.put("Title", secondOU.Title);
    		values.put("UserGuid", secondOU.UserGuid);
    		values.put("User_OrderNumber", secondOU.User_OrderNumber);
    		db.insert("MOA_PartTimeJober", null, values);
    	}
        db.setTransactionSuccessful();
        db.endTransaction();
        endTime = System.currentTimeMillis();
        Log.i("contactsync","synSecondOuList用时time="+(endTime-startTime)/1000+"s");
    }
    
/*************user方法***************************/
    //请求用户列表数据
    private void getAllUserList(){
    	startTime = System.currentTimeMillis();
    	MOAAddress_GetAllUserListTask task = new MOAAddress_GetAllUserListTask(GET_ALL_USER_LIST_TASKID, this);
    	// The page index is sent as a string; the page size is always 1000.
    	task.CurrentPageIndex = String.valueOf(currentIndex);
    	task.PageSize = PageSize;
    	task.start();
    }
    //插入用户列表数据入DB
    private void setUserList(ArrayList<MOAUserModel> userList){
    	db.beginTransaction();
    	for(MOAUserModel user : userList){
    		ContentValues values = new ContentValues();
    		values.put("UserGuid", user.UserGuid);
    		values.put("LoginID", user.LoginID);
    		values.put("DisplayName", user.DisplayName);
    		values.put("OUGuid", user.OUGuid);
    		values.put("OrderNumber", user.OrderNumber);
    		values.put("Title", user.Title);
    		values.put("TelephoneOffice", user.TelephoneOffice);
    		values.put("TelephoneHome", user.TelephoneHome);
    		values.put("Mobile", user.Mobile);
    		values.put("Email", user.Email);
    		values.put("Sex", user.Sex);
    		values.put("Fax", user.Fax);
    		values.put("PostalAddress", user.PostalAddress);
    		values.put("PostalCode", user.PostalCode);
    		values.put("PhotoUrl", user.PhotoUrl);
    		values.put("Description", user.Description);
    		values.put("ShortMobile", user.ShortMobile);
    		values.put("QQNumber", user.QQNumber);
    		values.put("NTXExtNumber", user.NTXExtNumber);
    		//由显示名生成拼音首字母，转换失败时置空
    		try {
    			user.NamePYShou = HanzhisToPinYin.cn2FirstSpell(user.DisplayName);
    		} catch (Exception e) {
    			user.NamePYShou = "";
    		}
    		values.put("NamePYShou", user.NamePYShou);
    		values.put("SequenceId", user.SequenceId);
    		values.put("Mark", user.Mark);
    		db.insert("MOA_User", null, values);
    	}
        db.setTransactionSuccessful();
        db.endTransaction();
        endTime = System.currentTimeMillis();
        Log.i("contactsync","synUserList用时time="+(endTime-startTime)/1000+"s");
    }
    
	/**
	 * Runs the sync chain; each successful stage stores its data before requesting the next, so
	 * the order is always OU, part-time, then user pages.
	 */
	@Override
	public void refresh(int taskId, Object info)
	{
		//同步OU列表数据
		if(taskId==GET_ALL_OU_LIST_TASKID){
			// A false check broadcasts -1 and stops the chain at this stage.
			if (MOACommonAction.checkReturn(info, true, activity))
            { 
				JsonObject jsonObj = (JsonObject) info;
				JsonObject documentArea = jsonObj.get("UserArea").getAsJsonObject();
				JsonArray OUInfoList = documentArea.get("OuList").getAsJsonArray();
				ArrayList<MOAOUModel> ouList = JsonUtil.DocumentJson(OUInfoList,MOAOUModel.class, "OuInfo");
				db = dbHelper.getWritableDatabase();
				setOuList(ouList);
				getSecondOuList();
            }else{
            	sendFailBroadcast();
            }
		}else if(taskId==GET_ALL_Second_OU_LIST_TASKID){
			//同步兼职人员数据
			if (MOACommonAction.checkReturn(info, true, activity))
            { 
				// Unlike the other two stages, this reply is parsed through
				// MOACommonAction.getListDataFromJson rather than by reading UserArea directly.
				ArrayList<MOASecondOUModel> secondOuList =
						(ArrayList<MOASecondOUModel>) MOACommonAction.getListDataFromJson(info, MOASecondOUModel.class);
				Log.i("contactsync","secondOuList.size="+secondOuList.size());
				db = dbHelper.getWritableDatabase();
				setSecondOuList(secondOuList);
				getAllUserList();
            }else{
            	sendFailBroadcast();
            }
		}
		//同步用户列表信息
		if(taskId==GET_ALL_USER_LIST_TASKID){
			if (MOACommonAction.checkReturn(info, true, activity))
            { 
				JsonObject jsonObj = (JsonObject) info;
				JsonObject documentArea = jsonObj.get("UserArea").getAsJsonObject();
				JsonArray userList = documentArea.get("UserList").getAsJsonArray();
				String userCount = jsonObj.get("UserArea").getAsJsonObject().get("UserCount").getAsString();
				//首次返回时记录用户总数
				if(allUserCount==0 && userCount!=null && !"".equals(userCount)){
					allUserCount = Long.parseLong(userCount);
				}
				ArrayList<MOAUserModel> user_list = JsonUtil.DocumentJson(userList,
						MOAUserModel.class, "UserInfo");
				db = dbHelper.getWritableDatabase();
				setUserList(user_list);
				// With 2500 users, pages return 1000, 1000 and 500; the third page is shorter, so
				// paging stops and MQTT starts instead of another request.
				if(user_list.size()==PageSize){
					currentIndex++;
					getAllUserList();
				}else{
					//全部同步完毕再初始化Mqtt
					FrmMqttService.startMqttService(activity);
				}
				//按已同步用户数与用户总数计算同步进度
				synPercent = ((float)(synCount+=user_list.size()) / (allUserCount*1.0f));
				Log.i("contactsync", "同步进度＝"+synPercent);
				//记录同步时间
				FrmDBService.setConfigValue(Key_Syn_Time, DateUtil.convertDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
				Intent intent = new Intent();
				intent.setAction(BroadCast_SynPercent_Action);
				intent.putExtra("Percent", synPercent);
				// Sent after the next page request has already started, since that request runs
				// asynchronously.
				activity.sendBroadcast(intent);
            }else{
            	sendFailBroadcast();
            }
		}
	}
	/**
	 * Uses the same action as progress, with -1 as the failure value.
	 */
	private void sendFailBroadcast(){
		Intent intent = new Intent();
		intent.setAction(BroadCast_SynPercent_Action);
		intent.putExtra("Percent", -1f);
		activity.sendBroadcast(intent);
	}

	/**
	 * Returns the first matching row's UserGuid, or "" when the login id is unknown.
	 */
	public String getUserGuidByLoginId(String loginId){
		db = dbHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from MOA_User where LoginID = ?", new String[]{loginId});
    	String userGuid = "";
        if(c.moveToNext())
        {
        	userGuid = c.getString(c.getColumnIndex("UserGuid"));
        }        
        c.close();
        return userGuid;
	}
	
}
