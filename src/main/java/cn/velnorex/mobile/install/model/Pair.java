/*
 * Immutable id/value pair; toString returns value, so adapters that render items by toString show
 * the name and not the id.
 */
package cn.velnorex.mobile.install.model;

/**
 * 下拉选项：id为提交值，value为显示名称
 */
public class Pair {
	private String id;
	private String value;

	public Pair(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
