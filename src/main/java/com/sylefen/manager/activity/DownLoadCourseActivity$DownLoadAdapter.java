package com.sylefen.manager.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.MyBaseAdapter;

import java.util.List;
import java.util.Map;

class DownLoadCourseActivity$DownLoadAdapter extends MyBaseAdapter 
{
	/**
	 * Reused by every getView call, so it is only valid for the row being bound.
	 */
	DownLoadCourseActivity$DownLoadAdapter$ListItemView  holder = null;
	final DownLoadCourseActivity activity;
	/**
	 * The position whose delete button shows the confirm label; -1 means none.
	 */
	int selectedPosition = -1;
	Button selectedButton;
	
	public DownLoadCourseActivity$DownLoadAdapter(DownLoadCourseActivity downCourse,Context con, List list) 
	{
		super(con, list);
		
		activity = downCourse;
	}
	
	/**
	 * 获取视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Rows are recycled. A view is inflated only when none is offered, and its holder is then
		// kept in the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.download_course_item, null);
			holder = new DownLoadCourseActivity$DownLoadAdapter$ListItemView(DownLoadCourseActivity$DownLoadAdapter.this);
			
			/** 得到各个控件的对象 */
			holder.icon = (ImageView) convertView.findViewById(R.id.downloadcourse_image);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.tagView = (TextView) convertView.findViewById(R.id.label);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.deleteButton = (Button) convertView.findViewById(R.id.downloadcourse_delete_btn);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (DownLoadCourseActivity$DownLoadAdapter$ListItemView) convertView.getTag();

		}
	
		// Each module_id shares its icon with the id 9 lower, e.g. "10" and "1", or "16" and "7".
		// The pairs 12/3 and 18/9 use the same drawable as the fallback. A row without module_id
		// throws here.
		if(((Map) dataList.get(position)).get("module_id").equals("10")||((Map) dataList.get(position)).get("module_id").equals("1"))
		{
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_no_thumbanil_xuanze));
		}
		else if(((Map) dataList.get(position)).get("module_id").equals("12")||((Map) dataList.get(position)).get("module_id").equals("3"))
		{
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_yes_thumbnail_common));
		}
		else if(((Map) dataList.get(position)).get("module_id").equals("18")||((Map) dataList.get(position)).get("module_id").equals("9"))
		{
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_yes_thumbnail_common));
		}
		else if(((Map) dataList.get(position)).get("module_id").equals("16")||((Map) dataList.get(position)).get("module_id").equals("7"))
		{
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_no_thumbanil_xinzhi));
		}
		else if(((Map) dataList.get(position)).get("module_id").equals("15")||((Map) dataList.get(position)).get("module_id").equals("6"))
		{
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_yes_thumbnail_xue));
		}
		else if(((Map) dataList.get(position)).get("module_id").equals("11")||((Map) dataList.get(position)).get("module_id").equals("2"))
		{
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_no_thumbanil_tuijian));
		}
		else if(((Map) dataList.get(position)).get("module_id").equals("13")||((Map) dataList.get(position)).get("module_id").equals("4"))
		{
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_yes_thumbnail_ming));
		}
		else if(((Map) dataList.get(position)).get("module_id").equals("17")||((Map) dataList.get(position)).get("module_id").equals("8"))
		{
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_no_thumbanil_tujie));
		}
		else
		{
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_yes_thumbnail_common));
		}
		
		holder.titleView.setText((String) ((Map) dataList.get(position)).get("maintitle"));
		holder.tagView.setText((String) ((Map) dataList.get(position)).get("abilityTag"));
		holder.timeView.setText((String) ((Map) dataList.get(position)).get("time"));
		
		// Listeners are recreated on each bind because a recycled view may now show a different
		// position.
		holder.deleteButton.setOnClickListener(new DownLoadCourseActivity$DownLoadAdapter$DeleteClickListner(this, position));
		
		// Both branches set the label and the background; otherwise a recycled view would keep the
		// previous row's state.
		if(selectedPosition==position)
		{
			holder.deleteButton.setText("确认删除");
			holder.deleteButton.setBackgroundResource(R.drawable.delete_btn_confirm);
		}
		else
		{
			holder.deleteButton.setText("");
			holder.deleteButton.setBackgroundResource(R.drawable.delete_btn);
	
		}
		
		convertView.setOnClickListener(new DownLoadCourseActivity$DownLoadAdapter$MyClickListner(this, position));
		
		return convertView;
	}


}
