/*
 * Lets the user edit one field of a family member (the name, the age band or the sex), picked by
 * the "action" intent extra, which is compared against layout view ids. The Family entity from the
 * intent is read by initUI to fill the screen, changed in place by the controls, and then sent by
 * onModify. The member's own profile is sent as parameters to the ChangeUserInfo command; any
 * other member is sent as a PUT to a URL whose query string carries the name and age. After a
 * successful save the updated entity is returned with result code 2 and the activity finishes.
 */
package com.garveto.shoesmatching;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.Constant;
import com.app.lib.core.MyAjaxParams;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.ToastUtil;
import com.app.lib.utils.Tools;
import com.app.lib.widget.WheelDialog;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;
import com.garveto.core.Cons;
import com.dralaza.entity.Family;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import net.tsz.afinal.annotation.view.ViewInject;

public class FamilyMemberInfoModifyActivity extends BaseAcvtivity{
	
	@ViewInject(id = R.id.et_user_name_modify)
	EditText et_user_name_modify;
	@ViewInject(id = R.id.layout_user_name)
	RelativeLayout layout_user_name;
	@ViewInject(id = R.id.ll_sex_choose)
	RelativeLayout ll_sex_choose;
	@ViewInject(id = R.id.btn_sex_choose_man)
	ImageView btn_sex_choose_man;
	@ViewInject(id = R.id.btn_sex_choose_women)
	ImageView btn_sex_choose_women;
	@ViewInject(id = R.id.rl_choose_age,click = "showAgeSelected")
	RelativeLayout rl_choose_age;
	
	@ViewInject(id = R.id.txt_title_text)
	TextView txt_title_text;
	@ViewInject(id = R.id.tv_age_view)
	TextView tv_age_view;
	
	@ViewInject(id = R.id.tv_submit,click = "onModify")
	TextView tv_submit;
	
	@ViewInject(id = R.id.iv_delete_btn,click = "onClean")
	ImageView iv_delete_btn;
	@ViewInject(id = R.id.ll_delete_layout,click = "onClean")
	LinearLayout ll_delete_layout;
	
