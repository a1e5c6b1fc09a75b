/*
 * Shows six groups of sub-menu entries, one group at a time, and turns clicks on those entries
 * into fragment switches through a FragmentTab keyed by strings. The constructor that takes a
 * FragmentManager inflates the layout and collects the six group containers. It then wires the
 * entry click listeners and registers one tab item per key. showSubMenu picks the group and a
 * default key for a main tab index, and onClick picks a key for each entry. Both move a single
 * visible selection marker through resetSelect, which remembers the marked entry in selectTab. The
 * other two constructors leave mContext, mFragmentTab and the subMenu slots null.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.carservice.fragment.FragmentBusinessDiy;
import cn.velnorex.mobile.carservice.fragment.FragmentCarDiy;
import cn.velnorex.mobile.carservice.fragment.FragmentRegulation;
import cn.velnorex.mobile.chat.fragment.FragmentDating;
import cn.velnorex.mobile.chat.fragment.FragmentStore;
import cn.velnorex.mobile.chat.fragment.FragmentTravel;
import cn.velnorex.mobile.owner.fragment.FragmentBehavior;
import cn.velnorex.mobile.owner.fragment.FragmentCarManager;
import cn.velnorex.mobile.owner.fragment.FragmentMore;
import cn.velnorex.mobile.owner.fragment.FragmentNavigation;
import cn.velnorex.mobile.owner.fragment.FragmentNotice;
import cn.velnorex.mobile.owner.fragment.FragmentRefuel;
import cn.velnorex.mobile.owner.fragmenttab.FragmentTab;
import cn.velnorex.mobile.owner.fragmenttab.TabItemImpl;
import cn.velnorex.mobile.recreation.fragment.FragmentChannel;
import cn.velnorex.mobile.recreation.fragment.FragmentSetting;
import cn.velnorex.mobile.recreation.fragment.FragmentWhole;

public class ViewSubMenu extends LinearLayout implements View.OnClickListener {

	/**
	 * Entry whose "sub_menu_selected" marker was last made visible; null until the first
	 * resetSelect, so the first call only shows a marker.
	 */
	private RelativeLayout selectTab;
	/**
	 * Group containers indexed by main tab position 0 to 5; slot 0 is a RelativeLayout and the
	 * rest are LinearLayouts, hence the View element type.
	 */
	private View[] subMenu = new View[6];
	private Context mContext;

	private FragmentTab mFragmentTab;

	public ViewSubMenu(Context context) {
		super(context);
	}

	/**
	 * mFragmentTab must exist before initView runs, because initView registers every tab item on
	 * it.
	 */
	public ViewSubMenu(Context context, FragmentManager mFragmentManager) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_sub_menu, null);
		addView(view);
		mFragmentTab = new FragmentTab(mFragmentManager);
		subMenu[0] = findRelativeLayoutById(view, R.id.rl_guard);
		subMenu[1] = findLayoutById(view, R.id.ll_house_keeper);
		subMenu[2] = findLayoutById(view, R.id.ll_recreation);
		subMenu[3] = findLayoutById(view, R.id.ll_life);
		subMenu[4] = findLayoutById(view, R.id.ll_service);
		subMenu[5] = findLayoutById(view, R.id.ll_more);
		// Runs last so the layout is already attached and mFragmentTab is ready for addTabItem.
		initView(view);
	}

	public ViewSubMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * #MainTabbar的Fragment位置 #0：车卫士,1：车管家,2,消遣,3:生活,4:服务,5:更多
	 * 
	 * @param tabIndex
	 */
	public void showSubMenu(int tabIndex) {
		// Example: showSubMenu(2) selects "channel", moves the marker to rl_channel, shows
		// subMenu[2] and hides the other five. Cases 0 and 5 call no resetSelect, so the previous
		// marker stays where it was.
		switch (tabIndex) {
		case 0:
			mFragmentTab.selectTab("bodyGuard");
			break;
		case 1:
			mFragmentTab.selectTab("behavior");
			resetSelect(findRelativeLayoutById(this, R.id.rl_behavior));
			break;
		case 2:
			mFragmentTab.selectTab("channel");
			resetSelect(findRelativeLayoutById(this, R.id.rl_channel));
			break;
		case 3:
			mFragmentTab.selectTab("dating");
			resetSelect(findRelativeLayoutById(this, R.id.rl_dating));
			break;
		case 4:
			mFragmentTab.selectTab("business");
			resetSelect(findRelativeLayoutById(this, R.id.rl_business_diy));
			break;
		case 5:
			mFragmentTab.selectTab("more");
			break;

		default:
			break;
		}
		// Any tabIndex outside 0 to 5 hides all six groups, and the switch above selects no tab.
		for (int i = 0; i < subMenu.length; i++) {
			if (i != tabIndex) {
				subMenu[i].setVisibility(View.GONE);
			} else {
				subMenu[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets this view as listener on thirteen entries, then registers fifteen tab items. Each key
	 * string here must match the ones passed to selectTab in showSubMenu and onClick.
	 */
	private void initView(View v) {
		findRelativeLayoutById(v, R.id.rl_notice).setOnClickListener(this);// 车管家
		findRelativeLayoutById(v, R.id.rl_behavior).setOnClickListener(this);// 车管家
		findRelativeLayoutById(v, R.id.rl_refuel).setOnClickListener(this);// 车管家
		findRelativeLayoutById(v, R.id.rl_navigator).setOnClickListener(this);// 车管家
		findRelativeLayoutById(v, R.id.rl_channel).setOnClickListener(this);// 消遣
		findRelativeLayoutById(v, R.id.rl_myself).setOnClickListener(this);// 消遣
		findRelativeLayoutById(v, R.id.rl_yl_setting).setOnClickListener(this);// 消遣
		findRelativeLayoutById(v, R.id.rl_dating).setOnClickListener(this);// 生活
		findRelativeLayoutById(v, R.id.rl_travel).setOnClickListener(this);// 生活
		findRelativeLayoutById(v, R.id.rl_store).setOnClickListener(this);// 生活
		findRelativeLayoutById(v, R.id.rl_diy).setOnClickListener(this);// 服务
		findRelativeLayoutById(v, R.id.rl_business_diy).setOnClickListener(
				this);// 服务
		findRelativeLayoutById(v, R.id.rl_regulation).setOnClickListener(this);// 服务

		// "bodyGuard" and "more" have no clickable entry; they are reached only through
		// showSubMenu cases 0 and 5.
		mFragmentTab.addTabItem(new TabItemImpl<FragmentCarManager>(mContext,
				"bodyGuard", FragmentCarManager.class));// 车卫士
		// 车管家
		mFragmentTab.addTabItem(new TabItemImpl<FragmentBehavior>(mContext,
				"behavior", FragmentBehavior.class));// 驾驶行为
		mFragmentTab.addTabItem(new TabItemImpl<FragmentNotice>(mContext,
				"notice", FragmentNotice.class));// 车况通告
		mFragmentTab.addTabItem(new TabItemImpl<FragmentRefuel>(mContext,
				"refuel", FragmentRefuel.class));// 最佳加油站
		mFragmentTab.addTabItem(new TabItemImpl<FragmentNavigation>(mContext,
				"navigator", FragmentNavigation.class));// 路线导航
		// 消遣
		mFragmentTab.addTabItem(new TabItemImpl<FragmentChannel>(mContext,
				"channel", FragmentChannel.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentWhole>(mContext,
				"myself", FragmentWhole.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentSetting>(mContext,
				"setting", FragmentSetting.class));
		// 生活
		mFragmentTab.addTabItem(new TabItemImpl<FragmentDating>(mContext,
				"dating", FragmentDating.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentTravel>(mContext,
				"travel", FragmentTravel.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentStore>(mContext,
				"store", FragmentStore.class));
		// 服务
		mFragmentTab.addTabItem(new TabItemImpl<FragmentCarDiy>(mContext,
				"diy", FragmentCarDiy.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentBusinessDiy>(mContext,
				"business", FragmentBusinessDiy.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentRegulation>(mContext,
				"regulation", FragmentRegulation.class));
		// 更多
		mFragmentTab.addTabItem(new TabItemImpl<FragmentMore>(mContext, "more",
				FragmentMore.class));

	}

	/**
	 * Casts the found view, so an id whose layout element has another type throws
	 * ClassCastException.
	 */
	private RelativeLayout findRelativeLayoutById(View view, int resid) {
		return (RelativeLayout) view.findViewById(resid);
	}

	private LinearLayout findLayoutById(View view, int resid) {
		return (LinearLayout) view.findViewById(resid);
	}

	private TextView findTextViewById(View view, int resid) {
		return (TextView) view.findViewById(resid);
	}

	@Override
	public void onClick(View v) {
		// The marker moves before the fragment switch; only the thirteen entries wired in initView
		// reach here, and each has a case below.
		resetSelect(v);
		switch (v.getId()) {
		case R.id.rl_channel:// 频道
			mFragmentTab.selectTab("channel");
			break;
		case R.id.rl_behavior:// 驾驶行为
			mFragmentTab.selectTab("behavior");
			break;
		case R.id.rl_notice:// 车况通告
			mFragmentTab.selectTab("notice");
			break;
		case R.id.rl_refuel:// 最佳加油站
			mFragmentTab.selectTab("refuel");
			break;
		case R.id.rl_navigator:// 路线导航
			mFragmentTab.selectTab("navigator");
			break;
		case R.id.rl_dating:// 约会
			mFragmentTab.selectTab("dating");
			break;
		case R.id.rl_travel:// 旅游
			mFragmentTab.selectTab("travel");
			break;
		case R.id.rl_store:// 店铺
			mFragmentTab.selectTab("store");
			break;
		case R.id.rl_diy:// 车辆服务
			mFragmentTab.selectTab("diy");
			break;
		case R.id.rl_business_diy:// 商家服务
			mFragmentTab.selectTab("business");
			break;
		case R.id.rl_regulation:// 法律法规
			mFragmentTab.selectTab("regulation");
			break;
		case R.id.rl_myself:// 消遣我的资料
			mFragmentTab.selectTab("myself");
			break;
		case R.id.rl_yl_setting:// 消遣设置
			mFragmentTab.selectTab("setting");
			break;

		default:
			break;
		}
	}

	/**
	 * sub_menu_selected
	 * 
	 * @param relativeLayout
	 */
	private void resetSelect(View relativeLayout) {
		// findViewWithTag also matches the view itself; the entry passed in must contain a view
		// with this tag.
		View view = relativeLayout.findViewWithTag("sub_menu_selected");
		view.setVisibility(View.VISIBLE);
		if (null != selectTab) {
			// Skipping the hide when the same entry is chosen again keeps its marker visible;
			// otherwise it would be hidden right after being shown.
			if (!selectTab.equals(relativeLayout)) {
				selectTab.findViewWithTag("sub_menu_selected").setVisibility(
						View.INVISIBLE);
			}
		}
		// Cast holds because every entry passed here was looked up as a RelativeLayout.
		selectTab = (RelativeLayout) relativeLayout;
	}
}
