/*
 * Shows a selectable list of languages loaded from the server and saves the chosen one. The
 * response fills the same list that the RecyclerView adapter holds, and a tapped row records its
 * id. Confirm writes that id to preferences under LANGUAGE and restarts MainActivity in a new
 * task.
 */
package com.selnolin.lensunc.ui.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.base.ActivityStack;
import com.selnolin.lensunc.base.BaseActivity;
import com.selnolin.lensunc.bean.set.LanguageBean;
import com.selnolin.lensunc.common.Consts;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.common.SpParam;
import com.selnolin.lensunc.nohttp.CallServer;
import com.selnolin.lensunc.nohttp.CustomHttpLensunListener;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.adapter.LanguageAdapter;
import com.selnolin.lensunc.utils.LogUtil;
import com.selnolin.lensunc.utils.PreferencesUtils;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetLanguageActivity extends BaseActivity {

    private LinearLayout llTitleBg;
    private ImageView ivBack;
    private TextView tvTitleLeft;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private RecyclerView recyclerViewLanguage;
    private TextView tvConfirm;
    /**
     * The adapter is handed this exact list instance, and the response callback fills it in place.
     * The list must be mutated, not reassigned, for notifyDataSetChanged to show the rows.
     */
    private List<LanguageBean.DataBean> mList = new ArrayList<>();
    private LanguageAdapter adapter;
    /**
     * Holds the id of the last tapped language. It stays 0 if nothing is tapped, so confirming
     * without a tap stores "0".
     */
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_language_set);
        hideControlLayout();
    }

    @Override
    public void initView() {
        llTitleBg = (LinearLayout) findViewById(R.id.ll_title_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        recyclerViewLanguage = (RecyclerView) findViewById(R.id.recyclerView_language);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
	    changeTitle(getResources().getString(R.string.language_set));
        llTitleBg.setBackgroundResource(R.color.white);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
      // The request starts before the adapter is created, and doWork calls
      // adapter.notifyDataSetChanged. It therefore relies on the adapter being assigned by the
      // time a response is handled.
      getRecyclerViewLanguage();
      LinearLayoutManager manager = new LinearLayoutManager(this);
      manager.setOrientation(LinearLayoutManager.VERTICAL);
      recyclerViewLanguage.setLayoutManager(manager);
      adapter = new LanguageAdapter(this, mList);
      recyclerViewLanguage.setAdapter(adapter);
      adapter.setOnItemClickListener(new LanguageAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
              // Only the id is kept; the position itself is not stored.
              id = mList.get(position).getId();

          }
      });
    }
    private void getRecyclerViewLanguage() {
        // Clearing first means a repeated call does not append a second copy of the languages.
        mList.clear();
        mRequest = NoHttp.createStringRequest(HttpIP.Language_List, Consts.POST);
        CallServer.getRequestInstance().add(this, 0, mRequest, new CustomHttpLensunListener<LanguageBean>(this, true, LanguageBean.class) {
            @Override
            public void doWork(final LanguageBean languageBean, String code) {
                LogUtil.d("语言列表" + languageBean);
                try {
                    // Rows are added only for code "1"; otherwise the list stays empty. Any
                    // exception, such as addAll receiving null data, is caught and ignored.
                    if (TextUtils.equals("1",code)){
                        mList.addAll(languageBean.getData());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onFinally(JSONObject jsonObject, String code, boolean isSucceed) {
                super.onFinally(jsonObject, code, isSucceed);
            }
        }, true, true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back leaves without writing anything to preferences.
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_confirm://确认
                // Saves the id as a string, so id 3 is stored as "3". CLEAR_TASK with NEW_TASK
                // removes every activity in the current task before MainActivity starts, so the
                // app's screens are rebuilt from a fresh main screen.
                ActivityStack.getScreenManager().finishActivity(this);
                PreferencesUtils.putString(mContext,SpParam.LANGUAGE,String.valueOf(id));
                Intent intent=new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }
}
