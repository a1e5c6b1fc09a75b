/*
 * Lists the user's consignee addresses, with a radio button on each row marking the default one. A
 * row's button is checked when its VO has FLAG "1". Checking another row asks the server to make
 * that address the default. On success it rewrites FLAG on the VOs in the shared list, setting
 * that address to "1" and every other address to "0", then redraws. The private helpers cast the
 * context to Container, so the adapter must be built with a Container activity.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.Container;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.ConsigneeAddressVO;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * Description：获取收货地址的适配器
 */
public class AdapterConsigneeAddress extends BaseAdapter {
	private static final String TAG = "AdapterConsigneeAddress";

	private LayoutInflater mInflater;// item布局文件转换成View对象
	private Context mContext;
	/**
	 * The caller's own list. The adapter changes FLAG values in it directly.
	 */
	List<ConsigneeAddressVO> vos;
	
	public AdapterConsigneeAddress(Context context, List<ConsigneeAddressVO> vos) {
		this.mContext = context;
		this.vos = vos;
		mInflater = LayoutInflater.from(context);
	}

	/*
	 * (non-Javadoc) 获取条目的数量
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return vos == null ? 0 : vos.size();
	}

	/*
	 * (non-Javadoc) 获取当前条目
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return vos == null ? null : vos.get(position);
	}

	/*
	 * (non-Javadoc) 获取当前条目的Id号
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return vos == null ? 0 : position;
	}

	/*
	 * (non-Javadoc) 创建和获取条目中的View
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			// 获得视图对象
			convertView = mInflater
					.inflate(R.layout.item_consignee_address, null);
			// 获得视图中的控件对象
			holder.rb_select = (RadioButton) convertView
					.findViewById(R.id.rb_select);
			holder.Administer_name = (TextView) convertView
					.findViewById(R.id.Administer_name);
			holder.Administer_phone = (TextView) convertView.findViewById(R.id.Administer_phone);
			holder.Administer_address = (TextView) convertView
					.findViewById(R.id.Administer_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 给控件对象设置内容
		if (vos != null && vos.get(position) != null) {
			final ConsigneeAddressVO vo = vos.get(position);			
			holder.Administer_name.setText(vo.getNAME());
			holder.Administer_phone.setText(vo.getTELE());
			holder.Administer_address.setText(vo.getADDR());
			// 复用的视图上仍挂着上一条目的监听，先移除再设置选中状态
			holder.rb_select.setOnCheckedChangeListener(null);
			holder.rb_select.setChecked("1".equals(vo.getFLAG()));
			// A fresh listener on each bind captures this row's vo, so a recycled button always
			// acts on the address it now shows.
			holder.rb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only a check sends a request. Redraws never reach here, because the listener
					// is detached around setChecked.
					if (isChecked) {
							//勾选的时候，将选择的地址置为默认地址
							RequestParams params = new RequestParams();
							// Sends userId from stored preferences and the row's addrId as query
							// parameters.
							String userId = UtilPreference.getStringValue(mContext, "userId");
							params.put("userId", userId);
							params.put("addrId", vo.getADDR_ID());
							HttpUtil.get("http://carapi.example/setDefaultAddr.do", params, new HttpUtil.RequestListener() {
								
								@Override
								public void success(String response) {
									try {
											// Any successful reply, whatever its content, updates
											// the flags locally. This address becomes "1" and
											// every address with a different id becomes "0", so
											// the redraw shows a single checked row.
											vo.setFLAG("1");
											for(ConsigneeAddressVO temp:vos){
												if(!temp.getADDR_ID().equals(vo.getADDR_ID())){
													temp.setFLAG("0");
												}
											}
											AdapterConsigneeAddress.this.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
										// Any exception thrown while updating the flags shows the
										// same busy toast as a network failure.
										showErrorMsg("系统繁忙，请稍候再试");
									}
								}

								@Override
								public void failed(Throwable error) {
									// String.valueOf turns a null message into the text null
									// before logging.
									Log.e(TAG, String.valueOf(error.getMessage()));
									showErrorMsg("系统繁忙，请稍候再试");
								}
							});
						}
				}
			});
		}
		return convertView;
	}
	private static final class ViewHolder {
		RadioButton rb_select;
		TextView Administer_name;
		TextView Administer_phone;
		TextView Administer_address;
	}

	/**
	 * Each helper casts the context to Container, so a context of any other type throws
	 * ClassCastException on the first call.
	 */
	private void showErrorMsg(String msg) {
		((Container) mContext).showErrorMsg(msg);
	}

	private void showMsgAndDisProgress(String msg) {
		((Container) mContext).showMsgAndDisProgress(msg);
	}

	private void showProgress(String msg) {
		((Container) mContext).showProgress(msg);
	}

	private void disShowProgress() {
		((Container) mContext).disShowProgress();
	}

}
