/*
 * Shows the current user's own submissions in a paged pull-to-refresh list, under a header of
 * totals, royalties and a message. init builds the header and list, shows a cancelable progress
 * dialog, and loads page 1 with an empty keyword through refresh. getData requests the page by GET
 * with the user id, page and keyword in the URL. Its callbacks use the shared isRefresh and
 * pageNum fields to replace or append rows and to roll back a failed pull-up. They also dismiss
 * the dialog. Tapping a row opens the submission detail, and a matching result reloads page 1.
 */
package com.alvenix.south.fragment;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.alvenix.south.R;
import com.alvenix.south.activity.MyCompanyNewInfoActivity;
import com.alvenix.south.adapter.MyCompanyNewAdapter;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.MainCompanyTrendsListBean;
import com.alvenix.south.bean.MeMySubmissionFragmentBean;
import com.alvenix.south.bean.TopCount;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.URL2JsonUtils;

import java.util.ArrayList;

public class MyCompanyNewFragment extends Fragment implements OnItemClickListener
{

    private PullToRefreshListView myCompanyNewListView;

    private MyCompanyNewAdapter adapter;

    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged shows each update.
     */
    private ArrayList<MainCompanyTrendsListBean> data = new ArrayList<MainCompanyTrendsListBean>();

    /**
     * Current 1-based page. Every full reload resets it to 1, and pull-up raises it before the
     * request.
     */
    int pageNum = 1;
    /**
     * Source of the current user id that getData puts into the request URL.
     */
    MyApplication app;

    TextView noneAuditCountTextView;
    TextView totalCountTextView;
    TextView auditCountTextView;
    TextView royaltiesTextView;
    TextView messageTextView;

    private View view;
    /**
     * Chooses between replacing rows (true) and appending a page (false); the async callbacks read
     * it.
     */
    boolean isRefresh = true;
    /**
     * Last parsed response. setHeader reads its message, so it must be assigned before setHeader
     * runs, as onSuccess does.
     */
    private MeMySubmissionFragmentBean bean;
    /**
     * Starts empty, so the first load sends an empty keyword.
     */
    private String searchContent = ""; //搜索关键字

