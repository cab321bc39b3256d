/*
 * Shows one family member's name, sex and age, taken from a list passed in the starting Intent at
 * a given position. Tapping the name or age row opens FamilyMemberInfoModifyActivity with the
 * member and waits for a result. An accepted result refreshes the views, replaces the list entry
 * and stores the whole list on the app object. Back always finishes with result code 2, whether or
 * not anything changed.
 */
package com.garveto.shoesmatching;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lib.utils.RelayoutTool;
import com.app.lib.widget.WheelDialog;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;
import com.garveto.core.Cons;
import com.dralaza.entity.Family;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import net.tsz.afinal.annotation.view.ViewInject;

public class FamilyMemberInfoActivity extends BaseAcvtivity {
	private ArrayList<Family> dateSource;
	/**
	 * Request code 3 is used for every edit launch. Result code 2 is both the code accepted back
	 * from the editor and the code this screen returns on back.
	 */
	private int rquestCode = 3;
	private int result = 2;
	/**
	 * The click attribute routes taps to onActionModify by method name. The sex row below declares
	 * no click handler.
	 */
	@ViewInject(id = R.id.layout_user_name, click = "onActionModify")
	RelativeLayout layout_user_name;
	@ViewInject(id = R.id.layout_user_sex)
	RelativeLayout layout_user_sex;
	@ViewInject(id = R.id.layout_user_age, click = "onActionModify")
	RelativeLayout layout_user_age;

	@ViewInject(id = R.id.et_user_name)
	TextView et_user_name;
	@ViewInject(id = R.id.et_user_sex)
	TextView et_user_sex;
	@ViewInject(id = R.id.et_user_age)
	TextView et_user_age;

	@ViewInject(id = R.id.iv_user_name_arrow)
	ImageView iv_user_name_arrow;
	@ViewInject(id = R.id.iv_user_sex_arrow)
	ImageView iv_user_sex_arrow;
	@ViewInject(id = R.id.iv_user_age_arrow)
	ImageView iv_user_age_arrow;

	private Family entity;
	private int position;
	private int mSelectSex;
	private int mSelectAge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RelayoutTool.relayoutViewHierarchy(this, R.layout.activity_family_user_info));
		dateSource = (ArrayList<Family>) getIntent().getSerializableExtra(Cons.Family_List);
		// The starting Intent must carry "position" as an Integer; if that extra is missing,
		// unboxing the null throws.
		position = (Integer) getIntent().getSerializableExtra("position");
		initUI();
	}

	private void initUI() {
		// If the list is null or empty, entity stays null and the views keep their layout text.
		// The isOwn check below allows for that. A non-empty list must contain position, or get
		// throws.
		if (dateSource != null && dateSource.size() > 0) {
			entity = dateSource.get(position);
			et_user_name.setText(entity.getMemeberTitle());
			et_user_sex.setText(entity.getMemeberSex());
			// The stored age is an index into Cons.age. An out-of-range value such as -1 leaves
			// the age text unchanged, yet mSelectAge still takes the raw value.
			if (entity.getMemeberAge() >= 0 && entity.getMemeberAge() < Cons.age.length) {
				et_user_age.setText(Cons.age[entity.getMemeberAge()]);
			}
			mSelectAge = entity.getMemeberAge();
		}
		
		// For the member marked as own, the name row is made unclickable and its arrow is hidden;
		// the age row stays active.
		if(entity!=null&&entity.isOwn()){
			layout_user_name.setClickable(false);
			iv_user_name_arrow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The wheel opens at mSelectSex, which is 0 until a choice is made here; it is not derived
	 * from the entity's sex. Each change updates the text view only, not entity.
	 */
	public void showSexSelected(View v){
		new WheelDialog(this).builder(Cons.sex, R.layout.item_pop_item)
		.setCurrentItem(mSelectSex).setCancelable(true)
		.setCanceledOnTouchOutside(true)
		.setOnChangeListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mSelectSex = newValue;
				et_user_sex.setText(Cons.sex[newValue]);
			}
		})
		.show();
	}

	@Override
	public void onBackPressed() {
		setResult(result);
		finish();
	}

	/**
	 * Both cases send the same member and differ only in the "action" extra, which carries the
	 * tapped row's id.
	 */
	public void onActionModify(View v) {
		switch (v.getId()) {
		case R.id.layout_user_name:
			Intent intent = new Intent(this, FamilyMemberInfoModifyActivity.class);
			intent.putExtra("action", R.id.layout_user_name);
			intent.putExtra(Cons.Family_Entity, entity);
			startActivityForResult(intent, rquestCode);
			break;
		case R.id.layout_user_age:
			Intent ageIntent = new Intent(this, FamilyMemberInfoModifyActivity.class);
			ageIntent.putExtra("action", R.id.layout_user_age);
			ageIntent.putExtra(Cons.Family_Entity, entity);
			startActivityForResult(ageIntent, rquestCode);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code combined with result code 2 is applied; any other result leaves
		// the screen and the list untouched. When the result code is 2, data must carry the
		// entity.
		if (requestCode == rquestCode && resultCode == result) {
			entity = (Family) data.getSerializableExtra(Cons.Family_Entity);
			et_user_name.setText(entity.getMemeberTitle());
			et_user_sex.setText(entity.getMemeberSex());
			if (entity.getMemeberAge() >= 0 && entity.getMemeberAge() < Cons.age.length) {
				et_user_age.setText(Cons.age[entity.getMemeberAge()]);
			}
			mSelectAge = entity.getMemeberAge();
			// Writing the edited entity back at the same position keeps the list consistent before
			// it is handed to the app object. This step needs dateSource to be non-null.
			dateSource.set(position, entity);
			getApp().setFamilies(dateSource);
		}
	}

	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
	}

}
