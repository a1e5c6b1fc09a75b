/*
 * Binds branch evaluation records to list rows, one inflated layout with seven text views per row.
 * A null list reads as zero rows, a null item and a zero id. getView takes the holder from a
 * recycled row's tag, empties every field so nothing carries over from an earlier record, and
 * writes each non-blank value after its fixed Chinese label.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.model.FindBranchEvaluateVO;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.service.R;

import java.util.List;

public class Adapter_FindBranchEvaluate extends BaseAdapter implements View.OnClickListener {

	/**
	 * Needed only to inflate each new row.
	 */
	private Context mContext;

	/**
	 * The caller's list is kept by reference, not copied, so edits to it appear once the list view
	 * asks for rows again.
	 */
	public Adapter_FindBranchEvaluate(Context context, List<FindBranchEvaluateVO> findBranchEvaluateVOs) {
		this.mContext = context;
		this.findBranchEvaluateVOs = findBranchEvaluateVOs;
	}

	@Override
	public int getCount() {
		return findBranchEvaluateVOs == null ? 0 : findBranchEvaluateVOs.size();
	}

	@Override
	public Object getItem(int position) {
		return findBranchEvaluateVOs == null ? null : findBranchEvaluateVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they shift whenever records are inserted or removed.
		return findBranchEvaluateVOs == null ? 0 : position;
	}

	/**
	 * Package-visible, so other classes in this package can read or replace the list directly.
	 */
	List<FindBranchEvaluateVO> findBranchEvaluateVOs;




	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the seven lookups happen only for a fresh row; the holder set as its tag
		// lets later binds skip both.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_findbranchevaluate, null);
			holder.SERVICE_ATTITUDE = (TextView) convertView.findViewById(R.id.SERVICE_ATTITUDE);
			holder.INSTALL_EVA = (TextView) convertView.findViewById(R.id.INSTALL_EVA);
			holder.SERVICE_SCORE = (TextView) convertView.findViewById(R.id.SERVICE_SCORE);
			holder.INSTALL_SCORE = (TextView) convertView.findViewById(R.id.INSTALL_SCORE);
			holder.EVA_NAME = (TextView) convertView.findViewById(R.id.EVA_NAME);
			holder.SERVICE_NAME = (TextView) convertView.findViewById(R.id.SERVICE_NAME);
			holder.HANDLE_TIME = (TextView) convertView.findViewById(R.id.HANDLE_TIME);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each row shows only its own evaluation: the fields are emptied first, so a blank field
		// leaves its view empty and a null entry renders as a bare row.
		for (TextView field : new TextView[] {holder.SERVICE_ATTITUDE, holder.INSTALL_EVA, holder.SERVICE_SCORE,
				holder.INSTALL_SCORE, holder.EVA_NAME, holder.SERVICE_NAME, holder.HANDLE_TIME}) {
			field.setText("");
		}
		if (findBranchEvaluateVOs != null && findBranchEvaluateVOs.get(position) != null) {
			final FindBranchEvaluateVO vo = findBranchEvaluateVOs.get(position);
			// Each field is written only when non-blank.
			if (!StringUtil.isBlank(vo.getSERVICE_ATTITUDE())) {
				holder.SERVICE_ATTITUDE.setText("服务评价：" + vo.getSERVICE_ATTITUDE());
			}
			if (!StringUtil.isBlank(vo.getINSTALL_EVA())) {
				holder.INSTALL_EVA.setText("安装评价：" + vo.getINSTALL_EVA());
			}
			
			if (!StringUtil.isBlank(vo.getEVA_NAME())) {
				holder.EVA_NAME.setText("评  价  者：" + vo.getEVA_NAME());
			}
			
			if (!StringUtil.isBlank(vo.getSERVICE_NAME())) {
				holder.SERVICE_NAME.setText("评价项目：" + vo.getSERVICE_NAME());
			}
			
			if (!StringUtil.isBlank(vo.getHANDLE_TIME())) {
				holder.HANDLE_TIME.setText("评价时间 ：" + vo.getHANDLE_TIME());
			}
			
			if (!StringUtil.isBlank(vo.getSERVICE_SCORE())) {
				// For example, an install score of "7" appears as 安装评分(10满分)：7分; the value is
				// shown unchanged and its range is not checked.
				holder.SERVICE_SCORE.setText("服务评分(10满分)：" + vo.getSERVICE_SCORE() + "分");
			}
			
			if (!StringUtil.isBlank(vo.getINSTALL_SCORE())) {
				holder.INSTALL_SCORE.setText("安装评分(10满分)：" + vo.getINSTALL_SCORE() + "分");
			}


		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Being static, the holder holds no hidden reference to the adapter.
	 */
	private static final class ViewHolder {
		TextView SERVICE_ATTITUDE;
		TextView INSTALL_EVA;
		TextView SERVICE_SCORE;
		TextView INSTALL_SCORE;
		TextView EVA_NAME;
		TextView SERVICE_NAME;
		TextView HANDLE_TIME;
	}
}
