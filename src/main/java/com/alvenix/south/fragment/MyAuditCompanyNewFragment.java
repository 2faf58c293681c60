/*
 * Shows a searchable, paged list of company news for auditing in a pull-to-refresh list, under a
 * header of approved and pending counts. The parent calls refresh(keyword), and the list's own
 * pull gestures also set isRefresh and pageNum before getData posts the page request. The response
 * callbacks read those same two fields to decide whether to replace or append rows, and whether to
 * roll pageNum back. init runs from onActivityCreated because it looks the list view up through
 * the activity's layout. Tapping a row opens the detail screen, and a matching result reloads page
 * 1.
 */
package com.alvenix.south.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.alvenix.south.R;
import com.alvenix.south.activity.MyAuditCompanyNewInfoActivity;
import com.alvenix.south.adapter.MyCompanyNewAdapter;
import com.alvenix.south.bean.AuditBean;
import com.alvenix.south.bean.AuditTopCountBean;
import com.alvenix.south.bean.MainCompanyTrendsListBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;

import java.util.ArrayList;

public class MyAuditCompanyNewFragment extends Fragment implements OnItemClickListener
{

    private PullToRefreshListView myAuditaCompanyNewListView;

    private MyCompanyNewAdapter myCompanyNewAdapter;

    /**
     * Backs the adapter and is changed in place, so notifyDataSetChanged is enough to show new
     * rows.
     */
    private ArrayList<MainCompanyTrendsListBean> data = new ArrayList<MainCompanyTrendsListBean>();

    /**
     * 1-based page index sent to the server: reset to 1 by every full reload and raised by one on
     * each pull-up.
     */
    int pageNum = 1;
    Gson gson = new Gson();

    /**
     * True makes the next successful response replace the rows; false appends them. It is set
     * before each getData call and read later by the async callbacks.
     */
    boolean isRefresh = true;

    TextView noneAuditCountTextView;
    TextView auditCountTextView;
    TextView noteTextView;
    String searchContent;//搜索内容

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layoutView = inflater.inflate(R.layout.fragment_my_audit_company_new, container, false);

        return layoutView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * 获取父亲传递过来的值
     * @param searchContent
     */
    public void refresh(String searchContent){
        this.searchContent = searchContent;
        isRefresh = true;
        pageNum = 1;
        if (myAuditaCompanyNewListView != null) { // the activity may call this before init
            myAuditaCompanyNewListView.setMode(Mode.BOTH);
        }
        getData();
    }

    private void init()
    {

        // Inflated without a parent; its three text views are filled by setHeader after each
        // successful response.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_company_new_header, null);
        auditCountTextView = (TextView)view.findViewById(R.id.auditCountTextView);
        noneAuditCountTextView = (TextView)view.findViewById(R.id.noneAuditCountTextView);
        noteTextView = (TextView)view.findViewById(R.id.noteTextView);

        myCompanyNewAdapter = new MyCompanyNewAdapter(getActivity(), data);
        myAuditaCompanyNewListView = (PullToRefreshListView)getActivity().findViewById(R.id.myAuditaCompanyNewListView);
        // BOTH allows pull-down and pull-up. onSuccess narrows it to PULL_FROM_START on a short
        // page, and each full reload sets it back to BOTH.
        myAuditaCompanyNewListView.setMode(Mode.BOTH);
        myAuditaCompanyNewListView.setOnRefreshListener(new OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {

                myAuditaCompanyNewListView.setMode(Mode.BOTH);
                isRefresh = true;
                pageNum = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Stamps the pull-up loading view with the current date and time.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                isRefresh = false;
                // Advanced before the request; a failed request rolls it back, so the next pull-up
                // asks for that page again.
                pageNum++;
                getData();
            }

        });

        ListView listView = myAuditaCompanyNewListView.getRefreshableView();
        // addHeaderView comes before setAdapter, which older ListView versions require.
        listView.addHeaderView(view);

        listView.setAdapter(myCompanyNewAdapter);
        listView.setOnItemClickListener(this);
    }

    private void getData()
    {
        String url = URLS.getAuditCompanyNew();
        System.out.println(url);
        RequestParams params = new RequestParams();

        params.addBodyParameter("pageNum", pageNum + "");//当前页
        // The fixed size of 10 pairs with the size check in onSuccess: a page of fewer than 10
        // rows is treated as the last one.
        params.addBodyParameter("pageSize", "10");//每页大小
        params.addBodyParameter("content", searchContent);//关键字

        HttpUtils httpUtils = new HttpUtils();
        // Cached responses expire after 1000 ms, so only a repeat request within a second can be
        // served from cache.
        httpUtils.configCurrentHttpCacheExpiry(1000);

        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>()
        {

            @Override
            public void onFailure(HttpException error, String msg)
            {
                System.out.println(msg);
                myAuditaCompanyNewListView.onRefreshComplete();
                if (!isRefresh) {
                    pageNum--;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                System.out.println(responseInfo.result);
                myAuditaCompanyNewListView.onRefreshComplete();
                try
                {
                    AuditBean auditBean = gson.fromJson(responseInfo.result, AuditBean.class);

                    if (auditBean.getRetCode() == Const.RES_SUCCESS_CODE)
                    {
                        // A full reload drops the old rows; a pull-up keeps them and adds the new
                        // page after them.
                        if (isRefresh)
                        {
                            data.clear();
                        }

                        setHeader(auditBean.getTopCount());

                        data.addAll(auditBean.getList());
                        myCompanyNewAdapter.notifyDataSetChanged();

                        // Example: page 3 returning 4 rows switches the list to pull-down only, so
                        // no further pull-up fires until a full reload restores BOTH.
                        if(auditBean.getList().size() < 10){
                            myAuditaCompanyNewListView.setMode(Mode.PULL_FROM_START);
                        }

                    } else if (!isRefresh) {
                        // A non-success code on a pull-up undoes the increment. On a full reload
                        // the existing rows are left as they were.
                        pageNum--;
                    }


                }
                catch (Exception e)
                {
                    // Parse or update errors are only printed; no rollback or message follows.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
    {
        // positions 0 and 1 belong to the header views
        if (position > 1)
        {
            Intent gotoItem = new Intent(getActivity(), MyAuditCompanyNewInfoActivity.class);
            // Subtracting 2 maps a list position to an index in data: position 2 is data[0],
            // position 5 is data[3].
            int id = data.get(position - 2).getId();
            String author = data.get(position - 2).getAuthor();
            gotoItem.putExtra("id", id);
            gotoItem.putExtra("author", author);
            // Request code 14 is the value onActivityResult checks for.
            startActivityForResult(gotoItem, 14);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 15 from that screen reloads page 1, keeping the current search keyword.
        if ((requestCode == 14) && (resultCode == 15)) {
            myAuditaCompanyNewListView.setMode(Mode.BOTH);
            isRefresh = true;
            pageNum = 1;
            getData();
        }
    }

    private void setHeader(AuditTopCountBean auditTopCountBean){
        noneAuditCountTextView.setText("已审批稿件 ： "+auditTopCountBean.getAuditCount()+"篇");
        auditCountTextView.setText("待审批稿件 ： "+auditTopCountBean.getNoneAuditCount()+"篇");

        // The reminder appears only while the pending count is above zero; GONE also removes its
        // space from the header.
        if(auditTopCountBean.getNoneAuditCount()>0){
            noteTextView.setVisibility(View.VISIBLE);
            noteTextView.setText("最新消息：您还有"+auditTopCountBean.getNoneAuditCount()+"篇稿件待审批，请及时处理！");
        }else{
            noteTextView.setVisibility(View.GONE);
        }

    }
}
