/*
 * Fills a Spinner from "name|key" strings, wrapping each entry as a Pair, and reads back the
 * selected Pair or one of its two fields; each getter returns null while the spinner has no
 * selection.
 */
package cn.velnorex.mobile.install.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.model.Pair;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter {

	private Pair selectItem  ;
	private  Context mContext;
	private Spinner spinner;
	private String[]  array;
	public SpinnerAdapter(Context context,
			 Spinner spinner,String[] array) {
			mContext = context;
			this.spinner = spinner;
			this.array = array;
			// The adapter is set during construction, so the spinner is filled before any getter
			// can run.
			selectList();
	}
	
	 
	
	/**
	 * 数据显示
	 */
	private void selectList() {
	
		List<Pair> lst = new ArrayList<Pair>();
		
		for(String obj : array)
		{
			// The class [|] matches a literal bar, so "Home|7" gives name Home and key 7; an entry
			// with no bar throws.
			String name = obj.split("[|]")[0];
			
			String key = obj.split("[|]")[1];
			
			Pair pair = new Pair(key, name);
			
			lst.add(pair);
		}  
		// ArrayAdapter shows each Pair through its toString.
		ArrayAdapter<Pair> adapter = new ArrayAdapter<Pair>(mContext,
				R.layout.spinner, lst);
		spinner.setAdapter(adapter);
	} 
	

	/**
     * 获得选中
     */
    public Pair getSelectItem(){
    	Pair selectedItem = null;
		if(spinner.getSelectedItem()!=null)
		{
			selectItem = ((Pair)spinner.getSelectedItem());
			
			selectedItem =((Pair)spinner.getSelectedItem());
		}
		return selectedItem;
	}
    /**
     * 获得选中ID
     */
    public String  getSelectItemId(){
    	String selectItem = null;
		if(spinner.getSelectedItem()!=null)
		{
			selectItem = ((Pair)spinner.getSelectedItem()).getId();
		}
		return selectItem;
	}
    /**
     * 获得选择的Value
     */
    public String getSelectItemValue()
    {
    	String selectItem = null;
    	if(spinner.getSelectedItem()!=null)
		{
			selectItem = ((Pair)spinner.getSelectedItem()).getValue();
		}
		return selectItem;
    }
}
