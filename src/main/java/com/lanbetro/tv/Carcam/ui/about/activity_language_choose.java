/*
 * Lists the app languages through ChooseLanAdapter and applies the one tapped. The tapped position
 * is mapped to a Locale, saved under Language, and applied to this app's Resources configuration.
 * The app's launch intent is then started with FLAG_ACTIVITY_CLEAR_TASK.
 */
package com.lanbetro.tv.Carcam.ui.about;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.ui.about.adapter.ChooseLanAdapter;

import java.util.Locale;

/**
 * 标准简体中文 - zh
 * 標準繁體中文 - zh
 * 英文  - en
 * 日语 ja
 * 法语 fr
 * 德语 de
 */
public class activity_language_choose extends BaseActivity {
    private final String TAG = "activity_language_choose";
    @BindView(id = R.id.titleTv)
    private TextView title;
    private PreferencesUtil preferencesUtil;
    @BindView(id = R.id.lv_language)
    private ListView lv_language;
    private ChooseLanAdapter languageAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_language_choose);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.LanguageChoose));

        Locale locale;
        Configuration config = getResources().getConfiguration();
        locale = config.locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        languageAdapter = new ChooseLanAdapter(this);
        lv_language.setAdapter(languageAdapter);
        // A transparent selector, so pressed rows show no highlight.
        lv_language.setSelector(new ColorDrawable(0));
        lv_language.setOnItemClickListener(new LanguageOnItemListener());
    }

    /**
     * 保存当前语言的选择状态
     * @param position
     */
    private void saveLanguageStats(int position) {
        preferencesUtil = new PreferencesUtil(activity_language_choose.this);
        // Stores the list position rather than a locale code, so reordering the cases in
        // onItemClick changes what an already stored value means.
        preferencesUtil.setInt("Language", position);
    }

    public void multi_select_mode_change(View view) {

    }

    class LanguageOnItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //应用内语言模式切换
            Resources resources = getResources();// 获得res资源对象
            DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
            Configuration config = resources.getConfiguration();// 获得设置对象
            // Positions 0 to 5 give zh_CN, zh_TW, en, ja, fr_FR and de. Any other position keeps
            // the current locale but is still saved.
            switch (position) {
                case 0:
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case 1:
                    config.locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case 2:
                    config.locale = Locale.ENGLISH;
                    break;
                case 3:
                    config.locale = Locale.JAPANESE;
                    break;
                case 4:
                    config.locale = Locale.FRANCE;
                    break;
                case 5:
                    config.locale = Locale.GERMAN;
                    break;
            }
            saveLanguageStats(position);
            // The locale is applied only after the position is saved. The list is then refreshed,
            // and the launch activity is started with the flag that clears the activities already
            // in the task.
            resources.updateConfiguration(config, dm);
            languageAdapter.notifyDataSetChanged();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); //启动前清除已有任务中的Activity
            startActivity(intent);
        }
    }
}
