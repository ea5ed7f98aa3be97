/*
 * A vertical layout that shows entries as wrapping rows of tappable name chips, with one EditText
 * always kept as its last child. Typed text becomes a new entry on Enter, on Space, or when the
 * EditText loses focus. Delete on an empty EditText removes the last chip, or every selected chip
 * when the key comes to the container itself. Entries live in usersData and in three parallel
 * guid, name and dp lists that must stay index-aligned. The constructing Context must be an
 * Activity implementing EpointEditTextCallBack. The row height must be known through
 * setLayoutParams or setmHeight before entries are laid out.
 */
package com.quaralia.mobileoa.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.core.utils.DensityUtil;

import java.util.ArrayList;

public class EpointEditTextView extends LinearLayout implements View.OnKeyListener, View.OnFocusChangeListener{

	int textSize = 13;
	int cursorWidth = 2;
	/**
	 * Scaled by the display density in getCursorHeight, so a value of 30 becomes 60 on a density
	 * of 2.
	 */
	int CursorHeight = 30;
	public String EETTAG="";
	public boolean isKeyBoardShow=false;
	public boolean isFocuse=false;
	InputMethodManager imm;
	Context context;
	EditText editText;
	private int mScreenWidth;
	/**
	 * Height of a single chip row. The layout height is reset to this value and grows by it for
	 * each wrapped row.
	 */
	private int mHeight;
	/**
	 * Set to this in init. It is the view that chip taps and onTouchUp refocus, and the view
	 * passed to the removal callback.
	 */
	EpointEditTextView currEditTextView;
	/**
	 * Set on ACTION_DOWN only when the EditText is empty. The matching Delete ACTION_UP consumes
	 * it, so a backspace that empties the text does not also delete a chip.
	 */
	private boolean canDel;
	ArrayList<EpointEditInfo> usersData;
	public EpointEditTextCallBack deletPeronCallback;
	float density;
	
	private ArrayList<String> guidList;
	private ArrayList<String> nameList;
	private ArrayList<String> dpList;
	
	/**
	 * obj holds the entry's index in the list at the time it was built.
	 */
	public class EpointEditInfo{
		public String name;
		public String id;
		public Object obj;
		
	}
	public EpointEditTextView(Context context) {
		super(context);
		this.context=context;
		// These casts throw ClassCastException unless the Context implements
		// EpointEditTextCallBack; init likewise requires an Activity.
		deletPeronCallback = ((EpointEditTextCallBack)context);
		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	public EpointEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		deletPeronCallback = ((EpointEditTextCallBack)context);
		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	public EpointEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;	
		deletPeronCallback = ((EpointEditTextCallBack)context);
		setOrientation(LinearLayout.VERTICAL);
		init();
	}
	
	private void init(){
		setOnKeyListener(this);
	
		usersData = new ArrayList<EpointEditInfo>();
		
		DisplayMetrics metrics = new DisplayMetrics();  
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		mScreenWidth = metrics.widthPixels;           //屏幕宽（像素，如：480px）    
		
		imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// The container itself is made focusable, so it can take key events that onKey receives
		// with v equal to this view.
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		currEditTextView=this;
		editText = new EditText(context);
	
		editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		editText.setOnKeyListener(this);
		editText.setFocusable(true);
		editText.requestFocus();
		editText.setFocusableInTouchMode(true);
		
		editText.setOnFocusChangeListener(this);
		addView(editText);
		
	}

