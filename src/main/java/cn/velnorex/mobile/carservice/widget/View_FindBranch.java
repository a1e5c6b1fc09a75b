/*
 * Lists nearby service branches for one service type, fetched from the server one page at a time.
 * The constructor wires the views, then asks LocationUtil for a location. Each fix stores lat and
 * lon in this view and in the adapter, then reloads page 1. A distance tap also reloads page 1. A
 * pull at the end loads page + 1 while fewer than total rows are shown. Each response replaces the
 * rows (page 1) or appends to them (later pages).
 */
package cn.velnorex.mobile.carservice.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnorex.mobile.carservice.activity.ActivityReserveList;
import cn.velnorex.mobile.carservice.activity.ActivitySiteDetail;
import cn.velnorex.mobile.carservice.adapter.AdapterSite;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.Constants;
import cn.velnorex.mobile.carservice.model.FindBranchVO;
import cn.velnorex.mobile.carservice.util.LocationUtil;
import cn.velnorex.mobile.carservice.util.ToastUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The branch finder of one mode (1, 2 or 3): the branches near the phone, within the distance
 * chosen in view_selectdistance, nearest first, 10 a page (pull from the end for more). A row
 * opens ActivitySiteDetail (request 1), "预约记录" opens ActivityReserveList (request 2), both
 * through the hosting fragment, whose onActivityResult calls notifyUpdate / reoadDatas.
 */
public class View_FindBranch extends LinearLayout {
    /**
     * The page size, sent as rows and also given to the adapter, so that both agree on how many
     * rows a page has.
     */
    private static final String ROWS = "10";
    private final Fragment mFragment;
    private final int mode;
    private final PullToRefreshListView listView;
    private final List<FindBranchVO> branchs = new ArrayList<FindBranchVO>();
    private final AdapterSite adapter;
    /**
     * Kept as the strings sent to the server; they are set only in the location callback, which
     * also starts the first load.
     */
    private String lat, lon;
    /**
     * The radius used until a distance button is tapped; after that, it is the tapped button's
     * tag.
     */
    private String distance = "5";
    /**
     * page is the last page that loaded successfully and total is the server's row count. The pull
     * listener compares branchs.size() with total to decide whether to fetch page + 1.
     */
    private int page, total;

    public View_FindBranch(Context context, Fragment fragment, int mode) {
        super(context);
        this.mFragment = fragment;
        this.mode = mode;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The distance bar is inflated detached and added first, so it sits above the list layout
        // added next. Each child's tag must be a String, because the click handler casts it.
        ViewGroup distances = (ViewGroup) inflate(context, R.layout.view_selectdistance, null);
        addView(distances);
        for (int i = 0; i < distances.getChildCount(); i++) {
            distances.getChildAt(i).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    distance = (String) v.getTag();
                    reoadDatas();
                }
            });
        }
        // With this as root, the list layout is attached below the distance bar, and findViewById
        // can reach its views.
        inflate(context, R.layout.view_findbranchlist, this);
        findViewById(R.id.orderrecord).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mFragment.startActivityForResult(new Intent(getContext(), ActivityReserveList.class), Constants.REQUEST_CODE_RESERVELIST);
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new AdapterSite(context, listView, branchs);
        adapter.setRows(ROWS);
        listView.setAdapter(adapter);
        // Only pulling at the end is enabled; the list reloads from the top through reoadDatas,
        // not through a pull.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with total 23 and 20 rows shown, page 3 is loaded. Once all 23 are
                // shown, the pull just ends its indicator and sends no request.
                if (branchs.size() < total) {
                    load(page + 1);
                } else {
                    // Without this, the refreshing indicator would stay visible, since no request
                    // will complete it.
                    listView.onRefreshComplete();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list's pull-to-refresh header
                mFragment.startActivityForResult(new Intent(getContext(), ActivitySiteDetail.class)
                        .putExtra("object", branchs.get(position - 1)).putExtra("lat", lat).putExtra("lon", lon), 1);
            }
        });
        // Every fix updates the coordinates in this view and in the adapter, then reloads page 1,
        // so the list follows the phone's position.
        LocationUtil.getInstance(context).setLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location) {
                lat = String.valueOf(location.getLatitude());
                lon = String.valueOf(location.getLongitude());
                adapter.setLat(lat);
                adapter.setLon(lon);
                reoadDatas();
            }
        });
        LocationUtil.getInstance(context).startLocation(true);
    }

    /** The branch came back from its detail screen (its reservation flag may have changed). */
    public void notifyUpdate(FindBranchVO vo) {
        // Matches rows on service_id and swaps in the returned object. Every row with that id is
        // replaced, and an id not in the list changes nothing.
        for (int i = 0; i < branchs.size(); i++) {
            if (branchs.get(i).getService_id().equals(vo.getService_id())) {
                branchs.set(i, vo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Loads the list again from its first page. */
    public void reoadDatas() {
        load(1);
    }

    /**
     * Posts the query for page p. On success, the JSON's rows field is parsed into branches with
     * Gson, and total is read alongside it.
     */
    private void load(final int p) {
        RequestParams params = new RequestParams();
        params.add("serviceType", String.valueOf(mode));
        params.add("lat", lat);
        params.add("lon", lon);
        params.add("distance", distance);
        params.add("userId", UtilPreference.getStringValue(getContext(), "userId"));
        params.add("carId", UtilPreference.getStringValue(getContext(), "carId"));
        params.add("page", String.valueOf(p));
        params.add("rows", ROWS);
        HttpUtil.post("http://service-api.example/loadBusiServiceList.do", params, new HttpUtil.RequestListener() {
            public void success(String response) {
                // The indicator is stopped before parsing, so it ends even when parsing fails.
                listView.onRefreshComplete();
                try {
                    JSONObject json = new JSONObject(response);
                    List<FindBranchVO> list = new Gson().fromJson(json.getString("rows"),
                            new TypeToken<List<FindBranchVO>>() {
                            }.getType());
                    // Page 1 replaces the list (after a reload or a new distance); later pages
                    // append. For example, page 2 with 10-row pages adds rows 11 to 20.
                    if (p == 1) {
                        branchs.clear();
                    }
                    branchs.addAll(list);
                    total = json.getInt("total");
                    // page advances only after the response is handled. A page that failed to
                    // parse is requested again on the next pull.
                    page = p;
                    adapter.notifyDataSetChanged();
                    // The notice depends on the whole list, so it shows only when nothing has
                    // loaded, i.e. when page 1 came back empty.
                    findViewById(R.id.nodata).setVisibility(branchs.isEmpty() ? VISIBLE : GONE);
                } catch (Exception e) {
                    // JSON or parse errors are reported the same way as a network failure.
                    failed(e);
                }
            }

            public void failed(Throwable error) {
                listView.onRefreshComplete();
                ToastUtil.showS(getContext(), "网点加载失败");
            }
        });
    }
}
