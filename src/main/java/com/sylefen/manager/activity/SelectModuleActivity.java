/*
 * Lists the module names and opens ModuleDetailActivity with the matching module id for the tapped
 * row.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sylefen.manager.R;

/**
 * The module list; a choice opens that module's courses.
 */
public class SelectModuleActivity extends Activity {
	// The home popup's modules, in its order
	static final String[] MODULE_IDS = { "18", "11", "17", "15", "16", "10" };
	/**
	 * Parallel to MODULE_IDS: the row position indexes both arrays, so the two must keep the same
	 * length and order. For example, row 2, 公开课, opens module "17".
	 */
	static final String[] MODULE_NAMES = { "百宝箱", "悦读慧", "公开课", "故事汇", "映像馆", "漫画秀" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_module);
		ListView moduleList = (ListView) findViewById(R.id.module_list);
		moduleList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, MODULE_NAMES));
		moduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectModuleActivity.this, ModuleDetailActivity.class);
				// The ArrayAdapter list has no header rows, so position is a direct array index.
				intent.putExtra("module_id", MODULE_IDS[position]);
				startActivity(intent);
			}
		});
	}

	public void Back(View view) {
		finish();
	}
}