    /**
     * Created once in init; both callbacks dismiss it, so the first response of any kind closes
     * it.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        System.out.println("MeMySubmissionFragment");
        View layoutView = inflater.inflate(R.layout.fragment_my_company_new, container, false);

        return layoutView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init()
    {
        app = (MyApplication)getActivity().getApplication();

        adapter = new MyCompanyNewAdapter(getActivity(), data);

        // Header inflated without a parent; setHeader fills its five text views after each
        // successful response.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_audita_company_new_header, null);
        noneAuditCountTextView = (TextView)view.findViewById(R.id.noneAuditCountTextView);
        totalCountTextView = (TextView)view.findViewById(R.id.totalCountTextView);
        auditCountTextView = (TextView)view.findViewById(R.id.auditCountTextView);
        royaltiesTextView = (TextView)view.findViewById(R.id.royaltiesTextView);
        messageTextView = (TextView)view.findViewById(R.id.messageTextView);


        myCompanyNewListView = (PullToRefreshListView)getActivity().findViewById(R.id.myCompanyNewListView);
        // BOTH enables pull-down and pull-up until a short page narrows it to pull-down only.
        myCompanyNewListView.setMode(Mode.BOTH);
        myCompanyNewListView.setOnRefreshListener(new OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {

                myCompanyNewListView.setMode(Mode.BOTH);
                isRefresh = true;
                pageNum = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                isRefresh = false;
                // Rolled back in onFailure, and on a non-success code, so the next pull-up asks
                // for the same page.
                pageNum++;
                getData();
            }

        });

        ListView listView = myCompanyNewListView.getRefreshableView();
        // The header is added before setAdapter, as older ListView versions require.
        listView.addHeaderView(view);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Cancelable, so the user can close it before the first response arrives.
        dialog = ProgressDialog.show(getActivity(), "提示", "数据读取中。");
        dialog.setCancelable(true);
        // Loads page 1 with no keyword; every refresh starts again at page 1.
        refresh("");
    }

    public void refresh(String searchContent){
        this.searchContent = searchContent;
        isRefresh = true;
        pageNum = 1;
        if (myCompanyNewListView != null) { // the activity may call this before init
            myCompanyNewListView.setMode(Mode.BOTH);
        }
        getData();
    }

    private void getData()
    {

        // The user id, page and keyword all go into the URL itself, since the request is a GET
        // without body parameters.
        String url = URLS.getMyCompanyNew(app.getCurrentUserId(), pageNum, searchContent);
        HttpUtils httpUtils = new HttpUtils();
        // A cached response is reused for at most 1000 ms.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>()
        {

            @Override
            public void onFailure(HttpException error, String msg)
            {
                System.out.println(msg);
                myCompanyNewListView.onRefreshComplete();
                if (!isRefresh) { // the next pull-up asks for the page that failed
                    pageNum--;
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                System.out.println(responseInfo.result);
                myCompanyNewListView.onRefreshComplete();

                // Dismissed before parsing, so an error while parsing still leaves the dialog
                // closed.
                if (dialog != null) {
                    dialog.dismiss();
                }
                try
                {
                    bean = URL2JsonUtils.toJsonFromMySubmission(responseInfo.result, getActivity());

                    // The null check covers a parse helper that yields no bean.
                    if (bean != null && (bean.getRetCode() == Const.RES_SUCCESS_CODE))
                    {
                        // A full reload clears the rows first; a pull-up keeps them.
                        if (isRefresh)
                        {
                            data.clear();
                        }

                        setHeader(bean.getTopCount());
                        data.addAll(bean.getList());
                        adapter.notifyDataSetChanged();

                        // Example: a page of 7 rows is below the page size of 10, so pull-up is
                        // turned off until a full reload sets BOTH again.
                        if(bean.getList().size() < 10){
                            myCompanyNewListView.setMode(Mode.PULL_FROM_START);
                        }
                    } else {
                        if (!isRefresh) {
                            pageNum--;
                        }
                        // Shows the message returned by the server after any page rollback.
                        CommonUtils.makeCustomToast(getActivity(), bean.getRetMsg(), Toast.LENGTH_SHORT);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any exception during parsing or updating ends with a fixed failure toast
                    // instead of a crash.
                    CommonUtils.makeCustomToast(getActivity(), "获取我的投稿失败，请稍后再试。", Toast.LENGTH_SHORT);
                }
            }

        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
    {
        System.out.println("position = " + position);
        if (position > 1)
        {
            Intent gotoItem = new Intent(getActivity(), MyCompanyNewInfoActivity.class);
            // Two header positions come first, so position 2 is data[0].
            int id = data.get(position - 2).getId();
            gotoItem.putExtra("id", id);
            // Request code 1 pairs with the check in onActivityResult.
            startActivityForResult(gotoItem, 1);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode = " + requestCode + " , resultCode = " + resultCode);
        // Only result 9 from the detail screen reloads page 1, and it keeps the current keyword.
        if ((requestCode == 1) && (resultCode == 9))
        {
            myCompanyNewListView.setMode(Mode.BOTH);
            isRefresh = true;
            pageNum = 1;
            getData();
        }

    }

    private void setHeader(TopCount topCount)
    {
        System.out.println("number = " + topCount.noneAuditCount);
        totalCountTextView.setText("投稿总数 ： " + topCount.totalCount + "篇");
        noneAuditCountTextView.setText("待审批稿件 ： " + topCount.noneAuditCount + "篇");


        royaltiesTextView.setText("稿费累计 ：" + topCount.royalties + "RMB");
        auditCountTextView.setText("已发布稿件 ： " + topCount.auditCount + "篇");

        // The message comes from the whole response bean, not from topCount, which is why bean is
        // kept in a field.
        messageTextView.setText(bean.getMessage());
    }

}
