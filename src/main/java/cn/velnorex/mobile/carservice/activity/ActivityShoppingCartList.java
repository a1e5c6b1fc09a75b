/*
 * Shows the user's shopping cart. The user can select items, edit them all at once, delete the
 * selected ones, or send the selected ones to order confirmation. Cart items come from
 * ShoppingCartService by the stored user id and live in one list shared with the adapter. The
 * adapter is given a Handler to report back: message 0 recomputes the selected total, the settle
 * count and the empty-state view, and message 1 reloads the cart while keeping each item's checked
 * and edit flags. The select-all and points checkboxes share one listener, and the edit button
 * keeps its mode in its own label.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.adapter.AdapterShoppingCart;
import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.carservice.service.ShoppingCartLoadDataListener;
import cn.velnorex.mobile.carservice.service.ShoppingCartService;
import cn.velnorex.mobile.carservice.util.ArithUtil;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityShoppingCartList extends Container implements OnClickListener{
	protected static final String TAG = "ActivityShoppingCartList";
	private TextView tv_header,tv_gohome;
	private ListView mListView;
	private AdapterShoppingCart adapter;
	/**
	 * This is the single list instance the adapter was built with. It is cleared and refilled in
	 * place and never reassigned after initAdapter.
	 */
	private List<ProductVO> products;
	
	private CheckBox cb_all,cb_use_integrals;
	private TextView tv_total,tv_freight;
	private Button btn_settle_accounts,btn_delete_all;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_shopping_cart_list);
		MyActivityManager.getInstance().addActivity(this);
		
		initViews();
		initAdapter();
		// Must come after initAdapter, since the load callback writes into products and notifies
		// adapter.
		loadDatas();
	}
	
	private void loadDatas() {
		String account = UtilPreference.getStringValue(mContext, "userId");
		ShoppingCartService service = ShoppingCartService.getInstance(mContext);
		service.getDatasByUser(account, new ShoppingCartLoadDataListener() {
			@Override
			public void success(List<ProductVO> vos) {
				initDatas(vos);
			}
			
			@Override
			public void failed(Throwable e) {
				showErrorMsg("加载购物车数据失败");
			}
		});
	}
	
	private void initDatas(List<ProductVO> datas){
		// Cleared and refilled rather than reassigned, so the adapter, which holds this list, sees
		// the new items.
		products.clear();
		products.addAll(datas);
		tv_header.setText("购物车("+products.size()+")");
		// An empty cart shows the no-data layout and hides the list.
		if (products.size() <= 0) {
			findViewById(R.id.rl_no_datas).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			findViewById(R.id.rl_no_datas).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	
    private void reLoadDatas() {
        String account = UtilPreference.getStringValue(mContext, "userId");
        ShoppingCartService service = ShoppingCartService.getInstance(mContext);
        service.getDatasByUser(account, new ShoppingCartLoadDataListener() {
            @Override
            public void success(List<ProductVO> vos) {
                // Old items are indexed by id so their checked and edit flags carry over to the
                // freshly loaded objects. If two old items share an id, the later one's flags win.
                Map<Integer, ProductVO> map = new HashMap<Integer, ProductVO>();
                if (products != null && products.size() > 0) {
                    for (ProductVO old : products) {
                        map.put(old.getId(), old);
                    }
                }
                for (ProductVO productVO : vos) {
                    // New items with no old match keep whatever flags the service returned.
                    if (map.containsKey(productVO.getId())) {
                        productVO.setChecked(map.get(productVO.getId()).isChecked());
                        productVO.setEdit(map.get(productVO.getId()).isEdit());
                    }
                }
                initDatas(vos);
            }

            @Override
            public void failed(Throwable e) {
                showErrorMsg("加载购物车数据失败");
            }
        });
    }
	
	private void initAdapter(){
		products = new ArrayList<ProductVO>();
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new AdapterShoppingCart(mContext,products,shoppingCartHandler);
		mListView.setAdapter(adapter);
	}
	
	private void initViews(){
		tv_header = textView(R.id.tv_header);
		tv_header.setText("购物车");
		tv_gohome = textView(R.id.tv_gohome);
		tv_gohome.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		cb_all.setOnCheckedChangeListener(checkedChangeListener);
		cb_use_integrals = (CheckBox) findViewById(R.id.cb_use_integrals);
		cb_use_integrals.setOnCheckedChangeListener(checkedChangeListener);
		
		tv_total = textView(R.id.tv_total);
		tv_freight = textView(R.id.tv_freight);
		btn_settle_accounts = button(R.id.btn_settle_accounts);
		btn_settle_accounts.setOnClickListener(this);
		btn_delete_all = button(R.id.btn_delete_all);
		btn_delete_all.setOnClickListener(this);
		
		button(R.id.backBtn).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final Button common = button(R.id.btn_common);
		common.setText("编辑全部");
		common.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				CharSequence cont = ((TextView) v).getText();
				// The button label is the only record of the mode. "编辑全部" puts every item into
				// edit mode and swaps the settle button for delete. "完成" hands the finish to
				// adapter.allComplete and restores the totals and the settle button.
				if ("编辑全部".equals(cont)) {
					Log.d(TAG, "编辑全部");
					for (ProductVO vo : products) {
						vo.setEdit(true);
					}
					adapter.notifyDataSetChanged();
					findViewById(R.id.ll_total_amount).setVisibility(View.INVISIBLE);
					btn_settle_accounts.setVisibility(View.GONE);
					btn_delete_all.setVisibility(View.VISIBLE);
					((TextView) v).setText("完成");
				} else if ("完成".equals(cont)) {
					Log.d(TAG, "完成");
					adapter.allComplete(v);
					findViewById(R.id.ll_total_amount).setVisibility(View.VISIBLE);
					btn_settle_accounts.setVisibility(View.VISIBLE);
					btn_delete_all.setVisibility(View.GONE);
					
					((TextView) v).setText("编辑全部");
				}
				
			}
		});
	}
	
	/**
	 * 全选及使用积分复选监听
	 */
	OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Select-all sets every item's checked flag to the box's new state. The points box
			// only shows a progress message and changes no amounts.
			if(buttonView.getId() == R.id.cb_all){
				Log.i(TAG, (isChecked ? "勾选了" : "取消了" )+"全选");
				for(ProductVO product : products){
					product.setChecked(isChecked);
				}
				adapter.notifyDataSetChanged();
			}else if(buttonView.getId() == R.id.cb_use_integrals){
				if(isChecked){
					showProgress("勾选了使用积分");
				}else{
					showProgress("取消了使用积分");
				}
				
			}
		}
	};

	private Handler shoppingCartHandler = new Handler(){

        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                double totals = 0.00;
                // An empty cart never counts as all checked, so the select-all box clears once the
                // last item is gone.
                boolean isAllChecked = products.size() > 0 ? true : false;
                int checkedNum = 0;
                for (ProductVO product : products) {
                    if (product.isChecked()) {
                        checkedNum++;
                        // Only checked items count: each adds ArithUtil.mul of its price and
                        // quantity to totals. Any unchecked item clears isAllChecked.
                        double subTotal = ArithUtil.mul(product.getPrice(), String.valueOf(product.getBuynum()));
                        totals = ArithUtil.add(totals, subTotal);
                    } else {
                        isAllChecked = false;
                    }
                }
                // The unrounded total is kept in the tag, while the text shows it rounded and
                // formatted to two decimal places.
                tv_total.setTag(totals);
                tv_total.setText(ArithUtil.formatFractionDigits(ArithUtil.round(totals, 2),2));
                Log.i(TAG, "总金额："+tv_total.getTag()+"，格式化后显示值："+tv_total.getText());
                // The listener is detached while the box is synced. Otherwise, setChecked(false)
                // after a single item was unchecked would fire it and uncheck every item.
                cb_all.setOnCheckedChangeListener(null);
                cb_all.setChecked(isAllChecked);
                cb_all.setOnCheckedChangeListener(checkedChangeListener);

                btn_settle_accounts.setText("结算(" + checkedNum + ")");
                tv_header.setText("购物车(" + products.size() + ")");
                if (products.size() <= 0) {
                    findViewById(R.id.rl_no_datas).setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.rl_no_datas).setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // Message 1 reloads the cart from the service, carrying over the current checked
                // and edit flags.
                reLoadDatas();
                break;
            default:
                break;

            }
            super.handleMessage(msg);
        }
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.btn_settle_accounts){
			// Only checked items go to confirmation, passed as a Serializable extra; with none
			// checked, a prompt is shown instead.
			List<ProductVO> confirm = new ArrayList<ProductVO>();
			for(ProductVO vo : products){
				if(vo.isChecked()){
					confirm.add(vo);
				}
			}
			if(confirm.size()>0){
				startActivity(new Intent(mContext,ActivityOrderConfirm.class).putExtra("products", (Serializable)confirm));
			}else{
				showErrorMsg("请勾选您要购买的商品");
			}
		}else if(id==R.id.btn_delete_all){
			// Deleting the checked items is left entirely to the adapter.
			adapter.deleteCheckedProducts();
		}
		
	}
}
