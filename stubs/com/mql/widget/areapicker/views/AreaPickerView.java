/*
 * Stand-in for the AreaPickerView widget (com.mql.widget.areapicker), which no public registry
 * serves: three wheels (province, city, district) over the small area data file areas.json beside
 * this class, with the post code of the chosen district. It starts at the province, city and
 * district it is given (any of them may be null or unknown: then the first entry).
 */
package com.mql.widget.areapicker.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaPickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private static JSONArray areas;
    private final NumberPicker province;
    private final NumberPicker city;
    private final NumberPicker district;

    public AreaPickerView(Context context, String provinceName, String cityName, String districtName) {
        super(context);
        province = wheel(context);
        city = wheel(context);
        district = wheel(context);
        show(province, areas(), provinceName);
        show(city, cities(), cityName);
        show(district, districts(), districtName);
    }

    public String getCurrentProviceName() {
        return name(areas(), province);
    }

    public String getCurrentCityName() {
        return name(cities(), city);
    }

    public String getCurrentDistrictName() {
        return name(districts(), district);
    }

    public String getCurrentZipCode() {
        return districts().optJSONObject(district.getValue()).optString("zip");
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == province) {
            show(city, cities(), null);
        }
        if (picker != district) {
            show(district, districts(), null);
        }
    }

    private NumberPicker wheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private JSONArray cities() {
        return areas().optJSONObject(province.getValue()).optJSONArray("cities");
    }

    private JSONArray districts() {
        return cities().optJSONObject(city.getValue()).optJSONArray("districts");
    }

    private static String name(JSONArray list, NumberPicker picker) {
        return list.optJSONObject(picker.getValue()).optString("name");
    }

    /** Shows the list's names on the wheel and selects the named entry (else the first). */
    private static void show(NumberPicker picker, JSONArray list, String selected) {
        String[] names = new String[list.length()];
        int index = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = list.optJSONObject(i).optString("name");
            if (names[i].equals(selected)) {
                index = i;
            }
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(index);
    }

    private static synchronized JSONArray areas() {
        if (areas == null) {
            try (InputStream in = AreaPickerView.class.getResourceAsStream("areas.json");
                    Scanner scanner = new Scanner(in, "UTF-8")) {
                areas = new JSONArray(scanner.useDelimiter("\\A").next());
            } catch (java.io.IOException | JSONException e) {
                throw new IllegalStateException("area data file areas.json", e);
            }
        }
        return areas;
    }
}
