/*
 * Serializable, so items can travel in Intent extras or Bundles. The adapters group rows by
 * comparing header with equals, so rows of one group must carry equal header strings.
 */
package cn.velnorex.mobile.carservice.model;

import java.io.Serializable;

/**
 * 车品牌/车系/车型：carBSMList.do 的一项（id, text）；header 是列表的分组标题（品牌拼音首字母、车系的子品牌）。
 */
public class CarModelSeriesVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String text;
	private String header;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
