/*
 * Routes a Nav request to a screen. When there is no URL, it either launches an activity in
 * another app or swaps a fragment into the host Activity's frame_content container, choosing the
 * fragment by the Nav type code. When there is a URL, it opens a browser activity, an external
 * viewer or a web fragment. Each fragment case decides whether the transaction joins the back
 * stack, mostly from nav.getBack(). Switching uses the platform FragmentManager, so the host must
 * be a platform Activity whose layout contains frame_content.
 */
package com.prinoren.sdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.beans.UserBallBean;
import com.prinoren.sdk.pager.browser.BrowserActivity;
import com.prinoren.sdk.pager.login.fragment.login.FastLoginFragment;
import com.prinoren.sdk.pager.login.fragment.login.PhoneLoginFragment;
import com.prinoren.sdk.pager.login.fragment.login.UserLoginFragment;
import com.prinoren.sdk.pager.login.fragment.register.RegisterFragment;
import com.prinoren.sdk.pager.login.fragment.result.LoginResultFragment;
import com.prinoren.sdk.pager.login.fragment.small.AddSmallFragment;
import com.prinoren.sdk.pager.login.fragment.small.SmallFragment;
import com.prinoren.sdk.pager.login.fragment.verify.VerifyFragment;
import com.prinoren.sdk.pager.weal.fragment.ball.BallFragment;
import com.prinoren.sdk.pager.weal.fragment.ball.KyzhWebFragment;
import com.prinoren.sdk.pager.weal.fragment.bindphone.PhoneFragment;
import com.prinoren.sdk.pager.weal.fragment.changepwd.ChangePswFragment;
import com.prinoren.sdk.pager.weal.fragment.notice.NoticeDetailFragment;
import com.prinoren.sdk.pager.weal.fragment.notice.NoticeFragment;
import com.prinoren.sdk.pager.weal.fragment.pay.BuyCoinFragment;
import com.prinoren.sdk.pager.weal.fragment.pay.PayRecordFragment;
import com.prinoren.sdk.pager.weal.fragment.small.ChangeNumFragment;
import com.google.gson.Gson;
import com.selderex.sdk2.AppSession;

public class NavUtils {
    /**
     * These codes are matched against nav.getType() in jumpTo. UserLogin and PhoneLogin are
     * different: they are compared with the login method stored through SPUtils.
     */
    public static final String h5 = "SDK2006";
    public static final String webPage = "998";
    public static final String H5page = "999";
    public static final String userLogin = "SDK1001";
    public static final String UserLogin = "UserLogin";
    public static final String fastLogin = "SDK1002";
    public static final String phoneLogin = "SDK1000";
    public static final String PhoneLogin = "PhoneLogin";
    public static final String smallManager = "4";
    public static final String verify = "3";
    public static final String phoneBind = "11";
    public static final String changePsw = "12";
    public static final String notice = "7";
    public static final String payRecord = "8";
    public static final String smallList = "SDK1006";
    public static final String coin = "coin";
    public static final String KyzhBall = "SDK2000";
    public static final String addNum = "SDK2001";
    public static final String switchNum = "SDK2002";
    //公告详情
    public static final String noticeDetail = "SDK2003";
    public static final String buy = "SDK2004";
    public static final String firstLogin = "SDK0000";
    //一键注册
    public static final String register = "SDK1003";
    //添加小号
    public static final String addNumLogin = "SDK1004";
    //登录完成
    public static final String loginResult = "SDK1007";
    public static final String account = "account";

