/*
 * Shows the app's family member list and lets the user open a member's detail screen or delete a
 * member through a swipe menu. The list in dateSource is shared by the adapter, the click handlers
 * and the delete callback. A successful server delete removes the row and writes the list back to
 * the app, and returning from the detail screen reloads it from the app. The edit toggle flips the
 * adapter's flag and redraws the rows so the per-row delete icon appears. initUi runs after the
 * layout is set because it uses the list view from that layout.
 */
package com.dralaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.core.AjaxCallbackImpl;
import com.app.lib.core.Constant;
import com.app.lib.utils.RelayoutTool;
import com.app.lib.utils.ToastUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;
import com.garveto.core.Cons;
import com.garveto.shoesmatching.FamilyMemberInfoActivity;
import com.dralaza.entity.Family;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 家庭成员列表
 */
public class FamilyPeopleActivity extends BaseAcvtivity  {

	/**
	 * Created in initUi and used later by onEdit, the delete callback and onActivityResult, so
	 * those paths need initUi to have run first.
	 */
	private FamilyAdapter adp;
	/**
	 * Never null once initUi has run, because both loaders fall back to an empty list; the adapter
	 * reads this field on every call, so reassigning it is enough to swap the data.
	 */
	private ArrayList<Family> dateSource;
	/**
	 * Starts false, so rows first draw with the delete icon GONE.
	 */
	private boolean edit;
	/**
	 * Request code sent with startActivityForResult; onActivityResult reloads only when the same
	 * code comes back.
	 */
	private int request = 1;
	private int result = 2;
	@ViewInject(id = R.id.lv_family_list)
	SwipeMenuListView swipeMenuListView;
	@ViewInject(click = "onEdit", id = R.id.tv_edit)
	TextView tv_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RelayoutTool.relayoutViewHierarchy(this,
				R.layout.activity_family_control));
		initUi();
	}

	public void initUi() {
		
		// Without the empty-list fallback below, getCount would throw on a null list.
		dateSource = getApp().getFamilies();
		if (dateSource == null) {
			dateSource = new ArrayList<Family>();
		}
		adp = new FamilyAdapter();
		swipeMenuListView.setAdapter(adp);
		swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends the whole list and the tapped row's position to the detail screen.
				startActivityForResult(
						new Intent(FamilyPeopleActivity.this,
								FamilyMemberInfoActivity.class).putExtra(
								Cons.Family_List, dateSource).putExtra(
								"position", position), request);
			}
		});
		setSwipeMenuListView();
	}

	/**
	 * Bound through the click attribute of ViewInject on tv_edit; each tap flips edit mode and the
	 * label between "编辑" and "完成".
	 */
	public void onEdit(View v) {
		if (edit) {
			tv_edit.setText("编辑");
			edit = false;
		} else {
			tv_edit.setText("完成");
			edit = true;
		}
		adp.setChangeFlag(edit);
		// Redraw is needed because getView decides icon visibility from the flag only when a row
		// is bound.
		adp.notifyDataSetChanged();

	}

	/**
	 * Each row's swipe menu gets a single delete item, which becomes menu index 0.
	 */
	private void setSwipeMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						FamilyPeopleActivity.this);
				// set item background
				deleteItem.setBackground(R.color.swep_btn_delete);
				// set item width
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem
						.setTitleColor(getResources().getColor(com.app.lib.R.color.black));
				deleteItem.setTitleSize(18);

				menu.addMenuItem(deleteItem);

			}

		};

		swipeMenuListView.setMenuCreator(creator);
		swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {

				// The menu holds only the delete item, so index 0 is the only value that acts.
				switch (index) {
				case 0:
					deletePeople(
							dateSource.get(position).isOwn(),
							dateSource.get(position).getFamilyGuid(),
							position);
					break;
				case 1:
					break;

				}
				return false;
			}
		});

		swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

	}

	

	/**
	 * The member marked as the user's own is refused with a toast and no request is sent. Other
	 * members get a DELETE to UserFamilies plus "/" plus the guid.
	 */
	private void deletePeople(boolean isOwn, String FamilyGuid,
			final int position) {
		if (!isOwn) {
			getHttp().sendHttp(
					Constant.NetArg.delete,
					getCmd().UserFamilies + "/" + FamilyGuid,
					new AjaxCallbackImpl<String>(null, "删除成员失败") {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							ToastUtil.centreToast(
									FamilyPeopleActivity.this, "删除成功");
							// The row is removed only inside onSuccess, so a failed request leaves
							// the list and the screen unchanged.
							dateSource.remove(position);
							getApp().setFamilies(dateSource);
							adp.notifyDataSetChanged();
						}
					});
		} else {
			ToastUtil.centreToast(FamilyPeopleActivity.this, "不能删除自己");

		}

	}

	/**
	 * Truncating cast, for example 90 dp at density 1.5 gives 135 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the list from the app after the detail screen returns. The adapter reads the
		// dateSource field on each call; a missing list falls back to an empty one, as in initUi,
		// and the list is always refreshed.
		if (requestCode == request) {
			dateSource = getApp().getFamilies();
			if (dateSource == null) {
				dateSource = new ArrayList<Family>();
			}
			adp.notifyDataSetChanged();
		}
	}

	/**
	 * Item ids are simply the row positions. The delete icon's visibility comes from changeFlag,
	 * which the activity sets through setChangeFlag.
	 */
	class FamilyAdapter extends BaseAdapter {
		private boolean changeFlag;

		public int getCount() {
			return dateSource.size();
		}

		public Object getItem(int position) {
			return dateSource.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A row view is inflated and its children looked up once, then kept in a Tag so reused
			// views skip findViewById.
			Tag tag = null;
			if (convertView == null) {
				tag = new Tag();
				convertView = View.inflate(FamilyPeopleActivity.this,
						R.layout.item_family_item, null);
				tag.iv_delete_family_people = (ImageView) convertView
						.findViewById(R.id.iv_delete_family_people);
				tag.iv_delete_family_people
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The row's delete icon opens the same swipe menu as a swipe does, for the
								// row the icon now sits in (row views are reused for other positions).
								swipeMenuListView.smoothOpenMenu(swipeMenuListView.getPositionForView(v));
							}
						});
				tag.tv_family_user_name = (TextView) convertView
						.findViewById(R.id.tv_family_user_name);
				tag.icon_logo_img = (ImageView) convertView
						.findViewById(R.id.icon_logo_img);
				convertView.setTag(tag);
				// Scaling is applied once, only to newly inflated rows; reused rows already carry
				// it.
				RelayoutTool.relayoutViewHierarchy(convertView);
			} else {
				tag = (Tag) convertView.getTag();
			}
			// In edit mode the own member's icon is INVISIBLE and keeps its space, while other
			// rows show it. Outside edit mode the icon is GONE and takes no space.
			if (changeFlag) {
				if (dateSource.get(position).isOwn())
					tag.iv_delete_family_people.setVisibility(View.INVISIBLE);
				else
					tag.iv_delete_family_people.setVisibility(View.VISIBLE);
			} else {
				tag.iv_delete_family_people.setVisibility(View.GONE);
			}
			tag.tv_family_user_name.setText(dateSource.get(position)
					.getMemeberTitle());
			// The badge depends on the row position: position 0 gets the first icon, position 1
			// the second, and position 2 and later the shared "more" icon.
			if (position > 1) {
				tag.icon_logo_img
						.setBackgroundResource(R.drawable.icon_family_more);
			} else if (position == 1) {
				tag.icon_logo_img
						.setBackgroundResource(R.drawable.icon_family_second);
			} else {
				tag.icon_logo_img
						.setBackgroundResource(R.drawable.icon_family_first);
			}
			return convertView;
		}

		/**
		 * Only stores the flag; rows change after the caller calls notifyDataSetChanged.
		 */
		public void setChangeFlag(boolean visible) {
			this.changeFlag = visible;
		}

		class Tag {
			TextView tv_family_user_name;
			ImageView iv_delete_family_people, icon_logo_img;

		}

	}

}