	/**
	 * Holds the view id of the row the caller tapped; initUI, onPostCreate and onModify all branch
	 * on it. A value matching none of the three ids leaves every editor hidden.
	 */
	private int action;
	private Family entity;
	/**
	 * mSelectAge is an index into Cons.age. It is sent to the server as the age category.
	 */
	private int mSelectAge,mSelectSex;
	private boolean sex_man;
	private boolean sex_women;
	private final int showInput = 1;
	private int position;
	private String urlFinger;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RelayoutTool.relayoutViewHierarchy(this,R.layout.activity_modify_family_user_info));
		action = getIntent().getIntExtra("action",0);
		entity = (Family)getIntent().getSerializableExtra(Cons.Family_Entity);
		initUI();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Focus is requested only in the name mode. The keyboard is shown 500 ms later through the
		// handler, once the layout has settled.
		if(entity!=null&&action==R.id.layout_user_name){
			et_user_name_modify.setFocusable(true);
			et_user_name_modify.setFocusableInTouchMode(true);
			et_user_name_modify.requestFocus();
			handler.sendMessageDelayed(handler.obtainMessage(showInput), 500);
		}
	}
	
	private void initUI(){
		if(entity!=null){
			if(action==R.id.layout_user_name){
				et_user_name_modify.addTextChangedListener(textWatcher);
				layout_user_name.setVisibility(View.VISIBLE);
				txt_title_text.setText("名称");
				et_user_name_modify.setText(entity.getMemeberTitle());
				// The stored age is copied so that a name-only edit sends the member's current age
				// back unchanged.
				mSelectAge=entity.getMemeberAge();
			}else if(action==R.id.layout_user_age){
				rl_choose_age.setVisibility(View.VISIBLE);
				txt_title_text.setText("年龄段");
				//年龄存数字
				if(entity.getMemeberAge()>=0&&entity.getMemeberAge()<Cons.age.length){
					mSelectAge=entity.getMemeberAge();
					tv_age_view.setText(Cons.age[entity.getMemeberAge()]);
				}else{
					// An age outside that range falls back to index 2 as the wheel's starting
					// item. tv_age_view stays empty, so onModify refuses to save until the user
					// picks a value.
					mSelectAge=2;
				}
				et_user_name_modify.setText(entity.getMemeberTitle());
				// Opens the wheel dialog straight away, so the user does not have to tap the age
				// row first.
				rl_choose_age.performClick();
			}else if(action==R.id.layout_user_sex){
				ll_sex_choose.setVisibility(View.VISIBLE);
				txt_title_text.setText("性别");
				// Only the two exact strings are recognised. Any other value leaves both sex flags
				// false and the drawables as laid out.
				if("男".equals(entity.getMemeberSex())){
					sex_man=true;
					sex_women=false;
					btn_sex_choose_man.setBackgroundResource(R.drawable.sex_choose_on);
					btn_sex_choose_women.setBackgroundResource(R.drawable.sex_choose_not);
				}else if("女".equals(entity.getMemeberSex())){
					sex_women=true;
					sex_man=false;
					btn_sex_choose_man.setBackgroundResource(R.drawable.sex_choose_not);
					btn_sex_choose_women.setBackgroundResource(R.drawable.sex_choose_on);
				}
			}
		}
	}
	
	/**
	 * Writes the chosen sex straight into the entity, which is where onModify reads it from when
	 * it uploads.
	 */
	public void swichSex(int id){
		switch (id) {
		case R.id.btn_sex_choose_man:
			btn_sex_choose_man.setBackgroundResource(R.drawable.sex_choose_on);
			entity.setMemeberSex("男");
			sex_man=true;
			sex_women=false;
			break;
		case R.id.btn_sex_choose_women:
			btn_sex_choose_women.setBackgroundResource(R.drawable.sex_choose_on);
			entity.setMemeberSex("女");
			sex_women=true;
			sex_man=false;
			break;
		default:
			break;
		}
	}
	
	/*
	 *显示年龄段选择
	 */
    public void showAgeSelected(View v){
        // The wheel starts at mSelectAge. Each scroll stores the new index and updates the label
        // at once, and no confirm step is involved.
        new WheelDialog(this).builder(Cons.age, R.layout.item_pop_item).setCurrentItem(mSelectAge).setCancelable(true)
        .setCanceledOnTouchOutside(true).setOnChangeListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mSelectAge=newValue;
					tv_age_view.setText(Cons.age[newValue]);
				}
		}).show();
    }
    //监听EditText的变化
  	private TextWatcher textWatcher = new TextWatcher() {
  		public void onTextChanged(java.lang.CharSequence s, int start,
  				int before, int count) {
  			// The delete control is shown only when the trimmed text is non-empty. For example, "
  			// " hides it, and so does clearing the field with onClean.
  			if (s != null) {
  				if (s.toString().trim().length() > 0) {
  					iv_delete_btn.setVisibility(View.VISIBLE);
  					ll_delete_layout.setClickable(true);
  				} else {
  					iv_delete_btn.setVisibility(View.INVISIBLE);
  					ll_delete_layout.setClickable(false);
  				}
  			}
  		};

  		public void beforeTextChanged(CharSequence s, int start, int count,
  				int after) {
  		};

  		public void afterTextChanged(Editable s) {
  		};
  	};
  	String userNameEncode="";
	String userName="";
	/**
	 * Runs the checks for the current mode and then uploads. Each failed check shows a toast and
	 * returns before any request is sent.
	 */
	public void onModify(View v){
		if(action==R.id.layout_user_name){
			Tools.hideSoftInput(this);
			// The duplicate check is skipped when the trimmed name equals the current title, so
			// saving an unchanged name is allowed even though isContainSame would match the member
			// itself.
			if(TextUtils.isEmpty(et_user_name_modify.getText())){
				ToastUtil.centreToast(this,"名称不能为空");
				return;
			}else if(!et_user_name_modify.getText().toString().trim().equals(entity.getMemeberTitle())
					&&isContainSame(et_user_name_modify.getText().toString().trim())){
				ToastUtil.centreToast(this,"该名称已存在");
				return;
			}
			
		}else if(action==R.id.layout_user_age){
			if(TextUtils.isEmpty(tv_age_view.getText())){
				ToastUtil.centreToast(this,"年龄不能为空");
				return;
			}
		}
		try {
			// The name is URL-encoded as UTF-8 because it goes into a query string. For example,
			// "a b" becomes "a+b".
			userNameEncode = URLEncoder.encode(et_user_name_modify.getText().toString().trim(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		userName =et_user_name_modify.getText().toString().trim();
		// The member's own profile is saved through a form-parameter command, while other members
		// are saved through the family URL.
		if(entity.isOwn()){
			MyAjaxParams p = new MyAjaxParams();
			p.put("AgeCategory", String.valueOf(mSelectAge));
			//性别以其在Cons.sex中的下标上传
			if(entity != null && !"".equals(entity)){
				String sex = entity.getMemeberSex();
				// Sex is uploaded as its index in Cons.sex. If nothing matches, no "Sex" parameter
				// is sent.
				for(int i=0;i<Cons.sex.length;i++){
					if(sex.equals(Cons.sex[i])){
						p.put("Sex", String.valueOf(i));
						break;
					}
				}
			}
			
			getHttp().sendHttp(getCmd().ChangeUserInfo,p, new AjaxCallbackImpl<String>(null,"修改失败") {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					entity.setMemeberTitle(userName);
					entity.setMemeberAge(mSelectAge);
					// Also updates and stores the signed-in user's age category, so that app-wide
					// user data agrees with the saved profile.
					getApp().getCurrentUser().setAgeCategory(mSelectAge);
					getApp().setUser(getApp().getCurrentUser());
					handler.sendMessage(handler.obtainMessage(Cons.Common_Code,"修改成功"));
					// The caller receives result code 2 and the updated entity under
					// Cons.Family_Entity.
					setResult(2,new Intent().putExtra(Cons.Family_Entity, entity));
					finish();
				}
			});
		}else{
			// The URL has the form UserFamilies/<familyGuid>?memberTitle=<encoded
			// name>&age=<index>. Only the name and the age are sent on this path.
			urlFinger = getCmd().UserFamilies+"/"+entity.getFamilyGuid()+"?memberTitle="+userNameEncode+"&age="+mSelectAge;
			getHttp().sendHttp(Constant.NetArg.put,urlFinger, new AjaxCallbackImpl<String>(null,"修改失败") {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					entity.setMemeberTitle(userName);
					entity.setMemeberAge(mSelectAge);
					handler.sendMessage(handler.obtainMessage(Cons.Common_Code,"修改成功"));
					setResult(2,new Intent().putExtra(Cons.Family_Entity, entity));
					finish();
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	
	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
		switch (msg.what) {
		case showInput:
			// Handles the delayed showInput message that onPostCreate posts, and opens the
			// keyboard for the name field.
			InputMethodManager inputManager = (InputMethodManager)this.et_user_name_modify.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager.showSoftInput(this.et_user_name_modify, 0);
			break;
		default:
			break;
		}
	}
	
    /**
     * 功能：用于清空输入框内容
     */
    public void onClean(View v) {
    	// Setting null empties the field, which also makes the text watcher hide the delete
    	// control.
    	et_user_name_modify.setText(null);
    }
    
    //输入的名称是不是已存在
    private boolean isContainSame(String str){
		// Scans every family held by the app and compares titles exactly and case-sensitively. It
		// returns false when the list is null or empty.
		if(getApp().getFamilies()!=null&&getApp().getFamilies().size()>0){
			for(int i=0;i<getApp().getFamilies().size();i++){
				if(str.equals(getApp().getFamilies().get(i).getMemeberTitle())){
					return true;
				}
			}
		}
		return false;
	}
}
