/*
 * Lists the user's cars with their traffic violations in a ListView inside the regulation layout,
 * and reloads them from the server on every onResume. The list's backing ArrayList is created once
 * in initView and shared with AdapterCarInfo; loadData refills it in place and then notifies the
 * adapter. Two add-car buttons, one in a list footer and one in the panel, both open
 * ActivityCarDetail. The views built in onActivityCreated are in place before onResume calls
 * loadData.
 */
package cn.velnorex.mobile.carservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnorex.mobile.carservice.activity.ActivityCarDetail;
import cn.velnorex.mobile.carservice.adapter.AdapterCarInfo;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.CarViolationVO;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentRegulation extends AbstractFragment {
    private final String TAG = "FragmentRegulation";
    private View view_regulation;
    private ListView listview;
    private AdapterCarInfo adapter;
    private List<CarViolationVO> carViolationVOS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_regulation,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayout ll = findLayoutById(R.id.regulation);

        // 加载违章panel
        view_regulation = View.inflate(mContext, R.layout.view_car_list, null);
        // The panel is inflated without a parent and added by hand, so its child views are found
        // through view_regulation.
        ll.addView(view_regulation);

        initView();
    }

    /**
     * 函数说明: 初始化控件
     */
    private void initView() {

        listview = (ListView) view_regulation.findViewById(R.id.listview);
        // This one list instance is kept for the fragment's life; loadData clears and refills it
        // instead of replacing it, so the adapter always holds the current data.
        carViolationVOS = new ArrayList<CarViolationVO>();
        adapter = new AdapterCarInfo(mContext, carViolationVOS);

        View btn_add = View.inflate(mContext, R.layout.view_button, null);
        btn_add.findViewById(R.id.btn_add_car).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext,
                                ActivityCarDetail.class));

                    }
                });
        // The footer is added before setAdapter, which older Android versions require.
        listview.addFooterView(btn_add);
        listview.setAdapter(adapter);

        // A second add-car button inside the panel opens the same screen.
        Button btn_add_car = (Button) view_regulation
                .findViewById(R.id.btn_add_car2);
        btn_add_car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ActivityCarDetail.class));

            }
        });

    }

    /**
     * 函数说明: 加载用户车辆及违章列表
     */
    private void loadData(final boolean showProgress) {
        String url = "http://service.example/getViolationCarsAndVoiltion.do";
        RequestParams params = new RequestParams();
        // The stored user name is sent as the phone parameter.
        String phone = UtilPreference.getStringValue(mContext, "userName");

        params.add("phone", phone);
        // onResume passes false, so its reloads skip the progress dialog and rely only on the
        // viewSwitch below.
        if (showProgress)
            showProgress("加载中");
        // The loading view is looked up in the fragment's root layout, not in the inflated panel.
        final View loading = findLayoutById(R.id.view_loading);
        viewSwitch(loading, listview, 1);

        HttpUtil.get(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {

                try {
                    // The progress dialog is dismissed and mode 2 applied before parsing, so both
                    // happen even when parsing fails.
                    disShowProgress();
                    viewSwitch(loading, listview, 2);
                    // Cleared before parsing, so a malformed response leaves an empty list, which the
                    // adapter is told of, and the exception is only printed.
                    carViolationVOS.clear();
                    JSONObject result = new JSONObject(response);
                    // body为json数组
                    Gson gson = new Gson();
                    // body must be a JSON array of violation records; Gson maps each record to a
                    // CarViolationVO.
                    List<CarViolationVO> list = gson.fromJson(result.getString("body"), new TypeToken<List<CarViolationVO>>() {
                    }.getType());
                    Log.d(TAG, "size=" + list.size());
                    carViolationVOS.addAll(list);
                    // rl_not_data is looked up in the fragment root and shown in place of the list
                    // when the refilled list is empty.
                    View rl_not_data = fragment.findViewById(R.id.rl_not_data);
                    if (carViolationVOS.size() == 0) {

                        rl_not_data.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        rl_not_data.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    // The adapter is still notified after a failure, so it shows whatever the list
                    // holds at that point.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                viewSwitch(loading, listview, 2);
                // On a failed request the list keeps its previous contents, and only the error
                // message is shown.
                showErrorMsg(error.getMessage());

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // The views from onActivityCreated already exist when this runs, and false skips the
        // progress dialog.
        loadData(false);// 每次显示时重新加载列表
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }
}
