/*
 * Builds a two-sided SlidingMenu on an Activity, wires up its navigation rows, account area,
 * night-mode switch and avatar picker, and sends clicks on them to other screens. initSlidingMenu
 * must run before changeLoginState, onClick or changeUserPhoto, because it sets slidingMenu and
 * initView looks up every view those methods use. The navigation rows are kept in mBtnLists in a
 * fixed order, and an index into that list marks which row is highlighted. changeLoginState reads
 * "session" and "nick" through SharedPreferencesUtil, and logout clears them. Clicking the avatar
 * opens a bottom dialog whose buttons hand off to ChoosePicUtil.
 */
package com.calvedor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.TYDaily.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.calvedor.BaoLiaoActivity;
import com.calvedor.LongChengCitySeeActivity2;
import com.calvedor.LongChengLifeActivity2;
import com.calvedor.MainActivity;
import com.calvedor.MyDownloadActivity;
import com.calvedor.MyFavouriteActivity;
import com.calvedor.OldNewsActivity;
import com.calvedor.RegisterAndLoginActivity;
import com.calvedor.SettingActivity;
import com.calvedor.TaiYuanMainActivity;
import com.calvedor.WeiBoActivity;
import com.calvedor.ZhiFuActivity;
import com.calvedor.base.BaseActivity;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.utils.ChoosePicUtil;

import java.util.ArrayList;

public class DrawerView implements View.OnClickListener {
	/**
	 * Static instance shared by both factory methods; it keeps a reference to the Activity it was
	 * built with.
	 */
	public static DrawerView drawerView;
	private final Activity activity;
	/**
	 * Assigned in initSlidingMenu; every lookup in initView searches it, so it has to be set
	 * first.
	 */
	SlidingMenu slidingMenu;
	/**
	 * The view that setButton last disabled; it is null until the first navigation click on this
	 * instance.
	 */
	private View currentButton;
	private CircleImageView user_icon;
	/**
	 * Index into mBtnLists of the row to highlight, copied from the argument to initSlidingMenu.
	 */
	private int mWhich;
	private TextView tvDate;
	//intview控件
	private FrameLayout frameLayout1Save;
	private FrameLayout frameLayout1Setting;
	private FrameLayout frameLayout1ZhiFu;
	private FrameLayout frameLayout1Download;
	private LinearLayout layoutInfo;
	private TextView tvRegAndLogin;
	private TextView tvNick;
	private TextView tvLoginOut;
	private RelativeLayout btnTaiYuanNews;
	private RelativeLayout btnNewsCenter;
	private RelativeLayout btnDragonCityLife;
	private RelativeLayout btnDragonCitySee;
	private RelativeLayout btnWoYaoBaoLiao;
	private RelativeLayout btnWeiboInteractive;
	private RelativeLayout btnWangQi;

	// end
	private ArrayList<RelativeLayout> mBtnLists = new ArrayList<RelativeLayout>();

	/**
	 * Private, so instances come only from the factories; each new instance calls ShareSDK.initSDK
	 * again with its activity.
	 */
	private DrawerView(Activity activity) {
		this.activity = activity;
		ShareSDK.initSDK(activity);
	}

	/**
	 * Always builds a new instance and overwrites the static one, so an earlier instance's views
	 * and activity are no longer reachable through it.
	 */
	public static DrawerView getInstance(Activity activity) {
		drawerView = new DrawerView(activity);
		return drawerView;
	}

	/**
	 * Reuses whatever instance exists, even one built for a different Activity, and creates one
	 * only when none exists yet.
	 */
	public static DrawerView getInstanceForChange(Activity activity) {
		if (drawerView == null) {
			drawerView = new DrawerView(activity);
		}

		return drawerView;
	}