	public void setVisible(boolean visible){
		editText.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Pairs names and guids by index, so guidList must be at least as long as nameList. The three
	 * lists are kept by reference, which means later adds and removes change the caller's lists as
	 * well.
	 */
	public void setUsers(ArrayList<String> nameList, ArrayList<String> guidList,ArrayList<String> dplist){
		usersData.clear();
		this.guidList = guidList;
		this.nameList = nameList;
		this.dpList = dplist;
		for (int i = 0; i < nameList.size(); i++) {
			
			EpointEditInfo epointEditInfo = new EpointEditInfo();
			epointEditInfo.name = nameList.get(i);
			epointEditInfo.id = guidList.get(i);
			epointEditInfo.obj = i;
			usersData.add(epointEditInfo);
			
		}
		setUsers(usersData);
	}
	
	/**
	 * Rebuilds all children. It detaches the trailing EditText, clears the layout, lays the chips
	 * out in rows, and re-attaches the same EditText at the end.
	 */
	private void setUsers(final ArrayList<EpointEditInfo> usersData){
		
		EditText botttom_editText=null;
		
		if(getChildCount()>=1){
			
			// The existing EditText is kept aside so that it survives removeAllViews below and
			// keeps its listeners.
			if (EditText.class.getName().equals(getChildAt(getChildCount()-1).getClass().getName())) {
				botttom_editText=(EditText)getChildAt(getChildCount()-1);
				removeViewAt(getChildCount()-1);
			}
			if(getChildCount()>=1)
				((LinearLayout)getChildAt(getChildCount()-1)).removeAllViews();
		}

		
		
		removeAllViews();

		LinearLayout layout=new LinearLayout(context);
		
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int padding=DensityUtil.dip2px(context, 5);
		int margin=DensityUtil.dip2px(context, 3);
		addView(layout);
		int line=0;
		int getTextLen=0;
		// Starts at one row; each wrap below adds another mHeight.
		getLayoutParams().height=mHeight;
		for (int i = 0; i < this.usersData.size(); i++) {
			
			EpointEditInfo users=this.usersData.get(i);
			LinearLayout linearLayout=new LinearLayout(context);
			TextView textView=new TextView(context);
			textView.setText(users.name);
			textView.setClickable(true);
			// Tag "0" means unselected and "1" means selected. delUserView removes only chips
			// tagged "1".
			textView.setTag("0");
			textView.setBackgroundResource(com.quaralia.frame.R.drawable.moa_username_bg);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("0".equals(v.getTag())){
						v.setBackgroundResource(com.quaralia.frame.R.drawable.moa_username_selected_bg);
						v.setTag("1");
					}
					else{
						v.setBackgroundResource(com.quaralia.frame.R.drawable.moa_username_bg);
						v.setTag("0");
					}
					currEditTextView.requestFocus();
					imm.showSoftInput(currEditTextView,InputMethodManager.SHOW_FORCED);
					currEditTextView.isKeyBoardShow = true;
				}
			});
			textView.setTextSize(textSize);
			textView.setSingleLine(true);
			textView.setEnabled(true);
			textView.setTextColor(Color.BLACK);
			linearLayout.setPadding(padding, margin, padding, margin);
			
			TextPaint paint = textView.getPaint();  
			linearLayout.addView(textView);
			
			float len=paint.measureText(users.name);
			
