/*
 * Holds one subscription category: its name and the programs it contains, readable only through
 * getters.
 */
package cn.velnorex.mobile.recreation.model;

import java.util.List;

/**
 * 订阅分类：分类名称与其下的节目
 */
public class SubscriptTypeVO {
	private String name;
	private List<SubscriptVO> content;

	public String getName() {
		return name;
	}

	public List<SubscriptVO> getContent() {
		return content;
	}
}
