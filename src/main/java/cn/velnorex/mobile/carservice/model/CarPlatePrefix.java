/*
 * Parses a JSON list of provinces, each with a "pro" value of "name,prefix" and a "city" array of
 * name-to-prefix objects, into lookup maps. The constructor fills the maps once, and afterwards
 * they are only read. The getters return the province prefixes, the city prefixes under one
 * province prefix, or a combined plate prefix.
 */
package cn.velnorex.mobile.carservice.model;

import cn.velnorex.mobile.carservice.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarPlatePrefix {

	public static final Map<String,String> mapPro_NoCitySelect = new HashMap<String,String>(){{put("北京市", "京");put("上海市", "沪");put("天津市", "津");put("重庆市", "渝");}};
	
	
	private Map<String,String> mapPro = new HashMap<String, String>();
	/**
	 * Shared by all provinces, so a repeated city name keeps the last prefix read.
	 */
	private Map<String,String> mapCity = new HashMap<String,String>();
	private Map<String,List<String>> mapPrefix = new HashMap<String, List<String>>();
	
	public CarPlatePrefix(String plateJson) {
		try {
			JSONArray array = new JSONArray(plateJson);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String pro = obj.getString("pro");
				// Fetched before the "pro" check, so an entry lacking "city" stops parsing even if
				// that entry would have been skipped.
				JSONArray cityPFArr = obj.getJSONArray("city");
				if(StringUtil.isBlank(pro) || !pro.contains(",")){
					continue;
				}
				
				mapPro.put(pro.split(",")[0], pro.split(",")[1]);
				
				List<String> cityPrefix = new ArrayList<String>();
				for (int j = 0; j < cityPFArr.length(); j++) {
					JSONObject city = cityPFArr.getJSONObject(j);
					for (Iterator<?> it = city.keys();it.hasNext();) {
						String cityName = (String) it.next();
						cityPrefix.add(city.getString(cityName));
						mapCity.put(cityName, city.getString(cityName));
					}
				}
				mapPrefix.put(pro.split(",")[1], cityPrefix);
			}
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	public String[] getProPFArr(){
		List<String> proPFarr = new ArrayList<String>();
		Iterator<Map.Entry<String, String>> iterator = mapPro.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			proPFarr.add(entry.getValue());
		}
		return proPFarr.toArray(new String[proPFarr.size()]);
	}
	
	/**
	 * An unknown proPrefix yields a null list, and toArray then throws a NullPointerException.
	 */
	public String[] getCityPFArr(String proPrefix){
		List<String> cityPFArr = mapPrefix.get(proPrefix);
		return cityPFArr.toArray(new String[cityPFArr.size()]);
	}
	
	
	/**
	 * 根据省、市获取车牌编号首字符
	 */
	public String getPPFixByProvince(String province,String city){
		String proPrefix = mapPro.get(province);
		String cityPrefix = mapCity.get(city);
		// For the four names in mapPro_NoCitySelect only the province prefix is returned; for any
		// other province the city prefix is appended.
		if(!hasNotCitys(province))
			proPrefix +=cityPrefix;
		return proPrefix;
	}
	
	public static boolean hasNotCitys(String province_or_proPrefix){
		return mapPro_NoCitySelect.containsKey(province_or_proPrefix) || mapPro_NoCitySelect.containsValue(province_or_proPrefix); 
	}
}