			Log.i("len", len+"");
			// Each chip adds its text width plus dip2px of ten times its position in the row. With
			// the conversion taken as 1:1, widths 100 and 120 sum to 110 and then 250. The row
			// wraps once the sum passes the width minus dip2px(55).
			getTextLen+=len+DensityUtil.dip2px(context, ++line*10);
			if(getTextLen>getmWidth()-DensityUtil.dip2px(context, 55)){
				 // 超出宽度则换到新的一行
				 getLayoutParams().height+=mHeight;
				 layout=new LinearLayout(context);
				 layout.setGravity(Gravity.CENTER_VERTICAL);
				 layout.addView(linearLayout);
				 addView(layout);
				 // The wrapped chip opens the new row with its width plus a raw 10, and line
				 // restarts at 1, so the next chip adds dip2px(20).
				 getTextLen=0; line=1; getTextLen+=len+10; continue;
			}
			layout.addView(linearLayout);
			
		}
		if(usersData.size()==0)
			getLayoutParams().height=mHeight;
		
		if(botttom_editText==null)
			botttom_editText=editText;
		  // Clears the input, so committed text is not left showing beside its new chip.
		  botttom_editText.setText("");
		addView(botttom_editText);
	}
	
	/**
	 * Returns early if the touched view has the current view's id. Otherwise it focuses this view
	 * and shows the keyboard only when the previous current view had not recorded it as shown. It
	 * then clears that flag and makes this view current.
	 */
	public void onTouchUp(View view) {  
		
		if(currEditTextView!=null&&currEditTextView.getId()==view.getId())return;

		if(currEditTextView==null)
		{ 
			//聚焦
			isFocuse = true;
			//输入框内容没变，不会触发改变事件
			requestFocus();
			// 显示键盘  
			imm.showSoftInput(EpointEditTextView.this,0);
			currEditTextView=this;
			editText.setFocusable(true);
			editText.requestFocus();
			editText.setFocusableInTouchMode(true);
		}
		else {
			requestFocus();
			//判断键盘显示与否
			if(!currEditTextView.isKeyBoardShow){
				// 显示键盘  
				imm.showSoftInput(EpointEditTextView.this,0);
				isFocuse = true;
			}
			else{ 
				isFocuse = true;
				isKeyBoardShow = true;
			}
			//重置状态
			currEditTextView.isKeyBoardShow = false;
			currEditTextView=this;
			editText.setFocusable(true);
			editText.requestFocus();
			editText.setFocusableInTouchMode(true);
		   
		} 
		  
	}
	
	public void setTextSize(int textSize){
		this.textSize=textSize;
	}
	
	public int getCursorWidth() {
		return cursorWidth;
	}
	
	public void setCursorWidth(int cursorWidth) {
		this.cursorWidth = cursorWidth;
	}
	
	public int getCursorHeight() {
		return (int) (CursorHeight*density);
	}
	
	public void setCursorHeight(int cursorHeight) {
		CursorHeight = cursorHeight;
	}
	
	/**
	 * With MATCH_PARENT (-1), the measured width is used, or the screen width while nothing is
	 * measured yet (0). Any other value is returned as the layout width.
	 */
	private int getmWidth(){
		if(getLayoutParams().width==-1){

			if(getWidth()==0)
				return mScreenWidth;
			
			return getWidth();
		}
		return getLayoutParams().width;
	}
	
	public int getmHeight() {
		return mHeight;
	}
	
	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	@Override  
    protected void onLayout(boolean changed, int l, int t, int r, int b) {  
        super.onLayout(changed, l, t, r, b);  
        
    }
	
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// Only the first params seen fix the row height, unless setmHeight has already set a
		// nonzero value.
		if(mHeight==0)
			mHeight=params.height;
	}
	
	/**
	 * Back ACTION_UP is handed to super and left unhandled. On ACTION_DOWN, keys other than
	 * Delete, Enter and Space on the EditText return false and reach normal text handling, and so
	 * does Delete while text remains. Keys the container receives are handled only for Delete.
	 * Returning true at the end consumes the key, so Enter and Space never enter the text.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_UP&&keyCode==KeyEvent.KEYCODE_BACK){
			super.onKeyUp(keyCode, event);
			return false;
		}
		
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(v!=editText&&keyCode!=KeyEvent.KEYCODE_DEL){
				return false;
			}
			if(v==editText&&keyCode!=KeyEvent.KEYCODE_DEL&&keyCode!=KeyEvent.KEYCODE_ENTER&&keyCode!=KeyEvent.KEYCODE_SPACE){
				return false;
			}
			if((keyCode == KeyEvent.KEYCODE_BACK)||(!TextUtils.isEmpty(editText.getText()) && keyCode == KeyEvent.KEYCODE_DEL)){
				return false;
			}
		}
		
		if(((v==EpointEditTextView.this)||(v==editText&&TextUtils.isEmpty(editText.getText())))){
			
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if(TextUtils.isEmpty(editText.getText()))
					canDel = true;
				else 
					canDel = false;

			}
			
			if(event.getAction() == KeyEvent.ACTION_UP&&keyCode == KeyEvent.KEYCODE_DEL){
				if ( canDel ){
					delUserView(v);
					canDel = false;
				}
			}
		}
		
		if(v==editText&&(keyCode == KeyEvent.KEYCODE_ENTER||keyCode == KeyEvent.KEYCODE_SPACE)){
			// The focus listener is detached while the rebuild below moves the EditText. This
			// stops a focus loss from committing the same text a second time through
			// onFocusChange.
			editText.setOnFocusChangeListener(null);
			String bldw=editText.getText().toString();
			if(!TextUtils.isEmpty(bldw)){
				EpointEditInfo epointEditInfo = new EpointEditInfo();
				// Typed text serves as both name and id. An empty dp string is added so that all
				// four lists keep the same length.
				epointEditInfo.obj=usersData.size();
				epointEditInfo.name=bldw;
				epointEditInfo.id=bldw;
				usersData.add(epointEditInfo);
				
				if(nameList==null) nameList = new ArrayList<String>();
				nameList.add(bldw);
				if(dpList==null) dpList = new ArrayList<String>();
				dpList.add("");
				if(guidList==null) guidList = new ArrayList<String>();
				guidList.add(bldw);
				
				// usersData, just extended, is cleared and rebuilt from the lists here, with obj
				// renumbered by index.
				setUsers(nameList,guidList,dpList);
			}
			editText.setOnFocusChangeListener(this);
		}
		return true;
	}

	/**
	 * From the EditText, this drops the last chip in the row just before the EditText and the last
	 * element of each list. From the container, it removes every chip tagged "1" and then notifies
	 * the callback.
	 */
	private void delUserView(View view){
		if(view==editText){
			// getChildAt returns null when no row precedes the EditText, and the null check covers
			// that.
			LinearLayout ll=(LinearLayout)this.getChildAt(getChildCount()-2);
			if(ll!=null&&ll.getChildCount()>0){
				ll.removeViewAt(ll.getChildCount()-1);
				
				if(ll.getChildCount()==0) removeView(ll);
				
				if(this.usersData.size()>0 )
				{	
					this.usersData.remove(this.usersData.size()-1);
					this.guidList.remove(this.guidList.size()-1);
					this.nameList.remove(this.nameList.size()-1);
					this.dpList.remove(this.dpList.size()-1);
				}
	
			}
		}else{

			if(getChildCount()>1){
				
				currEditTextView=this;
				//匹配子控件	
				for(int i=0;i<getChildCount()-1;i++){
					LinearLayout ll=(LinearLayout)getChildAt(i);
					for(int j=0;j<ll.getChildCount();j++){
						LinearLayout chlid_ll=(LinearLayout)ll.getChildAt(j);
						if(chlid_ll.getChildCount()>0&&"1".equals(chlid_ll.getChildAt(0).getTag())){
							
							int index=j;
							// The flat list index is the chip's position plus the chip counts of
							// earlier rows. For example, rows of 3 and 2 chips with a selected
							// chip at j=1 in row 1 give index 4.
							for(int k=0;k<i;k++) index+=((LinearLayout)getChildAt(k)).getChildCount();
							ll.removeView(chlid_ll);
							this.usersData.remove(index);
							this.guidList.remove(index);
							this.nameList.remove(index);
							this.dpList.remove(index);
							// The row scan restarts after each removal, because removing a chip
							// shifts the positions after it.
							j=-1;
						}	
					}
					
					if(ll.getChildCount()==0){
						removeView(ll);
						// Dropping an empty row shifts the row indices, so the outer scan restarts
						// from the first row.
						i=-1;
					}
					
				}
				deletPeronCallback.removeUser(currEditTextView);
		
			}
		}
	
	}
	
	public void DelAllUsers(){
		// This also removes the EditText. The next setUsers call finds no EditText child and
		// re-adds the editText field.
		currEditTextView.removeAllViews();
		this.usersData.clear();
		this.guidList.clear();
		this.nameList.clear();
		this.dpList.clear();
	}
	
	/**
	 * Each id is followed by ";", so entries a and b give "a;b;", and no entries give "".
	 */
	public String getUserIds(){
		StringBuffer sb=new StringBuffer();
		for (int i = 0; i < usersData.size(); i++) {
			sb.append(usersData.get(i).id);
			sb.append(";");
		}
		return sb.toString();
	}
	
	public String getNames(){
		StringBuffer sb=new StringBuffer();
		
		for (int i = 0; i < usersData.size(); i++) {
			sb.append(usersData.get(i).name);
			sb.append(";");
		}
		return sb.toString();
		
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made by the caller show up in
	 * getUserIds and getNames.
	 */
	public ArrayList<EpointEditInfo> getDatas(){
		return usersData;
	}
	
	
	
	public ArrayList<String> getGuidList() {
		return guidList; 
	} 
	
	public ArrayList<String> getNameList() {
		return nameList; 
	}
	public ArrayList<String> getDpList() {
		return dpList; 
	}

	/**
	 * Called after selected chips have been removed through a Delete key sent to the container.
	 */
	public interface EpointEditTextCallBack{
		void removeUser(EpointEditTextView currEditTextView);
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		
		//EditText失去焦点，则添加到字段控件中
		if(view==editText&&!hasFocus){
			String bldw=((EditText)view).getText().toString();
			if(!TextUtils.isEmpty(bldw)){
				EpointEditInfo epointEditInfo = new EpointEditInfo();
				epointEditInfo.obj=usersData.size();
				epointEditInfo.name=bldw;
				epointEditInfo.id=bldw;
				usersData.add(epointEditInfo);
				
				if(nameList==null) nameList = new ArrayList<String>();
				nameList.add(bldw);
				if(dpList==null) dpList = new ArrayList<String>();
				dpList.add("");
				if(guidList==null) guidList = new ArrayList<String>();
				guidList.add(bldw);
				
				setUsers(nameList,guidList,dpList);
			}
		}
		
	}
	
}
