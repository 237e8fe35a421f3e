/*
 * Search entry screen. A keyword can come from the text box, a hot-keyword tag, a history row or
 * the "keyword" extra, and every route ends in search(). search() saves non-empty keywords to
 * local history. It then either opens the matching hot keyword's navigation URL through
 * PopADCommandDealer or launches ProductSearchResultActivity. Hot keywords are requested from
 * SectionServiceImpl under request code 6666. The callback keeps the returned SectionAdverVO list
 * for search() to scan and copies the item names into listRecommendKey for the tag layout. History
 * comes from LocalSearchKeyService and is reloaded in onCreate, in onResume and after a clear, and
 * its block is hidden whenever the history is empty.
 */
package com.rendaro.mall.android.product.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.service.SectionServiceGetListCallBackListener;
import com.rendaro.mall.android.common.service.SectionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.MyGridView;
import com.rendaro.mall.android.common.view.MyListView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.SectionAdverVO;
import com.rendaro.mall.android.common.vo.SectionNameEnum;
import com.rendaro.mall.android.common.vo.SectionVO;
import com.rendaro.mall.android.product.service.LocalSearchKeyService;
import com.rendaro.mall.android.product.service.LocalSearchKeyServiceImpl;
import com.rendaro.mall.android.web.PopADCommandDealer;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchActivity extends BaseActivity implements View.OnClickListener {
    static final String tag = ProductSearchActivity.class.getSimpleName();

    private ImageView iv_clear_text;
    private RelativeLayout ll_search_log;
    ImageView ivLeft;
    TextView tvSearch;
    EditText etSearchKey;
    TextView tvClear;
    MyGridView gvRecommendKey;
    MyListView lvLocalKey;
    TagFlowLayout tfl_recommend;

    LocalSearchKeyService localSearchKeyService;
    MyTagAdapter tagAdapter;
    AdapterKey adapterRecommendKey;
    AdapterKey adapterLocalKey;

    SectionServiceImpl sectionService;
    /**
     * Starts empty, so a search made before the hot-keyword response arrives cannot match a
     * navigation URL and goes straight to the result screen.
     */
    private List<SectionAdverVO> SectionAdverList = new ArrayList<>();
    /**
     * Both lists are shared by reference with their adapters. The bind methods clear and refill
     * them in place so the adapters see the new contents.
     */
    List<String> listRecommendKey = new ArrayList<>();
    List<String> listLocalKey = new ArrayList<>();

    /**
     * Sent with the section request and checked again in the response, so only the reply to this
     * request fills the hot keywords.
     */
    static final int CLIENTREQUESTCODE_HOTSEARCHKEY = 6666;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                onBackPressed();
                break;
            case R.id.tvSearch:
                String txt = etSearchKey.getText().toString();
                // Empty text is ignored, so no blank keyword is saved or searched.
                if (!TextUtils.isEmpty(txt)) {
                    search(txt);
                }
                break;
            case R.id.tvClear:
                // The refresh after deleteAll empties the list and hides the history block in the
                // same tap.
                localSearchKeyService.deleteAll();
                refreshLocalList();
                break;
            case R.id.iv_clear_text:
                etSearchKey.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivLeft.setOnClickListener(this);
        localSearchKeyService = new LocalSearchKeyServiceImpl(this);

        tvSearch = (TextView) findViewById(R.id.tvSearch);
        etSearchKey = (EditText) findViewById(R.id.etSearchKey);
        ll_search_log = (RelativeLayout) findViewById(R.id.ll_search_log);
        tvClear = (TextView) findViewById(R.id.tvClear);
        gvRecommendKey = (MyGridView) findViewById(R.id.gvRecommendKey);
        tfl_recommend = (TagFlowLayout) findViewById(R.id.tfl_recommend);
        lvLocalKey = (MyListView) findViewById(R.id.lvLocalKey);
        iv_clear_text = (ImageView) findViewById(R.id.iv_clear_text);
        iv_clear_text.setOnClickListener(this);

        tvClear.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        tagAdapter = new MyTagAdapter(ProductSearchActivity.this, listRecommendKey);
        tfl_recommend.setAdapter(tagAdapter);
        adapterLocalKey = new AdapterKey(this, listLocalKey, true);
        lvLocalKey.setAdapter(adapterLocalKey);


        tfl_recommend.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                search(tagAdapter.getItem(position));
                return false;
            }
        });

        gvRecommendKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = adapterRecommendKey.getItem(position);
                search(item);
            }
        });
        lvLocalKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = adapterLocalKey.getItem(position);
                search(item);
            }
        });

        etSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear-text icon shows only while the box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    iv_clear_text.setVisibility(View.GONE);
                } else {
                    iv_clear_text.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Only IME_ACTION_UNSPECIFIED starts a search; any other editor action falls
                    // through. Returning false leaves the event to the default handling as well.
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        String txt = etSearchKey.getText().toString();
                        if (!TextUtils.isEmpty(txt)) {
                            search(txt);
                        }
                        break;
                }
                return false;
            }
        });

        // This runs before the hot-keyword request is sent, so SectionAdverList is still empty
        // here. The incoming keyword is saved and always opens the result screen.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keyword"))) {
            search(getIntent().getStringExtra("keyword"));
        }

        sectionService = new SectionServiceImpl();
        sectionService.setSectionServiceGetListCallBackListener(new SectionServiceGetListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<SectionVO> result) {
                HideLoadingDialog();
                if (result.isSuccess()) {
                    List<String> list = new ArrayList<>();

                    SectionVO section = result.getData();

                    // A response with another request code or with no adver list leaves the list
                    // empty, and binding that empty list clears any tags already shown.
                    if (section.getClientRequestCode() == CLIENTREQUESTCODE_HOTSEARCHKEY && section.getListSectionAdver() != null) {
                        // The full VO list is kept so that search() can match names against it and
                        // read their navigation URLs.
                        SectionAdverList = section.getListSectionAdver();
                        for (SectionAdverVO adver : SectionAdverList) {
                            list.add(adver.getItemName());
                        }
                    }

                    bindRecommendKeys(list);
                } else {
                    toast("热搜关键词获取失败");
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                HideLoadingDialog();
                toast("热搜关键词获取失败");
            }
        });

        // Requests the HotKeyword section tagged with CLIENTREQUESTCODE_HOTSEARCHKEY, which the
        // callback above checks.
        sectionService.getSectionData(SectionNameEnum.HotKeyword.toString(), 0, 1, 0, CLIENTREQUESTCODE_HOTSEARCHKEY);
        refreshLocalList();
    }

    /**
     * 刷新本地历史搜索关键词列表
     */
    private void refreshLocalList() {

        List<String> list = localSearchKeyService.getAllList();
        bindLocalKeys(list);

        // The whole history block, including the clear button, is hidden when there are no saved
        // keywords.
        if (list.size() > 0) {
            ll_search_log.setVisibility(View.VISIBLE);
        } else {
            ll_search_log.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索记住搜索关键词
     */
    private void search(String keyword) {
        // An empty keyword is not saved but still passes through the checks below to the result
        // screen.
        if (!TextUtils.isEmpty(keyword)) {
            localSearchKeyService.save(keyword);
        }

        //查询专区
        for (SectionAdverVO adver : SectionAdverList) {
            // Only the first hot keyword whose name equals the keyword counts. If its URL is
            // empty, the loop breaks and the normal search goes ahead.
            if (adver.getItemName().equals(keyword)) {
                if (!TextUtils.isEmpty(adver.getItemNavigationUrl())) {
                    //有专区
                    PopADCommandDealer.dealWithCommandFull(ProductSearchActivity.this, adver.getItemNavigationUrl());
                    // Returning here skips both the analytics event and the result screen.
                    return;
                }
                break;
            }
        }
        // The analytics event is logged only for searches that reach the result screen.
        UMonUtils.UMonEvent(this, UMonUtils.Search(), "", keyword);

        Intent intent = new Intent(ProductSearchActivity.this, ProductSearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        gotoOther(intent);
        // Zero animations make the result screen appear without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the result screen clears the box and reloads history, so the keyword that
        // search() just saved appears in the list.
        etSearchKey.setText("");
        refreshLocalList();
    }

    private class MyTagAdapter extends TagAdapter<String> {
        private final LayoutInflater inflater;

        MyTagAdapter(Context context, List<String> datas) {
            super(datas);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // The inflated layout root must be a TextView for this cast. It uses tfl_recommend
            // only for its layout params and does not attach to it.
            TextView tv = (TextView) inflater.inflate(R.layout.item_category, tfl_recommend, false);
            tv.setText(s);
            return tv;
        }
    }

    private class AdapterKey extends BaseAdapter {
        LayoutInflater inflater;
        List<String> list;
        boolean isLocal;
        /**
         * The row whose position equals positionFocus gets the bg_grey background and the other
         * rows get bg_border_grey. The value -1 matches no row.
         */
        int positionFocus = -1;

        AdapterKey(Context context, List<String> list, boolean isLocal) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list = list;
            this.isLocal = isLocal;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // isLocal picks the row layout: item_local_key for history rows, item_category
                // otherwise. Both layouts must contain R.id.tvName.
                convertView = inflater.inflate((isLocal ? R.layout.item_local_key : R.layout.item_category), parent, false);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder();

                vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(vh);
            }

            vh.tvName.setText(list.get(position));
            // Only non-local rows get their background reset on each bind. History rows keep the
            // background set by their layout.
            if (!isLocal) {
                vh.tvName.setBackgroundResource(positionFocus == position ? R.drawable.bg_grey : R.drawable.bg_border_grey);
            }
            return convertView;
        }

        protected class ViewHolder {
            protected TextView tvName;
        }
    }

    private void bindRecommendKeys(List<String> list) {
        // The list is refilled in place because tagAdapter was built on this same list object;
        // notifyDataChanged then redraws the tags.
        listRecommendKey.clear();
        for (String key : list) {
            listRecommendKey.add(key);
        }
        tagAdapter.notifyDataChanged();
    }

    /**
     * Same in-place refill for history, because adapterLocalKey holds listLocalKey itself.
     */
    private void bindLocalKeys(List<String> list) {
        listLocalKey.clear();
        for (String key : list) {
            listLocalKey.add(key);
        }
        adapterLocalKey.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        // The back icon reaches this method too, so both paths leave the screen the same way.
        super.onBackPressed();
        finish();
    }
}
