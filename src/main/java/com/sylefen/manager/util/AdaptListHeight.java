/*
 * Sets a ListView's layout height to the sum of the measured heights of every adapter row plus the
 * dividers between them.
 */
package com.sylefen.manager.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

//自动适配listview的高度
public class AdaptListHeight{
		
		public static void setListViewHeightBasedOnChildren(ListView listView) {
	        // 获取ListView对应的Adapter
	       ListAdapter listAdapter = listView.getAdapter(); 
	       if (listAdapter != null) {
		       int totalHeight = 0;
		       for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
		           View listItem = listAdapter.getView(i, null, listView);
		           // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
		           // height.
		           listItem.measure(0, 0);  //计算子项的宽高
		           totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
		       }
		       ViewGroup.LayoutParams params = listView.getLayoutParams();
		       // There is one divider fewer than rows: three 40 px rows with 2 px dividers give
		       // 120 + 4 = 124.
		       params.height = totalHeight +listView.getDividerHeight()*(listAdapter.getCount()-1);//调整listview高度
		       listView.setLayoutParams(params);
	       }
	    }
}
