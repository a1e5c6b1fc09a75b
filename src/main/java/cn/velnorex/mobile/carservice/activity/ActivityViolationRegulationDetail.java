/*
 * Shows one traffic violation record passed as the serializable "regulation" extra, the key
 * ActivityViolationRegulationList uses on item click. onCreate registers the activity with
 * MyActivityManager and wires the back button. It then binds the label views before initData
 * writes into them, so those two calls must stay in this order.
 */
package cn.velnorex.mobile.carservice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.ViolationRegulationVO;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.service.R;

public class ActivityViolationRegulationDetail extends Container {
	TextView tv_count;
	//记录时间
	TextView tv_time;
	//地点
	TextView tv_location;
	TextView tv_reason;
	TextView tv_status;
	TextView tv_department;
	TextView tv_degree;
	TextView tv_code;
	
	TextView tv_archive;
	TextView tv_telephone;
	TextView tv_excutelocation;
	TextView tv_excutedepartment;
	//记录种类
	TextView tv_category;
	private ViolationRegulationVO regulation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violation_regulation_detail);
		MyActivityManager.getInstance().addActivity(this);
		
		((TextView) findViewById(R.id.tv_header)).setText("详情");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Required, since initData dereferences it for every label.
		regulation = (ViolationRegulationVO) getIntent().getSerializableExtra("regulation");
		
		initView();
		initData();
	}
	
	private void initView() {
		tv_count = textView(R.id.tv_count);
		tv_time = textView(R.id.tv_time);
		tv_location = textView(R.id.tv_location);
		tv_reason = textView(R.id.tv_reason);
		tv_status = textView(R.id.tv_status);
		tv_department = textView(R.id.tv_department);
		tv_degree = textView(R.id.tv_degree);
		tv_code = textView(R.id.tv_code);
		tv_archive = textView(R.id.tv_archive);
		tv_telephone = textView(R.id.tv_telephone);
		tv_excutelocation = textView(R.id.tv_excutelocation);
		tv_excutedepartment = textView(R.id.tv_excutedepartment);
		tv_category = textView(R.id.tv_category);
	}

	private void initData() {
		// The count gets a fixed symbol prefix and the degree a 分 suffix, so a degree of 3 shows
		// as "3分".
		tv_count.setText("\uffe5:" + regulation.getCount());
		tv_degree.setText(regulation.getDegree() + "分");
		tv_time.setText(regulation.getTime());
		tv_location.setText(regulation.getLocation());
		tv_reason.setText(regulation.getReason());
		// Status "0" maps to 未处理 and "1" to 已处理; any other value, including null, shows "--".
		String statusStr = "--";
		if ("0".equals(regulation.getStatus())) {
			statusStr = "未处理";
		} else if ("1".equals(regulation.getStatus())) {
			statusStr = "已处理";
		}
		tv_status.setText(statusStr);
		tv_department.setText(regulation.getDepartment());
		tv_code.setText(regulation.getCode());
		
		tv_archive.setText(regulation.getArchive());
		tv_telephone.setText(regulation.getTelephone());
		tv_excutelocation.setText(regulation.getExcutelocation());
		tv_excutedepartment.setText(regulation.getExcutedepartment());
		
		tv_category.setText(regulation.getCategory());
	}
}
