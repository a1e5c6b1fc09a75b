/*
 * Hosts four device-test screens (GSM, GPS, OBD, G-sensor) as fragments switched through tagged
 * FragmentTab items, with four text views acting as the tab bar. The index order 0 to 3 is shared
 * by titles, tabs and the click handler. Each tag passed to selectTab must match one registered in
 * initView. onCreate must run initView before its first selectTab, since that is where
 * mFragmentTab is created.
 */
package cn.velnorex.mobile.install.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.fragment.FragmentTestGps;
import cn.velnorex.mobile.install.fragment.FragmentTestGsm;
import cn.velnorex.mobile.install.fragment.FragmentTestObd;
import cn.velnorex.mobile.install.fragment.FragmentTestSensor;
import cn.velnorex.mobile.install.fragmenttab.FragmentTab;
import cn.velnorex.mobile.install.fragmenttab.TabItemImpl;
import cn.velnorex.mobile.install.util.MyActivityManager;

/**
 * 检测设备信息
 */

public class ActivityTestMain extends FragmentActivity implements View.OnClickListener {
    private final String TAG = "ActivityTestMain";
    private Context mContext;
    /**
     * Filled by initView in the same order as titles, so resetSelection can use one index for both
     * arrays.
     */
    private TextView[] tabs =new TextView[4];
	private FragmentTab mFragmentTab;
	
	private TextView tv_header;
	private static final String titles[]={"GSM测试","GPS测试","OBD测试","G-sensor测试"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_install_test_main);
        MyActivityManager.getInstance().addActivity(this);
       
        tv_header=(TextView)findViewById(R.id.tv_header);
        // The header is set directly for the first tab; tab text colours keep their layout values
        // until a tab click calls resetSelection.
        tv_header.setText(titles[0]);
        
        Button btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 onBackPressed();
            }
        });

        TextView tv_refresh=(TextView) findViewById(R.id.tv_common);
        tv_refresh.setText("刷新");
        
        initView();
        
        // Works only after initView has built mFragmentTab and registered the tags.
        mFragmentTab.selectTab("testGsm");
    }

	private void initView() {
		TextView tv_gsm=(TextView) findViewById(R.id.tv_gsm);
		TextView tv_gps=(TextView) findViewById(R.id.tv_gps);
		TextView tv_obd=(TextView) findViewById(R.id.tv_obd);
		TextView tv_sensor=(TextView) findViewById(R.id.tv_sensor);
		
		tabs[0]=tv_gsm;
		tabs[1]=tv_gps;
		tabs[2]=tv_obd;
		tabs[3]=tv_sensor;
		
		tv_gsm.setOnClickListener(this);
		tv_gps.setOnClickListener(this);
		tv_obd.setOnClickListener(this);
		tv_sensor.setOnClickListener(this);
		
		// The tags registered here are the keys that onCreate and onClick pass to selectTab, so
		// the strings must match exactly.
		mFragmentTab = new FragmentTab(getSupportFragmentManager());
		mFragmentTab.addTabItem(new TabItemImpl<>(this,"testGsm", FragmentTestGsm.class));
		mFragmentTab.addTabItem(new TabItemImpl<>(this,"testGps", FragmentTestGps.class));
		mFragmentTab.addTabItem(new TabItemImpl<>(this,"testObd", FragmentTestObd.class));
		mFragmentTab.addTabItem(new TabItemImpl<>(this,"testSensor", FragmentTestSensor.class));

	}
	
	@Override
	public void onClick(View v) {
		// Each branch switches the fragment by tag and then highlights the matching index; clicks
		// from any other view do nothing.
		int id = v.getId();
		if(id==R.id.tv_gsm){
			mFragmentTab.selectTab("testGsm");
			resetSelection(0);
		}else if(id==R.id.tv_gps){
			mFragmentTab.selectTab("testGps");
			resetSelection(1);
		}else if(id==R.id.tv_obd){
			mFragmentTab.selectTab("testObd");
			resetSelection(2);
		}else if(id==R.id.tv_sensor){
			mFragmentTab.selectTab("testSensor");
			resetSelection(3);
		}
	}
	
	/**
	 * Sets the header to titles[tab] and paints that tab orange (251,127,1) and all others black;
	 * tab must be 0 to 3 or the titles lookup throws ArrayIndexOutOfBoundsException.
	 */
	private void resetSelection(int tab){
		tv_header.setText(titles[tab]);
		
		for(int i=0;i<tabs.length;i++){
			if(i==tab)
				tabs[i].setTextColor(Color.rgb(251, 127, 1));
			else
				tabs[i].setTextColor(Color.BLACK);
		}
		
	}
}
