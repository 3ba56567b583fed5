package com.sylefen.manager.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sylefen.manager.util.MyInfo;

import java.util.Map;

class CustomCourseActivity$CourseItemClickListener implements AdapterView.OnItemClickListener {
	final CustomCourseActivity activity;

	CustomCourseActivity$CourseItemClickListener(CustomCourseActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long rowId) {
        // Each entry's "id" is a numeric string; 55 marks the synthetic "全部内容" entry added by
        // parseCourseNames.
        int id = Integer.valueOf(((String)((Map)this.activity.courseNames.get(position)).get("id"))).intValue();
        this.activity.abilityId = id;
        if(this.activity.abilityId == 55) {
            this.activity.orderDiy = "";
            this.activity.loadContent(Integer.toString(MyInfo.companyId), "show");
            this.activity.coursePopup.dismiss();
            this.activity.selectedCourseText.setText("全部内容");
        } else {
            // The popup stays open here and is dismissed when the ability thread's reply (what 4)
            // arrives.
            this.activity.loadAbilityContent(this.activity.abilityContents);
            Map course = (Map)this.activity.courseNames.get(position);
            String tag = (String)course.get("moduleTag");
            this.activity.selectedCourseText.setText(tag);
        }
	}

}
