/*
 * Shows the logged-in account's experience-subject investment records as a paged list, with
 * pull-down refresh and pull-up paging. loadPage posts a request for one page of 10 records using
 * the shared cookie store, and the response goes to ExperienceInvestRecordsCallback. bindList then
 * shows either the list built from items and titles or the empty-data view. Back navigation from
 * the key, the back button or the loading dialog always returns to MyInvestmentActivity. Tapping a
 * record opens InvestDetailActivity.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.InvestRecordSectionAdapter;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.models.InvestRecord2;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class ExperienceInvestRecordsActivity extends BaseActivity implements DialogInterface.OnKeyListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.lvReceivedPayments)
    PullToRefreshListView listView;

    @ViewInject(R.id.rlReceivedNoData)
    RelativeLayout noDataLayout;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat monthFormat=new SimpleDateFormat("yyyy-MM");

    @ViewInject(R.id.llReceivedPayments)
    LinearLayout receivedPaymentsLayout;

    private InvestRecordSectionAdapter adapter;

    /**
     * Total number of pages known so far. While it is 0, pull-up paging just ends the refresh,
     * since pageIndex 1 is not below it.
     */
    int pageCount=0;
    /**
     * Last page requested; pull-down resets it to 1 and pull-up advances it.
     */
    private int pageIndex=1;


    /**
     * items and titles are the lists the adapter is built on. Pull-down swaps in new lists rather
     * than clearing these.
     */
    ArrayList<Object> items=new ArrayList<Object>();
    ArrayList<String> keys=new ArrayList<String>();
    ArrayList<String> titles=new ArrayList<String>();
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat yearFormat=new SimpleDateFormat("yyyy");
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dayFormat=new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_invest_records);

        ViewUtils.inject(this);
        listView.setShowViewWhileRefreshing(true);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        // Without a network the first page is not requested, and the view stays as laid out.
        if (isNetworkAvailable(this)) {
            showLoading(R.string.loading);
            loadPage(1);
        }
    }

    /**
     * Closes any loading dialog before leaving, so it isn't left attached to the finished
     * activity.
     */
    private void goBack(){
        dismissLoading();
        startActivity(new Intent(this, MyInvestmentActivity.class));
        finish();
    }

    /**
     * 拦截返回键，回到我的投资页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode==KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.llBack, R.id.btnInvest})
    private void clickEvent(View v){
        switch (v.getId()){
            case R.id.llBack:
                goBack();
                break;
            // Opens the product list and closes this screen, so going back from there does not
            // return here.
            case R.id.btnInvest:
                Intent productIntent = new Intent(this, FinancialPproductsActivity.class);
                startActivity(productIntent);
                finish();
                break;
        }
    }

    private void loadPage(int page){
        // Nothing is requested without a current account.
        if (AppConstants.sCurrentAccount!=null) {
            HttpUtils xHttpUtils=new HttpUtils();
            // The cookie store is created once and shared through AppConstants, so session cookies
            // carry across requests.
            if (AppConstants.sCookieStore==null) {
                AppConstants.sCookieStore=new BasicCookieStore();
            }
            xHttpUtils.configCookieStore(AppConstants.sCookieStore);
            JSONObject param=new JSONObject();
            try{
                param.put("pageSize", 10);  //每页记录数总数
                param.put("pageIndex", page);  //当前第几页
                // Builds the request from the page fields. A failure while building or sending it
                // shows the empty view instead of the list.
                RequestParams params=CommonUtils.buildRequestParams(param, this);
                xHttpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.lending.example/lendingCredit/experienceSubject/investlist", params, new ExperienceInvestRecordsCallback(this));
            } catch (Exception e) {
                noDataLayout.setVisibility(View.VISIBLE);
                receivedPaymentsLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据列表数据是否为空切换显示
     */
    final void bindList(){
        if (items != null && items.size()!=0) {
            noDataLayout.setVisibility(View.GONE);
            receivedPaymentsLayout.setVisibility(View.VISIBLE);
            // The adapter is created on the first bind and kept. Later binds only notify it of
            // changes to the lists it was given.
            if (adapter==null) {
                adapter=new InvestRecordSectionAdapter(this, items,titles);
                listView.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
        }else{
            noDataLayout.setVisibility(View.VISIBLE);
            receivedPaymentsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        switch(refreshView.getId()){
            case R.id.lvReceivedPayments:
                if (isNetworkAvailable(this)) {
                    // A fresh pull restarts at page 1 with new lists. The old adapter is dropped
                    // because it still refers to the old lists, so bindList builds a new one.
                    this.pageIndex=1;
                    this.items=new ArrayList<>();
                    this.titles=new ArrayList<>();
                    this.keys=new ArrayList<>();
                    if (adapter !=null) {
                        adapter.notifyDataSetChanged();
                        adapter = null;
                    }
                    this.loadPage(pageIndex);
                }else{
                    // When offline, only the refresh indicator is closed.
                    finishRefreshDelayed(listView);
                }
                break;
            default:
                finishRefreshDelayed((PullToRefreshListView)refreshView);
                break;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        switch(refreshView.getId()){
            case R.id.lvReceivedPayments:
                // Pages on only while more pages remain. With pageCount 3, two pulls load pages 2
                // and 3, and a pull at page 3 just ends the refresh.
                if (pageIndex<pageCount){
                    if (isNetworkAvailable(this)) {
                        pageIndex++;
                        loadPage(pageIndex);
                    }else {
                        finishRefreshDelayed(listView);
                    }
                }else{
                    finishRefreshDelayed(listView);
                }
                break;
            default:
                finishRefreshDelayed((PullToRefreshListView)refreshView);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Rows are expected to be InvestRecord2. Any other row or a cast failure is caught and
            // ignored.
            InvestRecord2 record=(InvestRecord2)((ListView) parent).getItemAtPosition(position);
            Intent intent=new Intent(this,InvestDetailActivity.class);
            intent.putExtra("investId",record.getId());
            intent.putExtra("projectName",record.getProjectName());
            intent.putExtra("vcName",record.getName());
            intent.putExtra("dtInvest", record.getInvestTime());
            intent.putExtra("isubjectId", record.getSubjectId());
            intent.putExtra("bidType", 2);
            intent.putExtra("type", "3");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 拦截物理返回键，回到我的投资页面
        if (keyCode==KeyEvent.KEYCODE_BACK&& event.getAction()== KeyEvent.ACTION_DOWN){
            goBack();
        }
        // Returns true for every key, so the loading dialog consumes all keys. Only back on
        // key-down leaves the screen.
        return true;
    }

    public void showLoading(int message){
        try {
            helper=LoadingDialog.createLoadingDialog(this);
            // The dialog is not cancelable, and back is handled by onKey, which leaves for
            // MyInvestmentActivity.
            helper.setCancelable(false);
            helper.setTitle(null);
            helper.setHintText(null);
            helper.setOnKeyListener(this);
            // Showing a dialog on a finishing activity can fail, so it is skipped in that case.
            if (!isFinishing()){
                helper.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading(){
        try {
            // Repeated calls do nothing once the reference has been cleared.
            if (helper!=null){
                helper.dismiss();
                helper=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
