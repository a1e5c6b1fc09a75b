/*
 * Shows shopping-cart products as list rows, each switching between a display layout and an edit
 * layout according to the product's edit flag. The adapter handles clicks for every row control in
 * one onClick, which finds the row's ViewHolder by walking up the parent views. It uses that
 * holder's position to change the product's quantity or color, or to delete it. Changes are saved
 * through ProductVO and ShoppingCartService, then notifyDataSetChanged redraws the rows. The
 * handler is sent message 0 after checked, quantity and delete changes, and message 1 after a
 * color change. The views map remembers the last row drawn for each product id so allComplete can
 * read quantities typed into rows.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityShoppingCartList;
import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.carservice.service.ShoppingCartService;
import cn.velnorex.mobile.carservice.util.DialogUtil;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.SystemServiceManager;
import cn.velnorex.mobile.service.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterShoppingCart extends BaseAdapter implements View.OnClickListener {
	protected static final String TAG = "AdapterShoppingCart";

	private Context mContext;
	
	//维护id 对应每一个view
	Map<Integer, View> views = new HashMap<Integer, View>();
	
	/**
	 * Kept by reference, so removals made by the delete paths change the caller's list as well.
	 */
	List<ProductVO> products;
	
	private Handler shoppingCartHandler;

	public AdapterShoppingCart(Context mContext, List<ProductVO> products, Handler shoppingCartHandler) {
		this.mContext = mContext;
		this.products = products;
		this.shoppingCartHandler = shoppingCartHandler;
	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products == null ? null : products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return products == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Each new row is inflated and wired once. Every clickable control uses this adapter as
		// its listener, so onClick must tell them apart by view id.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_shopping_cart, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_selected);
			viewHolder.checkbox.setOnCheckedChangeListener(checkedChangeListener);
			viewHolder.edit = (TextView) convertView.findViewById(R.id.tv_edit);
			viewHolder.edit.setOnClickListener(this);
			viewHolder.complete = (TextView) convertView.findViewById(R.id.tv_complete);
			viewHolder.complete.setOnClickListener(this);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_list_img);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.color = (TextView) convertView.findViewById(R.id.tv_color);
			viewHolder.color.setOnClickListener(this);
			viewHolder.subtract = (TextView) convertView.findViewById(R.id.tv_subtract);
			viewHolder.subtract.setOnClickListener(this);
			viewHolder.et_buynum = (EditText) convertView.findViewById(R.id.et_buynum);
			viewHolder.et_buynum.setOnClickListener(this);
			viewHolder.add = (TextView) convertView.findViewById(R.id.tv_add);
			viewHolder.add.setOnClickListener(this);
			viewHolder.delete = (Button) convertView.findViewById(R.id.btn_delete);
			viewHolder.delete.setOnClickListener(this);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_buynum = (TextView) convertView.findViewById(R.id.tv_buynum);
			viewHolder.ll_buynum = (LinearLayout) convertView.findViewById(R.id.ll_buynum);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// Overwrites any earlier view for the same id, so the map holds at most one view per
		// product id.
		if (products != null && products.get(position) != null) {
			views.put(products.get(position).getId(), convertView);
			Log.d(TAG, "views size = " + views.size());
		}
		
		if (products != null && products.get(position) != null) {
			viewHolder.position = position;
			// Tags are set before setChecked below. setChecked on a recycled row fires
			// checkedChangeListener when the state differs, and the listener reads this tag, so
			// the write lands on the current product.
			viewHolder.checkbox.setTag(position);
			viewHolder.edit.setTag(position);
			viewHolder.complete.setTag(position);
			viewHolder.subtract.setTag(position);
			viewHolder.add.setTag(position);
			viewHolder.delete.setTag(position);

			ProductVO vo = products.get(position);
			viewHolder.title.setText(vo.getProductName());
			String imgUrl = "http://shop-api.example" + vo.getTitleImg();
			ImageLoader.getInstance().displayImage(imgUrl, viewHolder.img);
			viewHolder.content.setText(vo.getModelDesc());
			viewHolder.color.setText(("颜色：" + vo.getBuycolor()));
			viewHolder.price.setText(StringUtil.isBlank(vo.getPrice())?"0":vo.getPrice());
			viewHolder.et_buynum.setText(String.valueOf(vo.getBuynum()));
			viewHolder.tv_buynum.setText(String.valueOf(vo.getBuynum()));
			viewHolder.checkbox.setChecked(vo.isChecked());
			// Row layout follows the product's edit flag, so one notifyDataSetChanged after
			// setEdit is enough to switch modes.
			switchEditOrCompleteStatus(viewHolder, vo.isEdit());
		}
		return convertView;
	}

	/** 对于每一个组合项的点击回调方法 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The Integer tag is written in getView before the checkbox state is set.
			int position = (Integer) buttonView.getTag();
			Log.i(TAG, "行下标：" + position + ", Checked：" + isChecked);
			
			// 记录当前这个项在内部集合中的状态（true/false）
			products.get(position).setChecked(isChecked);
			// Every check toggle, including those fired while binding recycled rows, sends message
			// 0.
			shoppingCartHandler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Climbs from the clicked view toward the row root until a tag is a ViewHolder, and returns
	 * null if none is found. Controls such as the subtract button carry Integer position tags, so
	 * they are skipped and the row's holder is returned.
	 */
	private ViewHolder getViewHolder(View v) {
		if(v == null) return null;
		if(v.getTag() == null || !(v.getTag() instanceof ViewHolder)) {
			return getViewHolder((View) v.getParent());
		} else {
			return (ViewHolder) v.getTag();
		}
	}
	
	/**
	 * Leaves edit mode for every product whose row has been drawn and saves its quantity. A blank or
	 * zero quantity falls back to the stored buynum. Non-numeric text would make parseInt throw.
	 */
	public void allComplete(View ev) {
		for(int i = 0; i < products.size(); i++) {
			ProductVO vo = products.get(i);
			if(views.containsKey(vo.getId())) {
				// A view recycled for another product holds none of this one's edits; this one keeps
				// its stored quantity.
				ViewHolder holder = getViewHolder(views.get(vo.getId()));
				vo.setEdit(false);
				// Edit mode was already cleared above, so even skipped products leave edit mode.
				if(holder.position != i) continue;
				String editNum = holder.et_buynum.getText().toString();
				if(StringUtil.isBlank(editNum) || Integer.parseInt(editNum) < 1) {
					String oldBuyNum = vo.getBuynum() + "";
					editNum = oldBuyNum;
					holder.et_buynum.setText(oldBuyNum);
				}
				vo.setBuynumAndUpdateDataBase(mContext, Integer.parseInt(editNum));
			}
		}
		SystemServiceManager.hideSoftInputFromWindow(mContext, ev);
		// Redraws every row so they all return to the display layout.
		notifyDataSetChanged();
		shoppingCartHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Asks for confirmation only when at least one product is checked, and shows the count in the
	 * dialog; with none checked it only shows a message.
	 */
	public void deleteCheckedProducts() {
		final List<ProductVO> waittingDels = new ArrayList<ProductVO>();
		for(ProductVO product : products) {
			if(product.isChecked()) waittingDels.add(product);
		}
		if(waittingDels.size() > 0) {
			DialogUtil.showDialog(mContext, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ShoppingCartService service = ShoppingCartService.getInstance(mContext);
					for(ProductVO productVO : waittingDels) {
						service.deleteById(productVO.getId());
					}
					
					// The in-memory list is changed only after the user confirms, and only after
					// each service.deleteById call has been made.
					products.removeAll(waittingDels);
					
					notifyDataSetChanged();
					shoppingCartHandler.sendEmptyMessage(0);
				}
			}, "警告", "您确定要删除这" + waittingDels.size()+ "个商品吗？");
		} else {
			showMsg("您还没有选择商品哦");
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked control's id selects the action, and the row's holder supplies the position.
		int id = v.getId();
		if(id == R.id.tv_edit) {
			int position = getViewHolder(v).position;
			products.get(position).setEdit(true);
			notifyDataSetChanged();
		} else if(id == R.id.tv_complete) {
			ViewHolder holder = getViewHolder(v);
			products.get(holder.position).setEdit(false);
			String editNum = holder.et_buynum.getText().toString();
			// Blank or below-one input restores the stored quantity in the field. Nothing is saved
			// in this branch and no redraw is triggered, so the row stays in the edit layout even
			// though the flag is now false.
			if(StringUtil.isBlank(editNum) || Integer.parseInt(editNum) < 1) {
				holder.et_buynum.setText(products.get(holder.position).getBuynum() + "");
				showMsg("至少购买一个哦");
			} else {
				products.get(holder.position).setBuynumAndUpdateDataBase(mContext,Integer.parseInt(editNum));
				notifyDataSetChanged();
				SystemServiceManager.hideSoftInputFromWindow(mContext, holder.et_buynum);
				shoppingCartHandler.sendEmptyMessage(0);
			}
		} else if(id == R.id.tv_subtract) {
			int position = getViewHolder(v).position;
			// Example: buynum 1 gives 0 and is refused with a message; buynum 3 saves 2.
			int nowBuyNum = products.get(position).getBuynum() - 1;
			if(nowBuyNum < 1) {
				showMsg("不能再减少了哦");
			} else {
				products.get(position).setBuynumAndUpdateDataBase(mContext,nowBuyNum);
				notifyDataSetChanged();
				shoppingCartHandler.sendEmptyMessage(0);
			}
		} else if(id == R.id.tv_add) {
			int position = getViewHolder(v).position;
			int nowBuyNum = products.get(position).getBuynum() + 1;
			// This check is true only when the stored buynum is already zero or below.
			if(nowBuyNum < 1) {
				showMsg("至少购买一个哦");
			} else {
				products.get(position).setBuynumAndUpdateDataBase(mContext,nowBuyNum);
				notifyDataSetChanged();
				shoppingCartHandler.sendEmptyMessage(0);
			}
		} else if(id == R.id.btn_delete) {
			// The position is captured when the dialog opens and used as-is on confirm: the
			// database row is deleted first, then the list entry is removed.
			final int position = getViewHolder(v).position;
			DialogUtil.showDialog(mContext, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ShoppingCartService service = ShoppingCartService.getInstance(mContext);
					service.deleteById(products.get(position).getId());
					
					products.remove(position);
					
					notifyDataSetChanged();
					shoppingCartHandler.sendEmptyMessage(0);
				}
			}, "警告", "您确定要删除这个商品吗？");
		} else if(id == R.id.et_buynum) {
			// Focuses the quantity field when it is tapped, so the soft keyboard can target it.
			v.requestFocus();
			v.requestFocusFromTouch();
		} else if(id == R.id.tv_color) {
			final int position= getViewHolder(v).position;
			// Colors are stored as one comma-separated string. For example, "red,blue" offers two
			// choices, and the dialog's which indexes that array.
			String colors = products.get(position).getColor();
			if(StringUtil.isBlank(colors)) {
				showMsg("抱歉，商品没有颜色了");
			} else {
				final String[] colorChoices = colors.split(",");
				DialogUtil.showDialogList(mContext, colorChoices, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						products.get(position).setBuycolorAndUpdateDataBase(mContext, colorChoices[which]);
						// Saves the chosen color and sends message 1 without calling
						// notifyDataSetChanged here.
						shoppingCartHandler.sendEmptyMessage(1);
					}
				}, "选择购买颜色", null);
			}
		}
	}
	
	/** 根据编辑状态切换条目中各控件的显示 */
	private void switchEditOrCompleteStatus(ViewHolder holder, boolean isEdit) {
		// Edit mode hides the edit button, description, price and quantity text, and shows the
		// quantity editor, delete and complete buttons. Display mode does the reverse.
		if(isEdit) {
			holder.edit.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);
			holder.price.setVisibility(View.GONE);
			holder.tv_buynum.setVisibility(View.GONE);
			holder.ll_buynum.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.VISIBLE);
			holder.complete.setVisibility(View.VISIBLE);
		} else {
			holder.edit.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.VISIBLE);
			holder.price.setVisibility(View.VISIBLE);
			holder.tv_buynum.setVisibility(View.VISIBLE);
			holder.ll_buynum.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
			holder.complete.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Casts mContext, so the adapter must be built with an ActivityShoppingCartList. Any other
	 * context throws ClassCastException here.
	 */
	private void showMsg(String msg) {
		((ActivityShoppingCartList)mContext).showErrorMsg(msg);
	}

	private static final class ViewHolder {
		/**
		 * The value -1 marks a holder not yet bound. getView sets the real position on every bind,
		 * and the click paths read it.
		 */
		int position = -1;
		CheckBox checkbox;
		TextView edit;
		TextView complete;
		ImageView img;
		TextView title;
		TextView content;
		TextView color;
		TextView subtract;
		EditText et_buynum;
		TextView add;
		Button delete;
		TextView price;
		TextView tv_buynum;
		LinearLayout ll_buynum;
	}
}
