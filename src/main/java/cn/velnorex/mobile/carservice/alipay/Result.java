package cn.velnorex.mobile.carservice.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * An Alipay SDK result string: resultStatus={..};memo={..};result={k="v"&k="v"...}. resultStatus
 * "9000" means paid. A null string (a failed request) gives null fields.
 */
public class Result {
	private final Map<String, String> fields = new HashMap<String, String>();
	private final Map<String, String> order = new HashMap<String, String>();

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int eq = part.indexOf("={");
			if (eq > 0 && part.endsWith("}")) {
				fields.put(part.substring(0, eq), part.substring(eq + 2, part.length() - 1));
			}
		}
		String result = fields.get("result");
		if (result != null) {
			for (String pair : result.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
				}
			}
		}
	}

	public String getResultStatus() {
		return fields.get("resultStatus");
	}

	public String getMemo() {
		return fields.get("memo");
	}

	public String getOut_trade_no() {
		return order.get("out_trade_no");
	}

	public String getTotal_fee() {
		return order.get("total_fee");
	}
}
