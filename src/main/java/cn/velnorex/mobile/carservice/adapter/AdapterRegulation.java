/*
 * Gives one car's violation records exactly the rows and binding of AdapterViolationRegulation,
 * adding nothing.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;

import cn.velnorex.mobile.carservice.model.ViolationRegulationVO;

import java.util.List;

/** 一辆车的违章记录列表：与违章查询的列表相同。 */
public class AdapterRegulation extends AdapterViolationRegulation {

	public AdapterRegulation(Context context, List<ViolationRegulationVO> list) {
		super(context, list);
	}
}
