/*
 * Shows one content module as a list: it reads a module id from the launching intent, fetches that
 * module's entries on a background thread and fills the list when the reply comes back.
 * loadModules sets the description, shows a progress dialog and starts a thread that stores the
 * decoded reply in contentJson, then posts code 1 to handler. On the UI thread the handler clears
 * items, parseModules turns each JSON object into a Map with renamed keys, and showList sets the
 * title, binds a new adapter over items and shows the count. A drop-down popup of eight tabs lets
 * the user switch module; each tab sets moduleId and calls loadModules again. moduleId,
 * contentJson and items are shared between these steps, and moduleId must be set before
 * loadModules runs.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.ListBlockModuleViewAdapter;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.CheckNetwork;
import com.sylefen.manager.util.PullListView;
import com.sylefen.manager.view.SchoProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleDetailActivity extends Activity
{
    /**
     * Id of the module on show, as a decimal string. onCreate overwrites this initial value with
     * the intent extra before the first load; loadModules, showList and the loader thread all read
     * it.
     */
    String moduleId = "1";
    /**
     * Decoded reply text. The loader thread writes it and the handler reads it on the UI thread
     * once that load's message arrives.
     */
    String contentJson;
    View menuToggle;
    ImageView menuIcon;
    /**
     * Drop-down that holds the eight tab views below. It is built in onCreate after the toggle's
     * click listener is set, which works because that listener can only run after onCreate
     * returns.
     */
    PopupWindow menuPopup;
    /**
     * Each tab view here lives inside the popup's layout and is bound in onCreate to one module
     * id: toolbox 18, reading 11, audio 12, news 13, course 17, stories 15, gallery 16, comics 10.
     */
    View tabToolbox; // 百宝箱
    View tabReading; // 悦读慧
    View tabAudio; // 睿语录
    View tabNews; // 资讯台
    View tabCourse; // 公开课
    View tabStories; // 故事汇
    View tabGallery; // 映像馆
    View tabComics; // 漫画秀
    TextView titleText;
    private View headerBar;
    View filterBar;
    private Button backButton;
    private TextView countText;
    private TextView descriptionText;
    private PullListView listView;
    private ListBlockModuleViewAdapter adapter;
    /**
     * Rows of the list, one Map per JSON object from parseModules. The adapter made in showList
     * wraps this same list object, and it is only changed on the UI thread.
     */
    private List items = new ArrayList();
    private boolean isLoading = false;

    /**
     * Replaced by a new dialog on each networked call to loadModules and dismissed by the handler.
     */
    protected SchoProgress progressDialog;
    /**
     * Built in a field initializer, so the no-argument Handler binds to the looper of the thread
     * that creates the activity, the main thread. Messages sent from the loader thread are
     * therefore handled on the UI thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // 1 is the only code sent, once from the loader thread after each load. It closes the
            // progress dialog and redraws the list, unless the screen is gone by then.
            if (msg.what == 1 && !isDestroyed())
            {
                // This is the dialog shown by the most recent networked call to loadModules.
                progressDialog.dismiss();
                // items is shown by the list: it changes here, on the UI thread
                items.clear();
                // Clearing first makes each load replace the rows. parseModules only appends, so
                // without the clear a second tab choice would stack its rows under the first.
                parseModules(contentJson);
                // showList runs after parsing so that the count it writes matches the rows just
                // added.
                showList();
            }
        }
    };

    /**
     * Starts a load for the current moduleId. The description is set at once for the eight known
     * ids, and any other id leaves the old text. The list itself changes only later, when the
     * handler receives the thread's message. It must run on the UI thread, since it touches views
     * and shows a dialog.
     */
    final void loadModules()
    {
        if (moduleId.equals("11")) // 悦读慧
        {
            descriptionText.setText("让专家为你甄选好书，让朋友陪你读薄这本书。");
        } else if (moduleId.equals("12"))
        {
            descriptionText.setText("站在巨人肩膀上让你看得更清， " + "草根的故事让你增长智慧。" + " ");
        } else if (moduleId.equals("13")) // 资讯台
        {
            descriptionText.setText("最新鲜的资讯，最权威的数据，最劲爆的新闻。");
        } else if (moduleId.equals("15")) // 故事汇
        {
            descriptionText.setText("以史为镜，可知兴替。复盘经典案例，品味精彩人生。");
        } else if (moduleId.equals("16")) // 映像馆
        {
            descriptionText.setText("发人深省的影像。瞬间感性冲击，寓意深远。");
        } else if (moduleId.equals("17")) // 公开课
        {
            descriptionText.setText("碎片化课件，浓缩的都是精华。不惟全，不惟上，只惟实。");
        } else if (moduleId.equals("18")) // 百宝箱
        {
            descriptionText.setText("实战技巧、实操工具、实用tips。");
        } else if (moduleId.equals("10")) // 漫画秀
        {
            descriptionText.setText("耐人寻味的漫画。映射职场百态，忍俊不禁。");
        }

        CheckNetwork network = new CheckNetwork(ModuleDetailActivity.this);

        // When isConnected() is false, nothing is requested. The list and count keep their previous
        // contents, though the description above has already been switched.
        if (network.isConnected())
        {
            // The thread reads moduleId when run() executes, not when the thread is created, so it
            // requests whichever id is current at that moment.
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The reply is URL-encoded text. Decoding with UTF-8 turns, for example,
                        // %22 into a double quote and + into a space before parseModules sees it.
                        contentJson = URLDecoder.decode(SendService.getModuleContent(moduleId), "UTF-8");
                    } catch (UnsupportedEncodingException e)
                    {
                        // UTF-8 is a charset every Java platform must support, so this catch is
                        // not expected to run. If it did, contentJson would keep its value from
                        // the previous load.
                        e.printStackTrace();
                    }

                    // This runs after the try block even when decoding throws. The UI thread
                    // therefore always gets the message that dismisses the progress dialog, and
                    // the list is rebuilt from the reply, possibly nothing.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
            // The dialog is created and shown here on the UI thread before start(). The handler's
            // message can only be processed after this method returns to the looper, so dismiss
            // always follows show.
            progressDialog = SchoProgress.create(ModuleDetailActivity.this);
            progressDialog.show();
            thread.start();
        }
    }

    /**
     * Sets the title for the current id, then binds a fresh adapter over items and writes the row
     * count. It is called from the handler after parsing; for example, a reply of three objects
     * gives a count of "3".
     */
    public final void showList()
    {
        // 改变头部文字内容
        if (moduleId.equals("18"))
        {
            titleText.setText("百宝箱");
        } else if (moduleId.equals("11"))
        {
            titleText.setText("悦读慧");
        } else if (moduleId.equals("12"))
        {
            titleText.setText("睿语录");
        } else if (moduleId.equals("13"))
        {
            titleText.setText("资讯台");
        } else if (moduleId.equals("17"))
        {
            titleText.setText("公开课");
        } else if (moduleId.equals("15"))
        {
            titleText.setText("故事汇");
        } else if (moduleId.equals("16"))
        {
            titleText.setText("映像馆");
        } else if (moduleId.equals("10"))
        {
            titleText.setText("漫画秀");
        }

        // A new adapter is made on every load rather than refreshing the old one. It wraps the
        // same items list, so items must already hold the new rows when this runs.
        adapter = new ListBlockModuleViewAdapter(this, items);
        this.listView.setAdapter(adapter);
        this.listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView adapterView, View view,
                            int i, long l)
                    {
                    }
                });

        // Counts every map in items, which includes each element parsed before any JSON error
        // stopped the loop.
        countText.setText(Integer.toString(items.size()));
    }

    /**
     * Appends one Map per element of a JSON array to items and never clears it, which the handler
     * does first. Each field present in an object is copied under a new key, and absent fields are
     * left out of the map, so readers of a row must cope with missing keys. Example:
     * {"title1":"A","id":"7"} becomes {maintitle=A, module_content_ID=7}.
     */
    public final void parseModules(String jsonContent)
    {
        try
        {
            // Text that is not a JSON array, such as a single JSON object, throws a JSONException
            // here and nothing is added, so the list shows a count of 0.
            JSONArray array = new JSONArray(jsonContent);

            int j = array.length();
            for (int i = 0; i < j; i++)
            {
                // If an element is not an object, this throws and the loop stops. Maps already
                // added stay, so [{...},{...},5] leaves two rows.
                JSONObject object = array.getJSONObject(i);
                Map module = new HashMap();
                if (object.has("name"))
                {
                    module.put("moduleTag", object.getString("name"));
                }
                if (object.has("abilityname"))
                {
                    module.put("abilityTag", object.getString("abilityname"));
                }
                if (object.has("title1")) // 主标题
                {
                    module.put("maintitle", object.getString("title1"));
                }
                if (object.has("title2")) // 副标题
                {
                    module.put("subtitle", object.getString("title2"));
                }
                if (object.has("content"))
                {
                    module.put("content", object.getString("content"));
                }
                if (object.has("imageUrl")) // 图片url
                {
                    module.put("extraImgUrl", object.getString("imageUrl"));
                }
                if (object.has("datetime"))
                {
                    module.put("time", object.getString("datetime"));
                }
                if (object.has("notes"))
                {
                    module.put("note_count", object.getString("notes"));
                }
                if (object.has("favorite"))
                {
                    module.put("favo_count", object.getString("favorite"));
                }
                if (object.has("tableId"))
                {
                    module.put("module_id", object.getString("tableId"));
                }
                if (object.has("url"))
                {
                    module.put("module_content_url", object.getString("url"));
                }
                if (object.has("id"))
                {
                    module.put("module_content_ID", object.getString("id")); // 内容id
                }
                if (object.has("maximageurl")) // 内容展示图片
                {
                    module.put("maximageurl", object.getString("maximageurl"));
                }
                if (object.has("videourl"))
                {
                    module.put("videourl", object.getString("videourl"));
                }
                if (object.has("remarks"))
                {
                    module.put("remarks", object.getString("remarks"));
                }
                if (object.has("introduce"))
                {
                    module.put("introduce", object.getString("introduce"));
                }
                // The map is added only after all its fields are copied. A JSONException from any
                // getString for this element skips it, along with the rest of the array.
                items.add(module);
            }

        } catch (JSONException e)
        {
            // On failure the rows parsed so far are kept and the error is only printed. The
            // handler still calls showList afterwards.
            e.printStackTrace();
        }
    }

    /**
     * Ends this screen the same way the back button set up in onCreate does.
     */
    public void back()
    {
        this.finish();
    }

    /**
     * Wires the views, the menu popup and the eight tab handlers, then starts the first load. The
     * order matters: every field that loadModules and showList touch is assigned before the final
     * loadModules call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_content_detail_view);
        // 转场动画
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);

        menuToggle = findViewById(R.id.menuToggler);
        menuIcon = (ImageView) findViewById(R.id.menuIcon);
        listView = (PullListView) findViewById(R.id.listView);
        headerBar = findViewById(R.id.headerBar);
        filterBar = findViewById(R.id.filterBar);
        backButton = (Button) findViewById(R.id.backButton);
        titleText = (TextView) findViewById(R.id.titleText);
        countText = (TextView) findViewById(R.id.countText);
        descriptionText = (TextView) findViewById(R.id.descriptionText);

        Intent intent = this.getIntent();
        // Replaces the default id before the first load. The value comes from whatever started
        // this activity, under the extra name module_id.
        moduleId = intent.getStringExtra("module_id");

        // Toggles the popup and swaps the toggle's background and icon between the open and closed
        // looks. menuPopup is assigned further down, but a click can only arrive after onCreate
        // has returned.
        menuToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (menuPopup.isShowing())
                {
                    menuPopup.dismiss();
                    menuToggle.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_title_menu));
                    menuIcon.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.icon_titlebar_menu_open));
                } else
                {
                    menuPopup.showAsDropDown(menuToggle, 0, 0);
                    menuToggle.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_title_menu_pressed));
                    menuIcon.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.icon_titlebar_menu_close));
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // Inflated with no parent, because the popup window, not this activity's layout, hosts the
        // view.
        View contentView = getLayoutInflater().inflate(
                R.layout.module_quick_head_menu, null, false);
        // Full width and as tall as its content. The false passed here is overridden by
        // setFocusable(true) just below.
        menuPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        // A background drawable is set so that, with outside touches enabled, a touch outside the
        // popup can close it. The color is fully transparent, so nothing is drawn behind the tabs.
        menuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

        tabToolbox = contentView.findViewById(R.id.menuTabToolbox);
        tabReading = contentView.findViewById(R.id.menuTabReading);
        tabAudio = contentView.findViewById(R.id.menuTabAudio);
        tabNews = contentView.findViewById(R.id.menuTabNews);
        tabCourse = contentView.findViewById(R.id.menuTabCourse);
        tabStories = contentView.findViewById(R.id.menuTabStories);
        tabGallery = contentView.findViewById(R.id.menuTabGallery);
        tabComics = contentView.findViewById(R.id.menuTabComic);

        // Runs on every route by which the popup closes, including outside touches. This way the
        // toggle always returns to its closed look, even when no tab was picked.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                menuToggle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_title_menu));
                menuIcon.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_titlebar_menu_open));
            }
        });
        // Each tab handler follows the same steps: set moduleId, start the load, hide filterBar,
        // restore the toggle's look, set the title at once, mark only its own tab selected, and
        // close the popup. moduleId must be set before loadModules, which reads it.
        tabToolbox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 更改信息
                moduleId = "18";
                // The title set just below appears at once, even when offline and nothing loads.
                // After a load, showList sets the same title again.
                loadModules();
                // 按钮主题的改变
                filterBar.setVisibility(View.GONE);
                menuToggle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_title_menu));
                menuIcon.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_titlebar_menu_open));
                titleText.setText("百宝箱");
                tabToolbox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_selected));
                tabReading.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabAudio.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabNews.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabCourse.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabStories.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabGallery.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabComics.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                // Dismissing also fires the dismiss listener, which sets the same toggle drawables
                // set above.
                menuPopup.dismiss();
            }
        });
        // Module 11; the same steps as the toolbox tab, with only this tab marked selected.
        tabReading.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 更改信息
                moduleId = "11";
                loadModules();

                // Hidden on any tab choice; nothing in this class shows it again.
                filterBar.setVisibility(View.GONE);

                menuToggle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_title_menu));
                menuIcon.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_titlebar_menu_open));
                titleText.setText("悦读慧");
                tabToolbox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabReading.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_selected));
                tabAudio.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabNews.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabCourse.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabStories.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabGallery.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabComics.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                menuPopup.dismiss();
            }
        });
        // Module 12; the same steps as the toolbox tab, with only this tab marked selected.
        tabAudio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 更改信息
                moduleId = "12";
                loadModules();

                filterBar.setVisibility(View.GONE);

                menuToggle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_title_menu));
                menuIcon.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_titlebar_menu_open));
                titleText.setText("睿语录");
                tabToolbox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabReading.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabAudio.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_selected));
                tabNews.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabCourse.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabStories.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabGallery.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabComics.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                menuPopup.dismiss();
            }
        });
        // Module 13; the same steps as the toolbox tab, with only this tab marked selected.
        tabNews.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 更改信息
                moduleId = "13";
                loadModules();

                filterBar.setVisibility(View.GONE);

                menuToggle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_title_menu));
                menuIcon.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_titlebar_menu_open));
                titleText.setText("资讯台");
                tabToolbox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabReading.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabAudio.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabNews.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_selected));
                tabCourse.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabStories.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabGallery.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabComics.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                menuPopup.dismiss();
            }
        });
        // Module 17; the same steps as the toolbox tab, with only this tab marked selected.
        tabCourse.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 更改信息
                moduleId = "17";
                loadModules();

                filterBar.setVisibility(View.GONE);

                menuToggle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_title_menu));
                menuIcon.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_titlebar_menu_open));
                titleText.setText("公开课");
                tabToolbox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabReading.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabAudio.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabNews.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabCourse.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_selected));
                tabStories.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabGallery.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabComics.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                menuPopup.dismiss();
            }
        });
        // Module 15; the same steps as the toolbox tab, with only this tab marked selected.
        tabStories.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 更改信息
                moduleId = "15";
                loadModules();

                filterBar.setVisibility(View.GONE);

                menuToggle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_title_menu));
                menuIcon.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_titlebar_menu_open));
                titleText.setText("故事汇");
                tabToolbox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabReading.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabAudio.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabNews.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabCourse.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabStories.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_selected));
                tabGallery.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabComics.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                menuPopup.dismiss();
            }
        });
        // Module 16; the same steps as the toolbox tab, with only this tab marked selected.
        tabGallery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 更改信息
                moduleId = "16";
                loadModules();

                filterBar.setVisibility(View.GONE);

                menuToggle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_title_menu));
                menuIcon.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_titlebar_menu_open));
                titleText.setText("映像馆");
                tabToolbox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabReading.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabAudio.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabNews.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabCourse.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabStories.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabGallery.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_selected));
                tabComics.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                menuPopup.dismiss();
            }
        });
        // Module 10; the same steps as the toolbox tab, with only this tab marked selected.
        tabComics.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 更改信息
                moduleId = "10";
                loadModules();

                filterBar.setVisibility(View.GONE);

                menuToggle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_title_menu));
                menuIcon.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_titlebar_menu_open));
                titleText.setText("漫画秀");
                tabToolbox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabReading.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabAudio.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabNews.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabCourse.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabStories.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabGallery.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_unselected));
                tabComics.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tab_selected));
                menuPopup.dismiss();
            }
        });
        // This is the last step of onCreate. By now every view field used by loadModules and
        // showList is assigned, and moduleId holds the intent's id.
        loadModules();
    }

}