    /**
     * 按钮跳转
     */
    public static void jumpTo(Activity activity, Nav nav) {
        Log.e("TAG", "jumpTo: " + nav.toString());
        // The switch fills f and addToBackStack, and the single switchFragment call after it uses
        // them. Cases that return early either call switchFragment themselves or open something
        // other than a fragment.
        BaseFragment f = null;
        // This is a boxed Boolean so that it can also be null, which switchFragment treats the
        // same as false.
        Boolean addToBackStack = null;
        // With a null or empty URL, a non-empty android_app value takes priority over the type
        // code and goes to navAppUtils before the switch is reached.
        if (TextUtils.isEmpty(nav.getUrl())) {
            if (!TextUtils.isEmpty(nav.getAndroid_app())) {
                navAppUtils(activity, nav);
                return;
            }

            switch (nav.getType()) {
                case fastLogin:
                    //快速登录
                    f = FastLoginFragment.newInstance();
                    // Login screens replace the current fragment without a back-stack entry, so
                    // pressing Back does not undo this replacement.
                    addToBackStack = false;
                    break;
                case phoneLogin:
                    //手机登录
                    f = PhoneLoginFragment.newInstance();
                    addToBackStack = false;
                    break;
                case userLogin:
                    //用户登录
                    f = UserLoginFragment.newInstance();
                    addToBackStack = false;
                    break;
                // If no login method is stored, config first_login decides the screen. A value of
                // 1 gives phone login and 2 gives user login, but on first start both show the
                // register screen instead. Any other value gives fast login. If a method is
                // stored, that method decides. For example, first_login 2 with getSPFirstStart()
                // true pushes RegisterFragment and returns.
                case firstLogin:
                    String type = SPUtils.getSPLoginMethod();
                    if (type == "") {
                        int first_login = AppSession.config.getFirst_login();
                        switch (first_login) {
                            case 1:
                                //手机登录
                                if (SPUtils.getSPFirstStart()) {
                                    // Register is pushed onto the back stack and switched here,
                                    // bypassing the shared switchFragment call below.
                                    f = RegisterFragment.newInstance();
                                    addToBackStack = true;
                                    switchFragment(activity, f, addToBackStack);
                                    return;
                                }
                                f = PhoneLoginFragment.newInstance();
                                addToBackStack = false;
                                break;
                            case 2:
                                //用户登录
                                if (SPUtils.getSPFirstStart()) {
                                    f = RegisterFragment.newInstance();
                                    addToBackStack = true;
                                    switchFragment(activity, f, addToBackStack);
                                    return;
                                }
                                f = UserLoginFragment.newInstance();
                                addToBackStack = false;
                                break;
                            default:
                                //快速登录
                                f = FastLoginFragment.newInstance();
                                addToBackStack = false;
                                break;
                        }
                    } else {
                        if (type.equals(PhoneLogin)) {
                            //手机登录
                            f = PhoneLoginFragment.newInstance();
                        } else if (type.equals(UserLogin)) {
                            //用户登录
                            f = UserLoginFragment.newInstance();
                        } else {
                            // A stored method other than PhoneLogin or UserLogin leaves the
                            // current screen unchanged.
                            return;
                        }
                        addToBackStack = false;
                    }
                    break;
                // Register and loginResult are always added to the back stack, unlike the login
                // screens, so Back returns to the previous fragment.
                case register:
                    f = RegisterFragment.newInstance();
                    addToBackStack = true;
                    switchFragment(activity, f, addToBackStack);
                    return;
                // addNumLogin and addNum both open AddSmallFragment. Only the code differs, and
                // nav.getBack() decides whether a back-stack entry is made.
                case addNumLogin:
                    f = AddSmallFragment.newInstance();
                    addToBackStack = nav.getBack();
                    break;
                case smallList:
                    f = SmallFragment.newInstance();
                    addToBackStack = false;
                    break;
                case loginResult:
                    f = LoginResultFragment.newInstance();
                    addToBackStack = true;
                    switchFragment(activity, f, addToBackStack);
                    return;
                case KyzhBall:
                    // The Nav payload object is serialised to JSON and parsed back with Gson to
                    // convert it into a UserBallBean. A failure in conversion, fragment creation
                    // or the transaction shows an error toast instead of propagating.
                    try{
                        String json = new Gson().toJson(nav.getO());
                        UserBallBean userBallBean = new Gson().fromJson(json, UserBallBean.class);
                        f = BallFragment.newInstance(userBallBean);
                        addToBackStack = nav.getBack();
                        switchFragment(activity, f, addToBackStack);
                    }catch (Exception e){
                        ToastUtils.showL(activity,"出现异常");
                    }
                    return;
                case addNum:
                    f = AddSmallFragment.newInstance();
                    addToBackStack = nav.getBack();
                    break;
                // The cases from here to payRecord pass the whole Nav to the fragment factory, and
                // their back-stack choice comes from nav.getBack().
                case switchNum:
                    f = ChangeNumFragment.newInstance(nav);
                    addToBackStack = nav.getBack();
                    break;
                case noticeDetail:
                    f = NoticeDetailFragment.newInstance(nav);
                    addToBackStack = nav.getBack();
                    break;
                case buy:
                    f = BuyCoinFragment.newInstance(nav);
                    addToBackStack = nav.getBack();
                    break;
                case verify:
                    // Creation and switching both run inside the try, so an exception from
                    // VerifyFragment.newInstance or from the transaction becomes an error toast.
                    try{
                        f = VerifyFragment.newInstance(nav);
                        addToBackStack = nav.getBack();
                        switchFragment(activity, f, addToBackStack);
                    }catch (Exception e){
                        ToastUtils.showL(activity,"出现异常");
                    }
                    return;
                case phoneBind:
                    //手机绑定
                    f = PhoneFragment.newInstance(nav);
                    addToBackStack = nav.getBack();
                    break;
                case changePsw:
                    //修改密码
                    f = ChangePswFragment.newInstance(nav);
                    addToBackStack = nav.getBack();
                    break;
                case notice:
                    //公告
                    f = NoticeFragment.newInstance(nav);
                    addToBackStack = nav.getBack();
                    break;
                case payRecord:
                    //充值记录
                    f = PayRecordFragment.newInstance(nav);
                    addToBackStack = nav.getBack();
                    break;
                // An unknown type code shows a "feature being upgraded" toast and leaves the
                // screen as it is.
                default:
                    ToastUtils.showL(activity, "功能升级中");
                    return;
            }
            // This is reached only through break, and every breaking case assigns f first, so f is
            // non-null here.
            switchFragment(activity, f, addToBackStack);
            return;
        }
        // With a URL present, webPage opens BrowserActivity titled with the Nav name, and H5page
        // goes to navH5Utils. Any other code loads the URL in KyzhWebFragment, using nav.getBack()
        // for the back stack.
        switch (nav.getType()) {
            case webPage:
                String name = nav.getName();
                String url = nav.getUrl();
                BrowserActivity.start(activity, name, url);
                return;
            case H5page:
                navH5Utils(activity, nav);
                return;

            default:
                f = KyzhWebFragment.newInstance(nav);
                addToBackStack = nav.getBack();
                switchFragment(activity, f, addToBackStack);
                return;
        }

    }

