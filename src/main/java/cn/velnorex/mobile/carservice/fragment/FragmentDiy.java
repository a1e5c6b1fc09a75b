/*
 * Shows a vehicle's brand, series and model, and under three tabs shows product lists for that
 * vehicle's model in a ViewPager of three ViewDiy pages. Setup runs in onActivityCreated: the tab
 * cursor is measured, then the pager and its adapter are built over a shared page list, then the
 * tabs and pages are added. The car info request supplies the model id and then loads the first
 * page. Later pages load when selected, through the page change listener, which also slides the
 * cursor and recolors the tabs. The loaded array makes each page request its list at most once per
 * onActivityCreated.
 */
package cn.velnorex.mobile.carservice.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.DiyVO;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.carservice.widget.ViewDiy;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDiy extends AbstractFragment {
    private final String TAG = "FragmentDiy";
    private TextView tv_car_plate, tv_car_series, tv_car_model, tv_not_data;
    private ViewPager viewPager;
    private ArrayList<View> viewsList = new ArrayList<View>();
    private PagerAdapter pagerAdapter;
    /**
     * One flag per page, set once that page's list request has been sent; indexes match pager
     * positions 0 to 2.
     */
    private boolean[] loaded = new boolean[3];
    /**
     * Left margin in pixels that centers the cursor line in the first third of the screen;
     * InitImageView sets it.
     */
    private int offset = 0;
    /**
     * Index of the selected tab.
     */
    public int currIndex = 0;
    private ImageView cursor;
    /**
     * Width in pixels of the tab underline drawable; together with offset it fixes the cursor
     * steps used by PageChangeListener.
     */
    private int bmpW;
    private ArrayList<View> tabs = new ArrayList<View>();

    private LinearLayout view_datas;
    private LinearLayout view_loading;

    /**
     * modelId comes from the car info response and is sent with every product list request; carId
     * is read from preferences.
     */
    private String modelId, carId;
    /**
     * Last parsed product list, overwritten by each response whatever page it belongs to.
     */
    private List<DiyVO> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_diy, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flags are cleared so that a recreated view requests every page again.
        for (int i = 0; i < loaded.length; i++) {
            loaded[i] = false;
        }
        carId = UtilPreference.getStringValue(mContext, "carId");
        viewPager = (ViewPager) fragment.findViewById(R.id.viewpager);
        offset = 0;
        currIndex = 0;
        // InitImageView must run before initViewPager, because PageChangeListener computes its
        // cursor steps from offset and bmpW when it is constructed. initViewPager must run before
        // initView, which adds pages to the list initViewPager clears and then notifies the
        // adapter initViewPager creates.
        InitImageView();
        initViewPager();
        initView();

        loadCarInfo();
    }

    private void initView() {
        view_datas = (LinearLayout) fragment.findViewById(R.id.view_datas);
        view_loading = (LinearLayout) fragment.findViewById(R.id.view_loading);
        tv_not_data = (TextView) fragment.findViewById(R.id.tv_not_data);

        tabs.add(findTextViewById(R.id.tab_1));
        tabs.add(findTextViewById(R.id.tab_2));
        tabs.add(findTextViewById(R.id.tab_3));
        // 在tab监听index
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setOnClickListener(new MyOnClickListener(i));
        }

        tv_car_plate = findTextViewById(R.id.tv_car_plate);
        tv_car_series = findTextViewById(R.id.tv_car_series);
        tv_car_model = findTextViewById(R.id.tv_car_model);

        // Three pages, one per product type; the adapter shares this list, so the notify below
        // makes them appear.
        viewsList.add(new ViewDiy(mContext));
        viewsList.add(new ViewDiy(mContext));
        viewsList.add(new ViewDiy(mContext));

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 加载车辆信息，完成后加载第一页产品列表
     */
    private void loadCarInfo() {
        String url = "http://service.example/loadCustCarInfo.do";
        RequestParams params = new RequestParams();
        params.add("car_id", carId);
        // Mode 1 is applied before the request. Within this method only a failed request changes
        // it again, with mode 3; success hands off to loadDatas, whose listener applies mode 2.
        viewSwitch(view_loading, view_datas, 1);
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                try {
                    JSONObject data = new JSONObject(response)
                            .getJSONObject("body");
                    // Each label is set only when its key is present, so a missing key leaves that
                    // label's text unchanged.
                    if (data.has("brand_name"))
                        tv_car_plate.setText("品牌:" + data.getString("brand_name"));
                    if (data.has("series_name"))
                        tv_car_series.setText("车系:"
                                + data.getString("series_name"));
                    if (data.has("model_name"))
                        tv_car_model.setText("车型:"
                                + data.getString("model_name"));
                    if (data.has("model_id"))
                        modelId = data.getString("model_id");

                    // The first page is loaded here rather than during setup because its request
                    // needs modelId; a missing model_id leaves modelId as it was.
                    loadDatas(0);
                } catch (JSONException e) {
                    // A parse failure is only logged, so the first page is never requested in that
                    // case.
                    Log.e(TAG, "loadCarInfo() Exception: " + e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "loadCarInfo() Exception: " + e.getMessage());
                }

            }

            @Override
            public void failed(Throwable error) {
                viewSwitch(view_loading, view_datas, 3);
            }
        });
    }

    /**
     * 加载产品列表，每页只加载一次
     *
     * @param i
     */
    private void loadDatas(int i) {
        // Repeats are skipped while the flag for page i is set; i must be 0 to 2, because get
        // throws outside the list.
        if (!loaded[i] && viewsList.get(i) != null) {
            final int position = i;
            // Product type is one-based: page 0 asks for type 1 and page 2 for type 3.
            String product_type = StringUtil.valueOf(i + 1);

            viewSwitch(view_loading, view_datas, 1);
            String url = "http://service.example/laodAppProductList.do";
            RequestParams params = new RequestParams();
            // Only the first ten rows of the first result page are requested.
            params.add("page", "1");
            params.add("rows", "10");
            params.add("product_type", product_type);
            params.add("model_id", modelId);

            // Each request's listener shows the result on the page that asked.
            HttpUtil.get(url, params, listener(position));

            // The flag is set as soon as the request is sent, not when it answers, so selecting
            // the page again while the request is in flight sends nothing.
            loaded[position] = true;
        }
    }

    /**
     * Passes the list to the ViewDiy at that position; any position outside 0 to 2 is ignored.
     */
    private void doShowList(int position, List<DiyVO> list) {
        if (position == 0) {
            ((ViewDiy) viewsList.get(position)).loadDatas(list);

        } else if (position == 1) {

            ((ViewDiy) viewsList.get(position)).loadDatas(list);

        } else if (position == 2) {

            ((ViewDiy) viewsList.get(position)).loadDatas(list);

        }
    }

    /**
     * Response handler for the product list of a page; an empty or missing "rows" shows the no-data
     * text in place of the list.
     */
    private HttpUtil.RequestListener listener(final int position) {
        // The captured position ties the response to the page that requested it, even if the user
        // has switched pages since.
        return new HttpUtil.RequestListener() {

        @Override
        public void success(String response) {
            viewSwitch(view_loading, view_datas, 2);

            try {
                JSONObject result = new JSONObject(response);
                // getJSONArray throws when rows is missing or is not an array, so that case ends
                // in the log below and tv_not_data is not changed.
                JSONArray datas = result.getJSONArray("rows");

                // view_datas and tv_not_data are shared by all three pages, so the latest response
                // decides which of them shows.
                if (datas != null && datas.length() > 0) {
                    view_datas.setVisibility(View.VISIBLE);
                    tv_not_data.setVisibility(View.GONE);

                    // The array is read again as text because Gson parses the list from its JSON
                    // string.
                    String results = result.getString("rows");

                    Gson gson = new Gson();
                    // The anonymous TypeToken keeps the generic element type, so Gson builds DiyVO
                    // objects.
                    list = gson.fromJson(results,
                            new TypeToken<List<DiyVO>>() {
                            }.getType());

                    doShowList(position, list);

                } else {
                    view_datas.setVisibility(View.GONE);
                    tv_not_data.setVisibility(View.VISIBLE);

                }
            } catch (JSONException e) {
                Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
            }
        }

        @Override
        public void failed(Throwable error) {
            viewSwitch(view_loading, view_datas, 3);
        }

        };
    }

    // 初始化下标线
    private void InitImageView() {
        offset = 0;
        currIndex = 0;
        cursor = findImageViewById(R.id.cursor);

        // The bitmap is decoded only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_selected_line).getWidth();// 获取图片宽度

        // mContext must be an Activity, because it is cast to reach the window manager.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        int screenW = dm.widthPixels;// 获取分辨率宽度

        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        // The matrix shifts the drawn line so the cursor starts centered under the first tab.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void initViewPager() {
        // Old pages are removed and the list is cleared, so a repeated setup starts from an empty
        // pager.
        viewPager.removeAllViews();
        viewsList.clear();
        viewPager = (ViewPager) fragment.findViewById(R.id.viewpager);

        // The adapter keeps this same list, so pages added later show up after
        // notifyDataSetChanged.
        pagerAdapter = new DiyPagerAdapter(mContext, viewsList);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The listener is constructed here, after InitImageView has fixed the values its cursor
        // steps use.
        viewPager.setOnPageChangeListener(new PageChangeListener());// 设置事件监听器
    }

    /**
     * Serves the page views themselves as pager items, so each item key and its view are the same
     * object.
     */
    class DiyPagerAdapter extends PagerAdapter {
        private List<View> views = null;
        private Context mContext;

        public DiyPagerAdapter(Context mContext, List<View> views) {
            this.mContext = mContext;
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The identity comparison holds because instantiateItem returns the very view it adds.
            return arg0 == arg1;
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(View container, int position, Object object) {

            // With one page or none, the view is left in the container.
            if (getCount() > 1) {
                ((ViewPager) container).removeView(views.get(position));
            }
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(views.get(position));

            return views.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every item on notifyDataSetChanged,
            // which is how the pages added in initView appear.
            return POSITION_NONE;
        }
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // Selecting a different page runs PageChangeListener.onPageSelected, which moves the
            // cursor and loads that page.
            viewPager.setCurrentItem(index);
        }

    };

    /**
     * 页卡切换监听
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Field initializers run when the listener is built, so one and two use offset and bmpW as
         * they were then; with the example above, one = 120 * 2 + 120 = 360 and two = 720.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int arg0) {
            Animation animation = null;
            // Each case picks an x translation from the cursor step of the previous tab,
            // currIndex, to the step of the new tab; a move to the first tab ends at 0.
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    break;
            }
            // currIndex must change after the animation is chosen, which needs the old value.
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);

            changeTxtColor(arg0);
            Log.i("onPageSelected", "切换页面加载产品列表数据");
            // Each selection calls loadDatas for its page, which does nothing once that page has
            // been requested.
            loadDatas(arg0);

        }

        /**
         * 函数说明: 改变txt颜色
         *
         * @param i
         */
        private void changeTxtColor(int i) {
            // Highlights only the tab at index i; every tab must be a TextView, because each is
            // cast.
            for (int j = 0; j < tabs.size(); j++) {
                if (j == i) {
                    ((TextView) tabs.get(j)).setTextColor(Color.rgb(255, 140, 71));
                } else {
                    ((TextView) tabs.get(j)).setTextColor(Color.BLACK);
                }
            }
        }

    }
}
