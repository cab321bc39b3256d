/*
 * Event message that always carries an int tag from the constants below, plus at most one extra
 * value set by its constructor: a payload object, a dialog message or a sub-tag. Fields a
 * constructor does not set keep their defaults, null or 0, so a receiver should read only the
 * field that matches the tag.
 */
package com.dralaza.event;

public class EventTag {

	public static final int TAG_SHEAR_WEIBO = 1;//系统分享到微博时注册account信息
	public static final int FAMILY_MENBER_LIST = 2;
	public static final int LOGIN_SUCCESS = 3;//登录成功
	public static final int LOGOUT_SUCCESS = 4;//登出成功
	public static final int TAG_PARCELABLE_NAVINFO = 5;
	public static final int TAG_GET_LBS_SHOP = 6;
	public static final int TAG_GET_LBS_SHOPS = 7;
	public static final int TAG_UPDATE_NAVINFO = 8;
	public static final int TAG_UPDATE_HOMEPAGE = 9;
	public int eventTag;
	public Object obj;
	public String dialogMsg;
	public int subEventTag; 

	public EventTag(int _eventTag) {
		eventTag = _eventTag;
	}
	public EventTag(Object _obj,int _eventTag) {
		eventTag = _eventTag;
		obj = _obj;
	}
	public EventTag(int _eventTag,int _sub_tag) {
		eventTag = _eventTag;
		subEventTag = _sub_tag;
	}
	public EventTag(int _eventTag,String msg) {
		dialogMsg = msg;
		eventTag = _eventTag;
	}
	
}