    /**
     * android_app holds an activity class name and an integer separated by a double pipe. For
     * example, "com.a.Main||2" targets com.a.Main inside AppSession.appPackage and adds the extra
     * type=2. A value without the separator throws ArrayIndexOutOfBoundsException at split[1], and
     * a non-numeric second part throws NumberFormatException.
     */
    private static void navAppUtils(Activity activity, Nav nav) {
        Intent intent = new Intent();
        String android_app = nav.getAndroid_app();
        String[] split = android_app.split("\\|\\|");
        intent.setClassName(AppSession.appPackage,split[0]);
                intent.putExtra("type", Integer.parseInt(split[1]));

        PackageManager packageManager = activity.getPackageManager();
        // Only activities matching MATCH_DEFAULT_ONLY count. If none is found, the app-download
        // URL from config is opened with ACTION_VIEW, or a toast appears if nothing can view it.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // 判断是否有对应的activity
        // 若不存在，如返回null
        if (resolveInfo == null) {
            Uri uri = Uri.parse(AppSession.config.getAppdown());
            //隐式意图
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            //验证是否可以执行打开网页
            if (mIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(mIntent);
            } else {
                Toast.makeText(activity, "网址输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Request code 1000 is what the host Activity's onActivityResult receives when the
        // launched activity returns.
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * The intent carries no action, data or component, so the branch taken depends on what
     * resolveActivity returns for it. On null, the Nav URL is opened with ACTION_VIEW in any app
     * that handles it, or a toast is shown if none does.
     */
    public static void navH5Utils(Activity activity, Nav nav) {
        Intent intent = new Intent();
        //想要跳转到的网址
        String url = nav.getUrl();
        PackageManager packageManager = activity.getPackageManager();
        ComponentName componentName = intent.resolveActivity(packageManager);
        // 判断是否有对应的activity
        // 若不存在，如返回null
        if (componentName == null) {
            Uri uri = Uri.parse(url);
            //隐式意图
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            //验证是否可以执行打开网页
            if (mIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(mIntent);
            } else {
                Toast.makeText(activity, "网址输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        activity.startActivityForResult(intent, 1000);
    }

    /**
     * This follows the same steps as the public overload. jumpTo binds to the public Activity
     * version, because its argument is declared as Activity.
     */
    private static void navH5Utils(FragmentActivity activity, Nav nav) {
        Intent intent = new Intent();
        //想要跳转到的网址
        String url = nav.getUrl();
        PackageManager packageManager = activity.getPackageManager();
        ComponentName componentName = intent.resolveActivity(packageManager);
        // 判断是否有对应的activity
        // 若不存在，如返回null
        if (componentName == null) {
            Uri uri = Uri.parse(url);
            //隐式意图
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            //验证是否可以执行打开网页
            if (mIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(mIntent);
            } else {
                Toast.makeText(activity, "网址输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Replaces whatever fragment occupies the container whose id CPResourceUtil resolves from the
     * name frame_content. Only Boolean.TRUE adds a back-stack entry. commit() schedules the
     * transaction rather than running it at once, and it is not allowed after the Activity has
     * saved its state.
     */
    private static void switchFragment(Activity activity, Fragment fragment, Boolean addToBackStack) {
        FragmentManager manager = activity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        //frame_content为主界面的FrameLayout的控件id
        transaction.replace(CPResourceUtil.getId("frame_content"), fragment);
        if (addToBackStack != null && addToBackStack) {
            //加入回退栈
            transaction.addToBackStack(null);
        }
        //执行任务
        transaction.commit();
    }
}
