/*
 * Lists five entries whose titles come from string resources and opens the chosen one. The first
 * entry launches XinliKangyaDirectMeasureActivity with finishFlg false. The other four open
 * CommonWebViewActivity40 at a quiz page. onViewCreated calls initView to build the list after the
 * layout is inflated. Both the click handler and getUrl compare titles against that same list, so
 * they rely on initView having run.
 */
package com.zenbetra.Measure.xinli;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.dapp.R;

import java.util.ArrayList;

public class XinliCommenListFragment
 extends CCCheckFragment {

  private ListView mListView;

  private ArrayList<String> mArrayList;

  /**
   * 获取链接地址根据名称
   */
  public String getUrl(String finalnameString) {
    String webUrlString = "";
    if (finalnameString.equals(mArrayList.get(1))) {
      webUrlString = "http://www.app.example/quiz/" + "index_xingge.html";
    } else if (finalnameString.equals(mArrayList.get(2))) {
      webUrlString = "http://www.app.example/quiz/" + "index_qinggan.html";
    } else if (finalnameString.equals(mArrayList.get(3))) {
      webUrlString = "http://www.app.example/quiz/" + "index_chenggong.html";
    } else if (finalnameString.equals(mArrayList.get(4))) {
      webUrlString = "http://www.app.example/quiz/" + "index_linglei.html";
    }
    return webUrlString;
  }

  @Override
  protected void initView(View contentView) {
    super.initView(contentView);

    mListView = (ListView) findViewById(R.id.listView);
    // The order of the adds below fixes what each index means. Index 0 goes to the direct
    // measurement and indices 1 to 4 go to the four quiz pages in getUrl.
    mArrayList = new ArrayList<String>();
    String kyStr = getResources().getString(R.string.cc_measure_xinli_tab_1);
    String xgStr = getResources().getString(R.string.cc_measure_xinli_other_list_1);
    String qgStr = getResources().getString(R.string.cc_measure_xinli_other_list_2);
    String cgStr = getResources().getString(R.string.cc_measure_xinli_other_list_3);
    String ldStr = getResources().getString(R.string.cc_measure_xinli_other_list_4);
    mArrayList.add(kyStr);
    mArrayList.add(xgStr);
    mArrayList.add(qgStr);
    mArrayList.add(cgStr);
    mArrayList.add(ldStr);
    final XinliListAdapter xinliListAdapter = new XinliListAdapter(getActivity(), mArrayList);
    mListView.setAdapter(xinliListAdapter);
    mListView.setDivider(null);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String string = (String) xinliListAdapter.getItem(position);
        // Matching is by title text, not by row position. For example, tapping the second row
        // yields the xgStr title, which differs from entry 0, so the web view opens with the
        // index_xingge page.
        if (string.equals(mArrayList.get(0))) {
          com.zenbetra.G7Annotation.Navigator.NV.open(getActivity(), XinliKangyaDirectMeasureActivity.class, "finishFlg", Boolean.valueOf(false));
        } else {
          // Extras are passed as key and value pairs: the title under z6, false under z666, and
          // the page address from getUrl under z5.
          com.zenbetra.G7Annotation.Navigator.NV.open(getActivity(), CommonWebViewActivity40.class, "z6", string, "z666", Boolean.valueOf(false), "z5", getUrl(string));
        }
      }
    });


  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated with a null parent, so layout parameters from the container are not
    // applied to the root view.
    return inflater.inflate(R.layout.fragment_xinli_common_list, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The list is built only once the inflated view has been returned and handed to this callback.
    initView(view);
    view.invalidate();
  }
}
