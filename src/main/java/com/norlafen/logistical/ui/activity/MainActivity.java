/*
 * Hosts three pages behind a bottom navigation bar and swaps them in one container by hiding and
 * showing them rather than replacing them. onCreate binds views, requests runtime permissions and
 * styles the bar with its listener. It then creates or restores the pages before calling
 * checkUpdate. lastShowFragment is the shared state: initFragments sets it from what is visible,
 * and the tab listener compares against it and hands it to switchFragment as the page to hide.
 * Index 0, 1 and 2 name the same page in the fragments array, the fragment tags and the tab cases.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.norlafen.logistical.R;
import com.norlafen.logistical.ui.fragment.LogisticsFragment;
import com.norlafen.logistical.ui.fragment.PackageFragment;
import com.norlafen.logistical.ui.fragment.TraceQueryFragment;
import com.norlafen.logistical.views.BottomNavigationViewEx;

import io.reactivex.functions.Consumer;

/**
 * 主页
 */
public class MainActivity extends BaseActivity
{
    private LogisticsFragment frLogistics;
    private PackageFragment frPackage;
    private TraceQueryFragment traceQueryFragment;
    /**
     * The order is fixed as logistics, package, trace query; switchFragment and the tab listener
     * index into it.
     */
    private Fragment[] fragments;
    /**
     * It must name the page actually visible, because switchFragment hides exactly this index.
     */
    private int lastShowFragment;//用于记录上个页面的Fragment 所以声明一个成员变量

