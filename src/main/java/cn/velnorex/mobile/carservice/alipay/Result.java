package cn.velnorex.mobile.carservice.alipay;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An Alipay SDK result string: resultStatus={..};memo={..};result={k="v"&k="v"...}. resultStatus
 * "9000" means paid. A null string (a failed request) gives null fields.
 */
public class Result {
	private final Map<String, String> fields = new HashMap<String, String>();
	private final Map<String, String> order = new HashMap<String, String>();

	public Result(String rawResult) {
		if (rawResult == null) {
			// A null string leaves both maps empty, so every getter returns null.
			return;
		}
		// a field ends at its closing brace: a ';' inside it (an order's subject) does not end it
		Matcher field = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)").matcher(rawResult);
		while (field.find()) {
			fields.put(field.group(1), field.group(2));
		}
		String result = fields.get("result");
		if (result != null) {
			// Example: result={out_trade_no="42"&total_fee="0.01"} gives out_trade_no 42 and
			// total_fee 0.01, with the quotes removed.
			for (String pair : result.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without '=' or with an empty key are skipped. A repeated key keeps its
				// last value.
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
