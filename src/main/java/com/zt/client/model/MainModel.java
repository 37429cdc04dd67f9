/*
 * Drives the home screen of a BaseActivity. bindView looks up the toolbar, drawer header, banner,
 * news list and progress views and sends every registered click to onClick. init shows the stored
 * user, wires the news list and calls initData, which posts a homePage JSON command. The reply
 * arrives in homeCallBack, which parses it into homeResponse and fills the banner and news list,
 * or switches the progress view to an error or empty state with a retry action. homeResponse is
 * shared by the list and banner click handlers, which read ids from it by position. bindView must
 * run before init, since every other method uses the views it stores.
 */
package com.zt.client.model;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.AboutActivity;
import com.zt.client.activity.ActionDetailsActivity;
import com.zt.client.activity.ChartBusActivity;
import com.zt.client.activity.IdeaActivity;
import com.zt.client.activity.InventFriendsActivity;
import com.zt.client.activity.MessageCenterAcitivty;
import com.zt.client.activity.MyCouponActivity;
import com.zt.client.activity.MyOrderActivity;
import com.zt.client.activity.MyWalletActivity;
import com.zt.client.activity.NewsListActivity;
import com.zt.client.activity.PersonalCenterActivity;
import com.zt.client.activity.PublishOrderActivity;
import com.zt.client.activity.SettingActivity;
import com.zt.client.adapter.NewsAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.BaseApp;
import com.zt.client.base.widget.ProgressActivity;
import com.zt.client.customshape.widget.CircleImageView;
import com.zt.client.request.HackRequest;
import com.zt.client.response.HomeResponse;
import com.zt.client.response.Response;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.ViewUtils;
import com.zt.client.view.CallDialog;
import com.zt.client.view.NetworkImageHolderView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainModel implements View.OnClickListener, OnItemClickListener {
    /**
     * Auto-turning banner fed from homeResponse.banners in startBanner; its page taps come back to
     * onItemClick.
     */
    private ConvenientBanner<HomeResponse.Banner> banner;
    /**
     * Host activity given to bindView; used for view lookup, stored preferences, toasts and
     * starting other screens.
     */
    private BaseActivity ac;
    private DrawerLayout drawerLayout;

    private NavigationView navigationView;

    private ImageView button;
    private TextView titleView;
    private ImageView rightView;
    private ImageView isNewMsgImg;
    private CircleImageView head;
    private TextView userNameText;
    private TextView moreNewsBtn;
    private TextView editBtn;
    private ImageView closeImg;
    private RelativeLayout myWalletLayout;
    private RelativeLayout myOrderLayout;
    private RelativeLayout myCouponLayout;
    private RelativeLayout myMessageLayout;
    private RelativeLayout myInventLayout;
    private RelativeLayout myAboutLayout;
    private RelativeLayout myIdeaLayout;
    private RelativeLayout mySettingLayout;
    private RelativeLayout publishOrderLayout;
    private RelativeLayout chartBusLayout;
    private ListView articleListView;
    private NewsAdapter newsAdapter;
    /**
     * Container that switches between loading, content, error and empty states around the home
     * data request.
     */
    private ProgressActivity progressActivity;
    private UserResponse user;
    /**
     * Last parsed home page reply: null until the first successful response, and replaced on each
     * reload. Both item click handlers index into its lists.
     */
    private HomeResponse homeResponse;

    public MainModel() {
        super();
    }

    /**
     * Must run once before init. Drawer entries come from navigationView's first header view
     * (index 0); the rest come from the activity layout. All sixteen views registered below share
     * this one listener, and onClick tells them apart by view id.
     */
    public void bindView(BaseActivity activity) {
        this.ac = activity;
        navigationView = (NavigationView) ac.findViewById(R.id.navigation_view);
        drawerLayout = (DrawerLayout) ac.findViewById(R.id.drawer);
        View view = navigationView.getHeaderView(0);

        button = (ImageView) ac.findViewById(R.id.main_left_btn);
        titleView = (TextView) ac.findViewById(R.id.main_title_text);
        rightView = (ImageView) ac.findViewById(R.id.main_right_btn);
        myWalletLayout = (RelativeLayout) view.findViewById(R.id.my_wallet_layout);
        myOrderLayout = (RelativeLayout) view.findViewById(R.id.my_order_layout);
        myCouponLayout = (RelativeLayout) view.findViewById(R.id.my_coupon_layout);
        myMessageLayout = (RelativeLayout) view.findViewById(R.id.my_message_layout);
        myInventLayout = (RelativeLayout) view.findViewById(R.id.my_invent_layout);
        myAboutLayout = (RelativeLayout) view.findViewById(R.id.my_about_layout);
        myIdeaLayout = (RelativeLayout) view.findViewById(R.id.my_idea_layout);
        mySettingLayout = (RelativeLayout) view.findViewById(R.id.my_setting_layout);
        head = (CircleImageView) view.findViewById(R.id.profile_image);
        userNameText = (TextView) view.findViewById(R.id.username);
        closeImg = (ImageView) view.findViewById(R.id.nav_close_btn);
        editBtn = (TextView) view.findViewById(R.id.right_text_person);
        publishOrderLayout = (RelativeLayout) ac.findViewById(R.id.publish_order_layout);
        progressActivity = (ProgressActivity) ac.findViewById(R.id.fragment_home_progress);
        moreNewsBtn = (TextView) ac.findViewById(R.id.more_news_btn);
        articleListView = (ListView) ac.findViewById(R.id.newsListView);
        // Unchecked cast; the element type only matters for the pages handed over in startBanner.
        banner = (ConvenientBanner<HomeResponse.Banner>) ac.findViewById(R.id.home_banner);
        isNewMsgImg = (ImageView) view.findViewById(R.id.is_has_message_img);
        chartBusLayout = (RelativeLayout) ac.findViewById(R.id.chartered_bus_order_layout);

        myWalletLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        myCouponLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        myInventLayout.setOnClickListener(this);
        myAboutLayout.setOnClickListener(this);
        mySettingLayout.setOnClickListener(this);
        myIdeaLayout.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        head.setOnClickListener(this);
        publishOrderLayout.setOnClickListener(this);
        moreNewsBtn.setOnClickListener(this);
        chartBusLayout.setOnClickListener(this);
        button.setOnClickListener(this);
        rightView.setOnClickListener(this);

    }


    /**
     * Reads the user object saved under the key "user"; when none is stored the header keeps its
     * current image and text. The name is set only for a non-empty cName, so an empty name leaves
     * the existing text in place.
     */
    public void initUser() {
        user = (UserResponse) PreferencesUtils.getComplexObject(ac, "user");
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.face, head, BaseApp.circleOptions);
            if (user.cName != null && !StringUtils.isEmpty(user.cName)) {
                userNameText.setText(user.cName);
            }
        }
    }

    /**
     * Order matters: newsAdapter must exist before initData, because the reply handler calls
     * initListView, which refreshes that adapter.
     */
    public void init() {
        initUser();
        titleView.setBackgroundResource(R.mipmap.biao);
        newsAdapter = new NewsAdapter(ac);
        articleListView.setAdapter(newsAdapter);
        // position maps straight into homeResponse.articles, the same list handed to the adapter,
        // so tapping row 2 sends the id of the article at index 2 as the "action_id" string.
        articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("action_id", String.valueOf(homeResponse.articles.get(position).id));
                ac.startActivity(ActionDetailsActivity.class, bundle);
            }
        });
        // Starts with the plain menu icon and a hidden badge; the reply's hasNewMsg may switch
        // both.
        button.setImageBitmap(BitmapFactory.decodeResource(ac.getResources(), R.mipmap.normal_menu));
        isNewMsgImg.setVisibility(View.GONE);

        initData();
    }


    /**
     * refreshData runs first so that setListViewHeight measures the new rows when it recomputes
     * the list height.
     */
    private void initListView(List<HomeResponse.Article> news) {
        newsAdapter.refreshData(news);
        ViewUtils.setListViewHeight(articleListView);
    }

    /**
     * Asks for page 1 with a limit of 5 and shows the loading state until homeCallBack answers.
     * Every retry action below calls back into this method, so a retry repeats the same request.
     */
    public void initData() {
        progressActivity.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "homePage");
            jsonObject.put("page", 1);
            jsonObject.put("limit", 5);
            // The session id is added only when one is stored, so a request without a stored
            // session goes out with no sid field.
            String sid = PreferencesUtils.getSID(ac);
            if (sid != null)
                jsonObject.put("sid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON build error only shows a short toast; the request below is still sent with
            // whatever fields were already added.
            Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
        }
        new HackRequest().request(jsonObject.toString(), homeCallBack, "http://203.0.113.10:80/user.php");
    }

    /**
     * Handles the homePage reply. Every branch ends by leaving progressActivity in a content,
     * empty or error state.
     */
    StringCallback homeCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            // Transport failure: shows a fixed error message with a retry that calls initData
            // again.
            progressActivity.showError("网络请求异常", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }

        @Override
        public void onResponse(String response) {
            // Response wraps the raw string, and code, msg and data are read from it; a positive
            // code counts as success.
            Response res = new Response(response, ac);
            if (res.code > 0) {
                homeResponse = GsonUtils.jsonToBean(res.data, HomeResponse.class);
                // A null parse result is shown as the empty state, with a retry.
                if (homeResponse == null) {
                    progressActivity.showEmpty(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                } else {
                    // A missing hasNewMsg leaves the icon and badge as init set them. "1" shows
                    // the alert menu icon and the badge; any other value resets both.
                    if (homeResponse.hasNewMsg != null) {
                        if (homeResponse.hasNewMsg.equals("1")) {
                            button.setImageBitmap(BitmapFactory.decodeResource(ac.getResources(), R.mipmap.menu));
                            isNewMsgImg.setVisibility(View.VISIBLE);
                        } else {
                            button.setImageBitmap(BitmapFactory.decodeResource(ac.getResources(), R.mipmap.normal_menu));
                            isNewMsgImg.setVisibility(View.GONE);
                        }
                    }
                    // The banner and the list are filled before showContent, so the content
                    // appears already populated.
                    startBanner(homeResponse.banners);
                    initListView(homeResponse.articles);
                    progressActivity.showContent();
                }
            } else {
                // Code -10 gets a retry action that opens login through LoginUtils with the value
                // 1 instead of reloading. Any other non-positive code, such as 0 or -1, shows
                // res.msg with a retry of initData.
                if (res.code == -10) {
                    progressActivity.showError(res.msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginUtils.toLogin(ac, 1);
                        }
                    });
                } else {
                    progressActivity.showError(res.msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }
            }


        }
    };

    /**
     * Creates a NetworkImageHolderView for each page of datas, shows the dots with the two point
     * images as the indicator pair, turns pages every 5000 ms (5 s), aligns the dots to the right
     * and sends taps to onItemClick. Each successful reload calls this again with the new list.
     */
    public void startBanner(List<HomeResponse.Banner> datas) {
        banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, datas).setPointViewVisible(true).setPageIndicator(new int[]{R.mipmap.red_point, R.mipmap.blue_point}).startTurning(5000).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setOnItemClickListener(this);
    }

    /**
     * Dispatches by view id; ids not listed here do nothing. The edit text and the profile image
     * both open the personal center. The right toolbar button opens CallDialog instead of a
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_left_btn:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.nav_close_btn:
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.right_text_person:
                ac.startActivity(PersonalCenterActivity.class);
                break;
            case R.id.profile_image:
                ac.startActivity(PersonalCenterActivity.class);
                break;
            case R.id.main_right_btn:
                CallDialog dialog = new CallDialog(ac);
                dialog.show();
                break;
            case R.id.publish_order_layout:
                ac.startActivity(PublishOrderActivity.class);
                break;
            case R.id.chartered_bus_order_layout:
                ac.startActivity(ChartBusActivity.class);
                break;
            case R.id.more_news_btn:
                ac.startActivity(NewsListActivity.class);
                break;
            case R.id.my_wallet_layout:
                ac.startActivity(MyWalletActivity.class);
                break;
            case R.id.my_order_layout:
                ac.startActivity(MyOrderActivity.class);
                break;
            case R.id.my_message_layout:
                ac.startActivity(MessageCenterAcitivty.class);
                break;
            case R.id.my_coupon_layout:
                ac.startActivity(MyCouponActivity.class);
                break;
            case R.id.my_invent_layout:
                ac.startActivity(InventFriendsActivity.class);
                break;
            case R.id.my_about_layout:
                ac.startActivity(AboutActivity.class);
                break;
            case R.id.my_idea_layout:
                ac.startActivity(IdeaActivity.class);
                break;
            case R.id.my_setting_layout:
                ac.startActivity(SettingActivity.class);
                break;
        }
    }


    /**
     * Banner tap: position indexes homeResponse.banners, the list last passed to startBanner. Its
     * id goes to the detail screen as the "action_id" string, the same key the news list uses.
     */
    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("action_id", String.valueOf(homeResponse.banners.get(position).id));
        ac.startActivity(ActionDetailsActivity.class, bundle);
    }
}