	/**
	 * A non-null "session" value counts as logged in. The layoutInfo check skips the panel changes
	 * before initView has run, but the logged-out branch uses user_icon without that check, so it
	 * relies on initSlidingMenu having run.
	 */
	public void changeLoginState() {
		// 改变不同的文字
		if (SharedPreferencesUtil.getStringValue(activity, "session") != null) {
			if (layoutInfo != null) {
				tvRegAndLogin.setVisibility(View.GONE);
				layoutInfo.setVisibility(View.VISIBLE);
				String nick = SharedPreferencesUtil.getStringValue(activity,
						"nick", "匿名");
				// Nicknames longer than five characters are cut and marked; for example "abcdefgh"
				// (8 characters) becomes "abcde..", while a missing nick shows the default value.
				if (nick.length() > 5) {
					nick = nick.substring(0, 5) + "..";
				}
				// 设置昵称
				tvNick.setText(nick);
				// 设置头像
				changeUserPhoto();
				
                		// The avatar responds to clicks only while logged in; the click reaches
                		// onClick's user_icon case, which calls showDialog.
                		user_icon.setOnClickListener(this);
			}
		} else {
			// 恢复初始状态
			if (layoutInfo != null) {
				tvRegAndLogin.setVisibility(View.VISIBLE);
				layoutInfo.setVisibility(View.GONE);
			}
			user_icon.setImageResource(R.drawable.user);
            		// 注销后设置不能更换头像
            		user_icon.setOnClickListener(null);
		}
	}
    /**
     * Dialog and button fields are replaced on each showDialog call, so onClickListener always
     * dismisses the most recently built dialog.
     */
    private Dialog dialog;
    private Button photo_locale_takephotos;
    private Button photo_gallery;
    private Button photo_cancel;
    /**
     * Handles the three buttons of the photo dialog. The camera and gallery choices each give a
     * new ChoosePicUtil the activity and a BaseActivity request code, and every choice closes the
     * dialog afterwards.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.photo_locale_takephotos:
                    new ChoosePicUtil(activity).openCamera(BaseActivity.REQUEST_CAMERA);
                    dialog.dismiss();
                    break;
                case R.id.photo_cancel:
                    dialog.dismiss();
                    break;
                case R.id.photo_gallery:
                    new ChoosePicUtil(activity).buildCropFromGallery(BaseActivity.REQUEST_CROP);
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
	/**
	 * which follows the order rows are added to mBtnLists in initView: 0 TaiYuan news, 1 news
	 * center, 2 city life, 3 city see, 4 BaoLiao, 5 Weibo, 6 past issues. For example, which = 1
	 * highlights the news center row, and a value outside 0 to 6 highlights none.
	 */
	public SlidingMenu initSlidingMenu(int which) {
		// which表示菜单中的第几项
		mWhich = which;
		// LEFT_RIGHT mode uses both the primary menu and the secondary menu set below, and
		// TOUCHMODE_MARGIN lets a swipe open them only from the edge of the screen.
		slidingMenu = new SlidingMenu(this.activity);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 阴影宽度
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// 阴影
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		// 为activity的view留空的宽度范围设置
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 界面渐变效果
		slidingMenu.setFadeDegree(0.35f);
		// 将slidingMenu放在activity上
		slidingMenu.attachToActivity(this.activity,
				SlidingMenu.SLIDING_CONTENT);
		// 左边的侧边栏
		slidingMenu.setMenu(R.layout.left_drawer_fragment);
		// 右边的侧边栏

		slidingMenu.setSecondaryMenu(R.layout.profile_drawer_right);
		// 右边侧边栏阴影
		slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
			}
		});
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
			}
		});
		// 侧边栏的按钮
		initView();
		// 返回这个对象，供activity使用
		return slidingMenu;
	}

	/**
	 * All lookups go through slidingMenu, so the ids come from the two drawer layouts set in
	 * initSlidingMenu. The last step highlights the row chosen by mWhich, so it has to follow
	 * filling mBtnLists.
	 */
	private void initView() {
		// init layoutInfo
		layoutInfo = (LinearLayout) slidingMenu
				.findViewById(R.id.layout_info);
		tvNick = (TextView) slidingMenu.findViewById(R.id.tv_nick);
		tvLoginOut = (TextView) slidingMenu.findViewById(R.id.tv_loginout);
		tvLoginOut.setOnClickListener(this);
		// init tvDate
		tvDate = (TextView) slidingMenu.findViewById(R.id.tv_date);
		// to get system time
        tvDate.setText(DateTools.getSection(System.currentTimeMillis() + ""));
		// init frameLayout1Save
        
		frameLayout1Save = (FrameLayout) slidingMenu
				.findViewById(R.id.frameLayout1_save);
		frameLayout1Save.setOnClickListener(this);
		// init frameLayout1Setting
		frameLayout1Setting = (FrameLayout) slidingMenu
				.findViewById(R.id.frameLayout1setting);
		frameLayout1Setting.setOnClickListener(this);
		// init frameLayout1ZhiFu
		frameLayout1ZhiFu = (FrameLayout) slidingMenu
				.findViewById(R.id.frameLayout1_zhifu);
		frameLayout1ZhiFu.setOnClickListener(this);
		// init frameLayout1Download
		frameLayout1Download = (FrameLayout) slidingMenu
				.findViewById(R.id.frameLayout1_download);
		frameLayout1Download.setOnClickListener(this);
		// init tvRegLog
		tvRegAndLogin = (TextView) slidingMenu.findViewById(R.id.tv_regandlogin);
		tvRegAndLogin.setOnClickListener(this);
        // No listener is attached here; changeLoginState adds or removes the avatar's click
        // listener depending on login state.
        user_icon = (CircleImageView) slidingMenu.findViewById(R.id.user_icon);
		// init night_mode_btn
        //夜间模式按钮
        night_mode_btn = (SwitchButton) slidingMenu.findViewById(R.id.night_mode_btn);
        //夜间模式文字
        night_mode_text = (TextView) slidingMenu.findViewById(R.id.night_mode_text);
        // The switch only changes its own label between the night and day strings; nothing else in
        // this class reacts to it.
        night_mode_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					night_mode_text.setText(activity.getResources().getString(R.string.action_night_mode));

				} else {
					night_mode_text.setText(activity.getResources().getString(R.string.action_day_mode));
				}

			}
		});
        // The label is also set directly after resetting the switch, so it matches the switch
        // state whether or not the listener ran.
        night_mode_btn.setChecked(false);
        if (night_mode_btn.isChecked()) {
			night_mode_text.setText(activity.getResources().getString(R.string.action_night_mode));

		} else {
			night_mode_text.setText(activity.getResources().getString(R.string.action_day_mode));
		}
		// 初始化控件
		setting_btn = (RelativeLayout) slidingMenu.findViewById(R.id.setting_btn);
		// 初始化监听事件
		setting_btn.setOnClickListener(this);

		// 初始化可选按钮
		btnTaiYuanNews = (RelativeLayout) slidingMenu.findViewById(R.id.taiyuan_btn);
		btnTaiYuanNews.setOnClickListener(this);
		// Adding order fixes each row's index for whichIsSelected and the which argument, so
		// reordering these blocks changes which row an index highlights.
		mBtnLists.add(btnTaiYuanNews);
		// 初始化新闻中心
		btnNewsCenter = (RelativeLayout) slidingMenu.findViewById(R.id.news_center_btn);
		btnNewsCenter.setOnClickListener(this);
		mBtnLists.add(btnNewsCenter);
		// 长城生活按钮
		btnDragonCityLife = (RelativeLayout) slidingMenu.findViewById(R.id.dragoncity_life_btn);
		btnDragonCityLife.setOnClickListener(this);
		mBtnLists.add(btnDragonCityLife);
		// 长城看点按钮
		btnDragonCitySee = (RelativeLayout) slidingMenu.findViewById(R.id.dragoncity_city_see_btn);
		btnDragonCitySee.setOnClickListener(this);
		mBtnLists.add(btnDragonCitySee);

		// 我要爆料
		btnWoYaoBaoLiao = (RelativeLayout) slidingMenu.findViewById(R.id.woyaobaoliao_btn);
		btnWoYaoBaoLiao.setOnClickListener(this);
		mBtnLists.add(btnWoYaoBaoLiao);
		// 微博互动
		btnWeiboInteractive = (RelativeLayout) slidingMenu.findViewById(R.id.weibo_interactive_btn);
		btnWeiboInteractive.setOnClickListener(this);
		mBtnLists.add(btnWeiboInteractive);
		// 往期热点
		btnWangQi = (RelativeLayout) slidingMenu.findViewById(R.id.wangqi_btn);
		btnWangQi.setOnClickListener(this);
		mBtnLists.add(btnWangQi);
		
		/*******
		 * 使选中的项能高亮显示
		 */
		whichIsSelected(mWhich);

	}

	/*******
	 * 点中的项设为选中状态
	 * 
	 * @param mWhich
	 */
	private void whichIsSelected(int mWhich) {
		// Exactly the row at mWhich is selected and every other row is cleared; with 7 rows and
		// mWhich = 3 only the city-see row ends up selected.
		for (int i = 0; i < mBtnLists.size(); i++) {
			if (i == mWhich) {
				mBtnLists.get(i).setSelected(true);
			} else {
				mBtnLists.get(i).setSelected(false);
			}
		}
	}

	/*******
	 * 所有的select设置为false
	 */
	private void canelAllViewSelected() {
		// Clears every row; each navigation case then selects its own row.
		for (int i = 0; i < mBtnLists.size(); i++) {
			mBtnLists.get(i).setSelected(false);
		}
	}

	private RelativeLayout setting_btn;
	private SwitchButton night_mode_btn;
	private TextView night_mode_text;

	/**
	 * Disables the tapped row and re-enables the previous one unless it has the same id. For
	 * example, tapping news center and then past issues re-enables news center and disables past
	 * issues, so a disabled row ignores further taps.
	 */
	private void setButton(View view) {
		if ((this.currentButton != null)
				&& (this.currentButton.getId() != view.getId()))
			this.currentButton.setEnabled(true);

		view.setEnabled(false);
		this.currentButton = view;
	}

	// 实现点击事件
	public void onClick(View v) {
		// Each navigation row marks itself, starts its screen with a slide animation and finishes
		// the current activity, so the new screen replaces it instead of stacking on top.
		switch (v.getId()) {
		case R.id.taiyuan_btn:
			// 如果点击的按钮为当前按钮，点击无效
			setButton(v);
			this.canelAllViewSelected();
			this.btnTaiYuanNews.setSelected(true);

			this.activity.startActivity(new Intent(this.activity, TaiYuanMainActivity.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			this.activity.finish();

			break;

		case R.id.news_center_btn:
			// 如果点击的按钮为当前按钮，点击无效
			setButton(v);
			this.canelAllViewSelected();
			this.btnNewsCenter.setSelected(true);

			this.activity.startActivity(new Intent(this.activity, MainActivity.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			this.activity.finish();
			break;
		// 长城生活按钮
		case R.id.dragoncity_life_btn:
			setButton(v);
			this.canelAllViewSelected();
			this.btnDragonCityLife.setSelected(true);

			this.activity.startActivity(new Intent(this.activity, LongChengLifeActivity2.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			this.activity.finish();
			break;
		// 长城看点
		case R.id.dragoncity_city_see_btn:
			setButton(v);
			this.canelAllViewSelected();
			this.btnDragonCitySee.setSelected(true);

			this.activity.startActivity(new Intent(this.activity, LongChengCitySeeActivity2.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			this.activity.finish();
			break;

		case R.id.woyaobaoliao_btn:
			setButton(v);
			this.canelAllViewSelected();
			this.btnWoYaoBaoLiao.setSelected(true);
			// 跳转页面
			this.activity.startActivity(new Intent(this.activity, BaoLiaoActivity.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			// finish
			this.activity.finish();
			break;

		case R.id.weibo_interactive_btn:
			setButton(v);
			this.canelAllViewSelected();
			this.btnWeiboInteractive.setSelected(true);
			// 跳转页面
			this.activity.startActivity(new Intent(this.activity, WeiBoActivity.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			this.activity.finish();
			break;

		case R.id.wangqi_btn:
			setButton(v);
			this.canelAllViewSelected();
			this.btnWangQi.setSelected(true);
			// 跳转页面
			this.activity.startActivity(new Intent(this.activity, OldNewsActivity.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			this.activity.finish();
			break;

		/****************** 分割线 *********************/
        case R.id.user_icon:
            showDialog();
            break;
		// Logout clears the stored session and nick before changeLoginState reads them, then
		// removes the QQ and Sina Weibo accounts from ShareSDK so the next sign-in starts over.
		case R.id.tv_loginout:
			// 点击退出改变登陆状态
			// 设置session存储为空
			SharedPreferencesUtil.setValue(this.activity, "session", null);
			// 设置nick储存为空
			SharedPreferencesUtil.setValue(this.activity, "nick", null);
			changeLoginState();
			// 移除第三方平台的授权账号
			Platform plat_qq = ShareSDK.getPlatform(QQ.NAME);
			plat_qq.removeAccount();
			Platform plat_sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			plat_sina.removeAccount();
			// 每次重新打开都要显示登录界面
			ShareSDK.removeCookieOnAuthorize(true);
			break;
		// Account and tool screens are started without finishing the current activity, so going
		// back returns to it with the drawer.
		case R.id.tv_regandlogin:
			this.activity.startActivity(new Intent(this.activity, RegisterAndLoginActivity.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.frameLayout1_download:
			this.activity.startActivity(new Intent(this.activity, MyDownloadActivity.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.frameLayout1_save:
			this.activity.startActivity(new Intent(this.activity, MyFavouriteActivity.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.frameLayout1setting:
			this.activity.startActivity(new Intent(this.activity, SettingActivity.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.frameLayout1_zhifu:
			this.activity.startActivity(new Intent(this.activity, ZhiFuActivity.class));
			this.activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}

    /**
     * Inflates and builds a new dialog on every call. Setting y to the display height pushes the
     * full-width window toward the bottom of the screen, and touching outside does not close it.
     */
    private void showDialog(){
        LayoutInflater inflater = activity.getLayoutInflater();
        View alertviewV = inflater.inflate(R.layout.photo_choose_dialog,null);
        photo_locale_takephotos = (Button)alertviewV.findViewById(R.id.photo_locale_takephotos);
        photo_gallery = (Button)alertviewV.findViewById(R.id.photo_gallery);
        photo_cancel = (Button)alertviewV.findViewById(R.id.photo_cancel);

        photo_locale_takephotos.setOnClickListener(onClickListener);
        photo_gallery.setOnClickListener(onClickListener);
        photo_cancel.setOnClickListener(onClickListener);

        dialog = new Dialog(activity,R.style.transparentFrameWindowStyle);
        dialog.setContentView(alertviewV,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Applies the modified x, y, width and height to the dialog's window before it is shown.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /*
    * 有保存的头像时，从保存的图片中加载头像；*/
	public void changeUserPhoto() {
        // Loads the picture at ChoosePicUtil's URI over what the icon shows (the logged-out image or
        // an earlier choice), and a null bitmap leaves the icon unchanged.
        ChoosePicUtil choosePicUtil = new ChoosePicUtil(activity);
        // Decoding runs only when the saved file exists; otherwise a message is printed and the
        // icon keeps its current image.
        if (choosePicUtil.getFile().exists()){
            Bitmap selectedBitmap = choosePicUtil.decodeUriToBitmap(choosePicUtil.getUri());
            if (selectedBitmap != null){
                user_icon.setImageBitmap(selectedBitmap);
            }
        }else {
            System.out.println("没有保存的头像");
        }
    }
}
