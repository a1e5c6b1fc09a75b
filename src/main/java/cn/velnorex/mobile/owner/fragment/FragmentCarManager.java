/*
 * Shows the user's vehicle on a Baidu map, keeps a status panel (speed, mileage, status, address,
 * logo) up to date, and sends arm/disarm and mileage-correction commands to the server. Status
 * data arrives in two ways: the map wrapper's first location request reports through mapCallBack,
 * and later pushes arrive as chat messages through the "trafficType" broadcast. Both paths end in
 * setCarInfo, which also turns any nearby road-condition items into markers and keeps their raw
 * JSON in roadJson so mHandler can open a tapped one. onPause drops the map wrapper, the receiver
 * and the server registration, and resume() rebuilds whichever of them it finds null. isLock and
 * commandType are shared between the click handlers and commandListener, so a failed arm/disarm
 * command can flip the lock icon back.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.install.model.Constants;
import cn.velnorex.mobile.chat.activity.ActivityCustomer;
import cn.velnorex.mobile.owner.activity.ActivityCarCondition;
import cn.velnorex.mobile.owner.activity.ActivityCarInfo;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceRoad;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.model.RoadVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.CarAzimuthAndColor;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.mobile.owner.widget.BaiduMapView;
import cn.velnorex.mobile.owner.widget.RoadAzimuthView;
import cn.velnorex.mobile.owner.widget.ScreenShot;
import cn.velnorex.mobile.owner.widget.UIHelper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCarManager extends AbstractFragment implements View.OnClickListener {

	private final String TAG = "FragmentCarManager";
	private PowerManager powerManager = null;
	/**
	 * Created in initPower, acquired in onResume and released in onPause, so the screen stays on
	 * only while this page is in front.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private BaiduMapView baiduMap = null;
	/**
	 * Last vehicle position, set only when a status has non-zero latitude and longitude; it stays
	 * null until then, which roadCamera and the locate button check.
	 */
	private LatLng latLng = null;
	private boolean trafficFlag = false;//是否显示交通
	private MapView mMapView = null;
	private int isMode = 0;//模式：0：GPS  1：LBS
	private String deviceNo;//设备号
	private String userId;//用户id
	/**
	 * Loaded from the server's dstatus by listener, then flipped by doCarLock before the command's
	 * reply arrives.
	 */
	private boolean isLock = false;//车辆是否设防，默认为false
	private ImageView iv_car_lock;//设防解除按钮
	private TextView carmileage;//里程
	/**
	 * commandListener serves both command kinds and reads this to decide whether a failure must
	 * undo the optimistic lock toggle.
	 */
	private int commandType = 0;//发送命令的标识（0：设置里程 1:设置设防解防）

	/**
	 * Null means not registered; resume() uses that to decide whether to register again.
	 */
	private NewMessageBroadcastReceiver broadcast;
	/**
	 * Only overwritten when a status carries a non-null phone, so the last known number survives
	 * later updates.
	 */
	private String tele;//客服电话
	private boolean isHiddenGuideTip = false;//启动引导遮罩提示层是否隐藏
	
	/**
	 * Latest parsed status; the reverse-geocode callback reads it to build the second line of the
	 * address text.
	 */
	private DevicestatusVO carStatus;//终端状态
	
    /**
     * Filled by the reverse-geocode callback; roadCamera refuses to start while it is blank.
     */
    private String carAddress;//车辆位置地址
    
    /**
     * Raw JSON array text of the "road" field from the last status that had one; mHandler indexes
     * into it by marker index.
     */
    private String roadJson;

    /**
     * 重载fragment创建视图的方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_car_manager, container, false);
    }

    /**
     * 重载Activity创建的方法
     */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// deviceNo and userId must be read before the init calls below, since initBroadcast and
		// initSettingInfo send them to the server.
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");

		userId = UtilPreference.getStringValue(mContext, "userId");
		isHiddenGuideTip = UtilPreference.getBooleanValue(mContext, "isHiddenGuideTip");

		// onActivityCreated runs before onResume, so the wake lock exists by the time onResume
		// acquires it.
		initPower();

		// Views are wired before the map starts, because the first location callback writes into
		// these views through setCarInfo.
		initViews();

		initBroadcast();
		
		initBaiduMap();
		
		initSettingInfo();

	}

	/**
	 * 通知服务端注册或注销广播设备
	 * 
	 * @param flag true：注册（in），false：注销（out）
	 */
	private void requestBoradcast(final boolean flag) {
		// true maps to "in" and false to "out"; the reply is only logged, so neither outcome
		// changes the UI.
		String flagStatus = "in";
		if (!flag) {
			flagStatus = "out";
		}
		RequestParams params = new RequestParams();
		params.put("flag", flagStatus);
		params.put("userId", userId);
		HttpUtil.post("http://backend.example/appOutInRoad.do", params, new HttpUtil.RequestListener() {

			@Override
			public void success(final String result) {
				try {
					JSONObject job = new JSONObject(result);
					// Expects a reply shaped like {"body":{"result":...}}; a missing key throws
					// JSONException, which is logged below.
					job = job.getJSONObject("body");
					int resultCode = job.getInt("result");
					if (resultCode == 1) {
						Log.d(TAG,
								"服务端 注册广播 " + ((flag) ? "登录成功" : "退出成功"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void failed(final Throwable arg) {
				Log.e(TAG, "response:务端 注册广播失败  ==>" + arg.getMessage());
			}
		});
	}

	/**
	 * 初始化电源管理，页面显示时保持屏幕常亮
	 */
	private void initPower() {
		// 获取电源管理器对象
		powerManager = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen at full brightness; the lock is only created here, not
		// held.
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "My Lock");
	}

	/**
	 * 初始化百度地图
	 */
	private void initBaiduMap() {
		mMapView = (MapView) fragment.findViewById(R.id.bmapView);
		baiduMap = new BaiduMapView();
		baiduMap.setBaiduMap(mMapView.getMap());
		baiduMap.initMap(mContext);
		// The traffic layer starts on, and trafficFlag is kept in step so the first carroad click
		// turns it off.
		baiduMap.setTraffic(true);
		trafficFlag = true;
		// 首次获取服务端的车辆信息
		baiduMap.requestOneCarLocation(mapCallBack);
		
		Log.d(TAG, "初始化地图 ====> 成功");
	}

	/**
	 * 初始化广播
	 */
	private void initBroadcast() {
		broadcast = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("trafficType");
		// 设置广播接收者优先级
		intentFilter.setPriority(3);
		mContext.registerReceiver(broadcast, intentFilter);
		// After the local receiver exists, the server is told to start pushing ("in");
		// baiduMapPause sends the matching "out".
		requestBoradcast(true);
		Log.d(TAG, "初始化 Broadcase ====> 成功");
	}

	/**
	 * BaiduMapView 接口获取服务端坐标和路况信息
	 */
	@SuppressWarnings("unused")
	private BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {

		// Only carInfo and the reverse-geocode address callback do anything here; the other
		// callbacks are left empty.
		@Override
		public void navigationStatus(Boolean navi) {
			
		}
		
		@Override
		public void carInfo(DevicestatusVO carstatus) {
			setCarInfo(carstatus);
		}

		@Override
		public void address(BDLocation location) throws Exception {

		}

		/**
		 * 地址解析
		 */
		public void address(ReverseGeoCodeResult address) {
			// Reached through parsingTheAddress in setCarInfo, after carStatus has been set. For a
			// status "熄火" with obdtime T, the text becomes the address, a newline, then "熄火时间："
			// followed by T.
			String addr = address.getAddress();
			if (addr != null) {
				carAddress = addr;
				String addrstr = "";
				if(carStatus.getStatus()!=null && carStatus.getStatus().equals("熄火")){
					addrstr = "熄火时间：";
				}else if(carStatus.getStatus()!=null && carStatus.getStatus().equals("启动")){
					addrstr = "正在行驶：";
				}else{
					addrstr = "车辆状态：--，";
				}
				
				if(carStatus.getObdtime()!=null){
					addrstr+=carStatus.getObdtime();
				}else{
					addrstr+="车辆时间:--";
				}
				
				TextView tv_addressandtime = findTextViewById(R.id.caraddressandtime);
				tv_addressandtime.setText(addr+"\n"+addrstr);
			}

		}

		@Override
		public void interestSearch(PoiResult poiResult, int resultId)
				throws Exception {

		}

		@Override
		public void suggestionSearch(SuggestionResult suggestionresult)
				throws Exception {

		}

		@Override
		public void telephoneLocation(BDLocation poi) {
		}

		

	};
	
	 /**
     * 根据返回的终端状态，设置状态信息
     */
    private void setCarInfo(Object msg){
    //设置终端状态信息
		if (msg == null) {
			// A null message only logs, so the panel keeps its previous values.
			Log.d(TAG, "没有收到定位与路况");
		} else {
			try {
				// A String comes from the chat push and is parsed into a status object; a
				// DevicestatusVO comes from the map callback. Any other type leaves carStatus as
				// it was.
				if(msg instanceof String){
					carStatus = new DevicestatusVO(new JSONObject(msg+""));
				}else if(msg instanceof DevicestatusVO){
					carStatus = (DevicestatusVO) msg;
				}
				
				// A zero latitude or longitude counts as no fix. Old markers, including road
				// markers, are cleared first, then the car icon is placed, the camera moves to it,
				// the trajectory is extended and reverse geocoding starts.
				if (carStatus.getLat() != 0 && carStatus.getLon() != 0) {
					baiduMap.removeAllMarks();
					latLng = new LatLng(carStatus.getLat(), carStatus.getLon());
					baiduMap.zoomTo(17);
					CarAzimuthAndColor azi = new CarAzimuthAndColor(carStatus);
					baiduMap.setMarker(latLng, azi.getIcon());
					baiduMap.moveLatLng(latLng);
					
					baiduMap.drawTrajectory(latLng);
					
					baiduMap.parsingTheAddress(latLng,mapCallBack);
				}
				
				// Speed is always written; mileage, status, phone and logo are written only when
				// present, so missing fields keep their earlier values.
				TextView  tv_speed = findTextViewById(R.id.carspeed);
				tv_speed.setText("速度：\n"+carStatus.getSpeed()+"km/h");
				
				if (carStatus.getMile()!=null) {
					TextView  tv_carmileage = findTextViewById(R.id.carmileage);
					tv_carmileage.setText("里程:\n"+carStatus.getMile()+"km");
				}

				if (carStatus.getStatus()!=null) {
					TextView  tv_status = findTextViewById(R.id.carstatus);
					tv_status.setText("状态:"+carStatus.getStatus());
				}
				
				if (carStatus.getTele()!=null) {
					tele = carStatus.getTele();
				}
				
				// The click listener is set again on every status that carries a logo; the image
				// URL is the server base followed by the iconurl path.
				if (carStatus.getIconurl()!=null) {
					ImageView iv_logo = (ImageView) fragment.findViewById(R.id.iv_car_logo);
					iv_logo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ActivityCarInfo.class).putExtra("title", "车辆设置");
							startActivity(intent);
						}
					});
					String imgPath = "http://backend.example"+carStatus.getIconurl();
					ImageLoader.getInstance().displayImage(imgPath, iv_logo);
				}

				// Only text starting with "{" is parsed a second time for a "road" array; anything
				// else is treated as having no road data.
				String jsonstr = msg.toString();
				if (!jsonstr.startsWith("{")) {
					Log.i(TAG, "没有路况！停止");
					
				} else {
					Log.i(TAG, "有路况！");
					JSONObject object = new JSONObject(jsonstr);
					if (!object.has("road")) {
						Log.d("车辆管理","周边无路况信息！");
					} else {
						//重新设置路况信息
							roadJson = object.getString("road");
							Gson gson = new Gson();
							List<RoadVO> list = gson.fromJson(roadJson,new TypeToken<List<RoadVO>>() {}.getType());

							if (!list.isEmpty()) {
								for (int i = 0; i < list.size(); i++) {
									RoadVO roadVO = list.get(i);
									// A missing or literal "null" azimuth becomes "-1" and a
									// missing flag becomes "1". For example,
									// {"azimuth":null,"flag":"null","lat":"30.1","lon":"120.2"}
									// gets the marker icon RoadAzimuthView.azimuth(-1, 1).
									if (roadVO.getAzimuth() == null
											|| roadVO.getAzimuth().equals("null")) {
										roadVO.setAzimuth("-1");
									}
									if (roadVO.getFlag() == null
											|| roadVO.getFlag().equals("null")) {
										roadVO.setFlag("1");
									}
									if (roadVO.getLat() != null
											&& !roadVO.getLat().equals("null")
											&& roadVO.getLon()!=null
											&& !roadVO.getLon().equals("null")) {
									
										// Non-numeric coordinate or azimuth/flag text throws here
										// and lands in the catch below, which ends this update.
										double roadlat = Double.parseDouble(roadVO.getLat());
										double roadlon = Double.parseDouble(roadVO.getLon());
										LatLng user_latLng = new LatLng(roadlat, roadlon);
	
										// Index i ties each marker to its item: mHandler treats
										// msg.what as an index into roadJson.
										baiduMap.setMarker(user_latLng,
												RoadAzimuthView.azimuth(Integer.parseInt(roadVO.getAzimuth()),
																		Integer.parseInt(roadVO.getFlag())),
												i);
										baiduMap.setMakerListener(mHandler);
									} else {
										// An item without coordinates ends setCarInfo at once, so
										// later items get no marker and the completion log is
										// skipped.
										return;
									}
								}
								Log.d("车辆管理", "路况加载完成！");
							} else {
								Log.d("车辆管理","周边无路况信息！");
							}
					}
				}
			} catch (Exception e) {
				// Any parse error abandons the rest of the update; views already written keep
				// their new text.
				e.printStackTrace();
				Log.i(TAG, "setCarInfo(Object msg) 方法解析出错!");
			}

		}	
    }
  	/**
	 * 根据车辆当前位置和地址，进入路况拍照页面
	 */
	public void roadCamera() {
		AZUtil.vibrator(mContext);
		// The address only arrives after geocoding finishes, so a tap right after a location
		// update can still show the wait message.
		if (latLng == null || StringUtil.isBlank(carAddress)) {
			showErrorMsg("正在解析车辆位置信息，请稍候再试～");
			return;
		}
		// flag true tells the target screen to take a photo at this position, while mHandler opens
		// the same screen with flag false and a "road" item.
		startActivity(new Intent(mContext, ActivityCarTraceRoad.class)
			.putExtra("lat", latLng.latitude+"")
			.putExtra("lon", latLng.longitude+"")
			.putExtra("addr", carAddress)
			.putExtra("flag", true)
		);
	}

	// 页面初始化
	private void initViews() {
		if(!isHiddenGuideTip){
			// The flag is saved before the overlay is shown, so the overlay appears only while the
			// stored value is still false.
			UtilPreference.saveBoolean(mContext, "isHiddenGuideTip", true);
			RelativeLayout rl_tip_bg = (RelativeLayout) fragment.findViewById(R.id.rl_tip_bg);
			rl_tip_bg.setVisibility(View.VISIBLE);
			// Alpha 180 out of 255 makes the overlay background see-through; a tap on it hides it.
			rl_tip_bg.getBackground().setAlpha(180);
			rl_tip_bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}
			});
		}
		fragment.findViewById(R.id.cargpslbs).setOnClickListener(this);
		fragment.findViewById(R.id.carroad).setOnClickListener(this);
		fragment.findViewById(R.id.car_locus).setOnClickListener(this);
		fragment.findViewById(R.id.carposition).setOnClickListener(this);
		fragment.findViewById(R.id.roadcamera).setOnClickListener(this);
		fragment.findViewById(R.id.iv_rescue_telephone).setOnClickListener(this);
		// The share button belongs to the host activity's layout, so it is looked up through
		// getActivity().
		getActivity().findViewById(R.id.btn_share).setOnClickListener(this);
		
		iv_car_lock = (ImageView) fragment.findViewById(R.id.iv_car_lock);
		iv_car_lock.setOnClickListener(this);
		carmileage = findTextViewById(R.id.carmileage);
		carmileage.setOnClickListener(this);
		
		fragment.findViewById(R.id.iv_car_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//扫描
				startActivity(new Intent(mContext, ActivityCarCondition.class));
			}
		});
	}
	
	/**
	 * 初始化设置信息（设置信息中包括设防解防状态的查询）
	 */
	private void initSettingInfo(){
		// The reply goes to listener, which sets isLock and the lock icon from dstatus.
		int type = 9;
		String url = "http://backend.example/appQDstatus.do";
		RequestParams params = new RequestParams();
		params.add("deviceNo", deviceNo);

		HttpUtil.getVirtual(mContext, type, url, params, listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 刷新与路况
		case R.id.carroad:
			if (trafficFlag) {
				trafficFlag = false;
			} else {
				trafficFlag = true;
			}
			baiduMap.setTraffic(trafficFlag);
			break;
		case R.id.carmileage:// 总里程修正
			setMileage();
			break;
		case R.id.roadcamera:
			roadCamera();
			break;
		case R.id.cargpslbs:// gps,LBS切换
			// The mode alternates between 0 and 1, the icon follows, and the map wrapper is told
			// through setIsMode.
			if (isMode == 0) {
				isMode = 1;
				showErrorMsg("切换LBS模式！");
				ImageView iv_carlbs= findImageViewById(R.id.cargpslbs);
				iv_carlbs.setImageResource(R.drawable.car_lbs);
			} else {
				isMode = 0;
				showErrorMsg("切换GPS模式！");
				ImageView iv_carlbs= findImageViewById(R.id.cargpslbs);
				iv_carlbs.setImageResource(R.drawable.car_gps);
			}
			baiduMap.setIsMode(isMode);
			break;
		case R.id.iv_car_lock:// 车辆设防，解防切换
			// Marks this as a lock command so commandListener reverts the toggle if the command
			// fails.
			commandType = 1;
			// 发送指令 
			doCarLock();
			break;
		case R.id.iv_rescue_telephone:// 救援电话
			// Dialog positions 0 and 1 match the two cases in the switch below.
			final String[] items = {"在线客服","拨打客服电话"};
			AlertUtils.alert(mContext, items, "客服", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						//跳转到聊天界面
						startActivity(new Intent(mContext, ActivityCustomer.class));
						break;
					case 1:
						//拨打电话
						AZUtil.telephone(mContext,tele);
						break;
					default:
						break;
					}
				}
			});
			
			break;
		case R.id.car_locus:// 车辆轨迹
			// 查看历史轨迹
			startActivity(new Intent(mContext, ActivityCarTrace.class));
			break;
		case R.id.carposition:// 定位
			// Does nothing until the first status with a position has set latLng.
			if (latLng != null) {
				baiduMap.moveLatLng(latLng);
			}
			break;
		case R.id.btn_share:
			// The map is hidden behind a still image while the snapshot is taken; resume() shows
			// the map again on the next onResume.
			ImageView iv_screen_shot = findImageViewById(R.id.iv_screen_shot);
			iv_screen_shot.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
			mapScreenShot(mMapView.getMap());
			break;
		default:
			break;
		}
	}
	
	private void mapScreenShot(BaiduMap mBaiduMap){
		// The snapshot is delivered asynchronously. The callback shows it, writes a capture to
		// heiche/heiche_share.png on external storage and opens the share sheet; the casts require
		// the host to be ActivityHome.
		mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				ImageView iv_screen_shot = findImageViewById(R.id.iv_screen_shot);
				iv_screen_shot.setImageBitmap(snapshot);
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				String screenImgPath = path+"/heiche/heiche_share.png";
				File filePath = new File(screenImgPath);
				ScreenShot.shoot((ActivityHome)mContext, filePath);
				UIHelper.showShareMore((ActivityHome)mContext, filePath);
			}
		});
	}

	/**
	 * 设置里程
	 */
	private void setMileage() {
		View vm = View.inflate(mContext,R.layout.view_set_mileage, null);
		final EditText mileageEdit = (EditText) vm.findViewById(R.id.et_mileage);
		AlertUtils.viewAlert(mContext, "总里程值校正", vm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String mileage = mileageEdit.getText().toString();
				// Blank input only shows a message, and no command is sent.
				if(StringUtil.isBlank(mileage)){
					showErrorMsg("里程不能为空");
				}else{
					// Resetting commandType keeps a failed mileage command from touching the lock
					// icon.
					commandType = 0;
					doSetMileage(mileage);
				}
			}
		});
	}

	/**
	 * 车辆设防 .<br/>
	 * 
	 * 取反操作
	 */
	private void doCarLock() {
		RequestParams params = new RequestParams();
		String commandtype = null;
		// Optimistic toggle: the icon and isLock flip before the reply. From isLock false, the
		// icon becomes car_lock, "arm" is sent and isLock becomes true.
		if (!isLock) {
			iv_car_lock.setImageResource(R.drawable.car_lock);
			commandtype = "arm";
		} else {
			iv_car_lock.setImageResource(R.drawable.car_unlock);
			commandtype = "disarm";
		}
		isLock = !isLock;
		params.add("commandtype", commandtype);

		sendCommand(params);

	}

	/**
	 * 设置总里程
	 * 
	 * @param mileage
	 */
	private void doSetMileage(String mileage) {
		RequestParams params = new RequestParams();
		// The command type comes from a shared constant, and the new mileage text goes in
		// "parameter".
		String commandtype = Constants.HC_MILEAGE_COMMANDTYPE;
		params.add("commandtype", commandtype);
		params.add("parameter", mileage);

		sendCommand(params);

	}

	/**
	 * 发送命令到服务器，服务器接受以后转发到相应的设备
	 * @param params 
	 */
	private void sendCommand(RequestParams params) {
		int type = 10;
		String url = "https://backend.example/appSendCommand.do";
		// deviceNo and userId are appended here, so callers only supply the command fields.
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);

		HttpUtil.getVirtual(mContext, type, url, params, commandListener);

	}

	/**
	 * 缓存车辆设防解防状态值 : true or false;
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(final String result) {

			try {
				JSONObject job = new JSONObject(result);
				JSONObject body = job.getJSONObject("body");
				String dstatus = body.getString("dstatus");// 设防解防
				// "0" means disarmed; any other value means armed. A missing dstatus throws, is
				// logged, and leaves isLock at its previous value.
				if (dstatus.equals("0")) {
					iv_car_lock.setImageResource(R.drawable.car_unlock);
					isLock = false;
				} else {
					iv_car_lock.setImageResource(R.drawable.car_lock);
					isLock = true;
				}

			} catch (JSONException e) {
				Log.e(TAG, "initSettingInfo() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "initSettingInfo() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(final Throwable arg) {
		}
	};

	private HttpUtil.RequestListener commandListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String result) {
			try {
				// Expects a JSON array and shows the first element's "reply" text to the user.
				JSONArray array = new JSONArray(result);
				if (array != null && array.length() > 0) {
					JSONObject job = array.getJSONObject(0);
					String reply = job.getString("reply");
					showErrorMsg(reply);
					//如果是设置设防解防失败，则恢复设防解防状态
					if(commandType==1&&!reply.contains("成功")){
						restoreLock();
					}
				}

			} catch (JSONException e) {
				Log.e(TAG, "sendCommand() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "sendCommand() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable arg) {
			showErrorMsg(arg.getMessage());
			// On a request failure only a lock command is reverted, since a mileage command
			// changes no local state.
			if(commandType==1){
				restoreLock();
			}
		}

		/**
		 * 恢复设防解防状态
		 */
		private void restoreLock() {
			// Flips isLock back and sets the icon to match; after a failed "arm", true becomes
			// false and the unlock icon returns.
			isLock=!isLock?true:false;
			if(isLock){
				iv_car_lock.setImageResource(R.drawable.car_lock);
			}else{
				iv_car_lock.setImageResource(R.drawable.car_unlock);
			}
		}
	};
	
	/**
	 * 点击路况标记，打开对应的路况详情
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// roadJson is parsed again on each tap; an index past its end throws
				// JSONException, so nothing opens.
				JSONArray array = new JSONArray(roadJson);
				String road = array.getString(msg.what);
				startActivity(new Intent(mContext, ActivityCarTraceRoad.class)
					.putExtra("flag", false)
					.putExtra("road", road)
				);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		baiduMapDestory();
		Log.i("onDestroyView", "退出车辆管理页面");
	}

	// 页面恢复
	@SuppressWarnings("static-access")
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		// resume() rebuilds what onPause dropped before the wake lock is taken.
		resume();
		wakeLock.acquire();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume: map paused, wrapper and receiver dropped, wake lock released.
		baiduMapPause();
		wakeLock.release();
	}

	private void resume() {
		// mMapView is only null after onDestroy; after a pause the same view is resumed and the
		// still image hidden.
		if (mMapView != null) {
			mMapView.setVisibility(View.VISIBLE);
			ImageView iv_screen_shot = findImageViewById(R.id.iv_screen_shot);
			iv_screen_shot.setVisibility(View.GONE);
			mMapView.onResume();
			Log.d(TAG, "重启百度地图===>成功");
		}
		// On the first onResume after onActivityCreated, the wrapper and receiver still exist, so
		// nothing is rebuilt; after each pause both are recreated and the location is requested
		// again.
		if (baiduMap == null) {
			baiduMap = new BaiduMapView();
			baiduMap.setBaiduMap(mMapView.getMap());
			baiduMap.initMap(mContext);
			baiduMap.requestOneCarLocation(mapCallBack);
			Log.d(TAG, "重启百度地图封装===>成功");
		}
		if (broadcast == null) {
			initBroadcast();
			Log.d(TAG, "重启广播===>成功");
		}
	}

	@Override
	public void onStart() {
		Log.d(TAG, "start");
		super.onStart();
	}

	private void baiduMapPause() {
		if (mMapView != null) {
			// The MapView is only paused, not destroyed, because resume() reuses it; the wrapper
			// and receiver are nulled so resume() recreates them.
			mMapView.onPause();
			Log.d(TAG, "Pause百地地图===>成功");
		}
		if (baiduMap != null) {
			baiduMap.onDestory();
			baiduMap = null;
			Log.d(TAG, "卸载百地封装程序===>成功");
		}
		
		if (broadcast != null) {
			mContext.unregisterReceiver(broadcast);
			broadcast = null;
			Log.d(TAG, "卸载广播===>成功");
		}

		//通知服务端，登出广播设备
		requestBoradcast(false);
		
		// 清空缓存
		try {
			this.finalize();
			Log.d(TAG, "清空内存===>成功");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void baiduMapDestory() {
		// Like baiduMapPause but also destroys the MapView; the null checks keep it from
		// unregistering a receiver that a pause already removed.
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
			Log.d(TAG, "卸载百地地图===>成功");
		}

		if (baiduMap != null) {
			baiduMap.onDestory();
			baiduMap = null;
			Log.d(TAG, "卸载百地封装程序===>成功");
		}

		if (broadcast != null) {
			mContext.unregisterReceiver(broadcast);
			broadcast = null;
			Log.d(TAG, "卸载广播===>成功");
		}

		// 清空缓存
		try {
			this.finalize();
			Log.d(TAG, "清空内存===>成功");
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 广播接收者
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//获取到message
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			TextMessageBody msg = ((TextMessageBody) message.getBody());
			String data = msg.getMessage();
			Log.i("回调到的数据：",data);
			
			setCarInfo(data);

		}

	}

}