    @BindView(R.id.fr_content) FrameLayout frContent;
    @BindView(R.id.navigation) BottomNavigationViewEx navigation;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        initPermission();
        initView();
        initFragments();
        checkUpdate();
    }

    private void initPermission()
    {
        //获取存储、相机、定位、网络权限
        new RxPermissions(this)
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.ACCESS_NETWORK_STATE)
                .subscribe(new Consumer<Permission>()
                {
                    @Override public void accept(Permission permission) throws Exception
                    {
                        // Granted permissions are ignored; every denied one goes to
                        // dealPermission, whichever branch the rationale flag selects.
                        if(!permission.granted)
                        {
                            if(permission.shouldShowRequestPermissionRationale)
                            {
                                dealPermission(permission);
                            }
                            else
                            {
                                dealPermission(permission);
                            }
                        }
                    }
                });
    }

    /**
     * 切换底部菜单时切换fragment
     *
     * @param lastIndex 上个fragment
     * @param index 当前显示fragment
     */
    public void switchFragment(int lastIndex, int index)
    {
        // Hides the old page, adds the new one on first use under its index as tag, then shows it.
        // Example: a first switch from 0 to 2 hides fragments[0], adds fragments[2] tagged "2" and
        // shows it; a later switch back to 2 only hides and shows. commitAllowingStateLoss lets
        // the commit go through even after the state has been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastIndex]);
        // Adding a fragment that is already added throws, hence the check.
        if(!fragments[index].isAdded())
        {
            transaction.add(R.id.fr_content, fragments[index], String.valueOf(index));
        }
        transaction.show(fragments[index])
                .commitAllowingStateLoss();
    }

    /**
     * 初始化三个子页面, 并默认显示第一个界面。
     */
    private void initFragments()
    {
        // Pages restored with a recreated activity are found by their index tag and kept, with the
        // one they left shown.
        FragmentManager fm = getSupportFragmentManager();
        frLogistics = fm.findFragmentByTag("0") != null ? (LogisticsFragment) fm.findFragmentByTag("0") : LogisticsFragment.newInstance();
        frPackage = fm.findFragmentByTag("1") != null ? (PackageFragment) fm.findFragmentByTag("1") : PackageFragment.newInstance();
        traceQueryFragment = fm.findFragmentByTag("2") != null ? (TraceQueryFragment) fm.findFragmentByTag("2") : TraceQueryFragment.newInstance();
        fragments = new Fragment[] { frLogistics, frPackage, traceQueryFragment };
        // The default is page 0; the loop then takes the last added page that is not hidden.
        // Example: restored with page 0 hidden, page 1 visible and page 2 never added gives 1.
        lastShowFragment = 0;
        for(int i = 0; i < fragments.length; i++)
        {
            if(fragments[i].isAdded() && !fragments[i].isHidden())
            {
                lastShowFragment = i;
            }
        }

        // Page 0 is added only on a fresh start; after a restore it is already added, and the
        // restored visibility is left as it was.
        if(!frLogistics.isAdded())
        {
            fm.beginTransaction().add(R.id.fr_content, frLogistics, "0").show(frLogistics).commit();
        }
    }

    /**
     * 创建底部图标选择样式
     *
     * @return ColorStateList
     */
    @NonNull
    private ColorStateList createColorStateList()
    {
        // A negative attribute matches when that state is off. Entries are tried in order and
        // colors pair with states by index, so unchecked items use gray_light and checked ones use
        // title.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked },//未选中
                new int[] { android.R.attr.state_checked }//已选中
        };
        int[] colors = new int[] {
                getResources().getColor(R.color.gray_light), getResources().getColor(R.color.title),

        };
        return new ColorStateList(states, colors);
    }

    private void initView()
    {
        ColorStateList csl = createColorStateList();
        navigation.enableItemShiftingMode(false);//取消item的位移模式
        navigation.enableShiftingMode(false);//取消button的点击放大效果
        navigation.setItemTextColor(csl);
        navigation.setItemIconTintList(csl);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * Tab页切换监听
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = item ->
    {
        // Each tab switches only if it is not already showing, and returns true so the bar marks
        // it selected. An unknown id returns false and the selection stays. Example: on page 0,
        // tapping package calls switchFragment(0, 1) and then sets lastShowFragment to 1.
        switch(item.getItemId())
        {
        case R.id.navigation_logistics:
            if(lastShowFragment != 0)
            {
                // lastShowFragment is updated after the call, because switchFragment needs the old
                // index to hide that page.
                switchFragment(lastShowFragment, 0);
                lastShowFragment = 0;
            }
            return true;
        case R.id.navigation_package:
            if(lastShowFragment != 1)
            {
                switchFragment(lastShowFragment, 1);
                lastShowFragment = 1;
            }
            return true;
        case R.id.navigation_tracequery:
            if(lastShowFragment != 2)
            {
                switchFragment(lastShowFragment, 2);
                lastShowFragment = 2;
            }
            return true;
        default:
            return false;
        }
    };

    /**
     * 当前打开的activity接收信息.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 106 with data is handled. The package list is cleared before the fetch,
        // so the search results replace the shown entries instead of being added to them.
        if(data != null && resultCode == 106)
        {
            //接受搜索返回的信息
            String time = data.getStringExtra("search_package_time");// 日期
            String line = data.getStringExtra("search_package_line");// 线路
            String qrcode = data.getStringExtra("search_package_qrcode");// 二维码
            String operator = data.getStringExtra("search_package_operator");// 操作人名称

            String agencyName = data.getStringExtra("search_package_agencyName");// 网点名称

            frPackage.packages.clear();
            frPackage.getDatas(time, line, qrcode, operator, agencyName, 1, PackageFragment.sizePage,
                    1);
        }
    }

    /**
     * handleBackPress returns true when a fragment consumed Back; otherwise the default handling
     * closes the activity.
     */
    @Override public void onBackPressed()
    {
        //先交给Fragment处理返回事件
        if(!BackHandlerHelper.handleBackPress(this))
        {
            super.onBackPressed();
        }
    }

    @Override protected void onResume()
    {
        super.onResume();
    }

    @Override protected void onPause()
    {
        super.onPause();
    }

    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new intent reaching this running instance with exit_system set to true closes it; a
        // missing extra counts as false.
        if(intent != null && intent.getBooleanExtra("exit_system", false))
        {
            finish();
        }
    }
}
