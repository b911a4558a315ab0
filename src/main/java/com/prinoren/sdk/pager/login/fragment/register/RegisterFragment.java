/*
 * Registers a new account from a form that is pre-filled with an account name and password fetched
 * from the server, then stores the login details locally. After a successful registration it saves
 * a snapshot of the form's root layout to the device image library and posts a navigation event to
 * the event bus. Saving needs storage permission; when it is missing, a dialog chain asks for it.
 * onRequestPermissionsResult then retries the save and posts the same navigation. The idcardVerify
 * field, set by the registration reply, is shared by all three paths and decides which screen the
 * navigation event names.
 */
package com.prinoren.sdk.pager.login.fragment.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinoren.sdk.base.BaseFragment;
import com.prinoren.sdk.beans.CodeReg;
import com.prinoren.sdk.beans.LoginBean;
import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.pager.login.fragment.login.PhoneLoginFragment;
import com.prinoren.sdk.utils.ActivityUtils;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.PactUtils;
import com.prinoren.sdk.utils.PermissionUtils;
import com.prinoren.sdk.utils.RequestUtils;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.utils.StyleUtil;
import com.prinoren.sdk.utils.ThirdSdk;
import com.prinoren.sdk.utils.ToastUtils;
import com.prinoren.sdk.utils.account.AccountUtils;
import com.prinoren.sdk.utils.dialog.QuickDialog;
import com.prinoren.sdk.utils.eventbus.EventBus;
import com.google.gson.Gson;
import com.selderex.sdk2.AccountApi;
import com.selderex.sdk2.AppSession;

public class RegisterFragment extends BaseFragment {
    public EditText nameInput;
    public EditText pwdInput;
    public TextView registerButton;
    public TextView agreementText;
    public CheckBox agreementCheck;
    public ImageView backButton;
    public FrameLayout rootLayout;
    /**
     * Holds this fragment so the anonymous listeners can pass it to PermissionUtils; it is set in
     * onViewCreated, so it is null before the view exists.
     */
    public Fragment selfFragment;
    /**
     * Stays -1 until a registration succeeds; 1 routes to the sub-account selection screen, and
     * any other value, including -1, routes to identity verification.
     */
    public int idcardVerify = -1;

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static RegisterFragment newInstance() {
        Bundle bundle = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and all view ids are looked up by name through CPResourceUtil at run time
        // rather than through generated R constants.
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_register"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selfFragment = this;
        nameInput = view.findViewById(CPResourceUtil.getId("edtName"));
        rootLayout = view.findViewById(CPResourceUtil.getId("reRoot"));
        pwdInput = view.findViewById(CPResourceUtil.getId("edtPwd"));
        registerButton = view.findViewById(CPResourceUtil.getId("tvRegister"));
        agreementText = view.findViewById(CPResourceUtil.getId("tv10"));
        agreementCheck = view.findViewById(CPResourceUtil.getId("cbphone"));
        backButton = view.findViewById(CPResourceUtil.getId("ivBack"));
        // Views must be bound before these four calls because each of them dereferences the fields
        // above; fetchRegisterCode fills the inputs later, when its request returns.
        applyTextStyle();
        applyAgreementSpan();
        bindClickListeners();
        fetchRegisterCode();
    }

    /**
     * Back swaps in the phone login screen without a back stack entry; register checks the
     * agreement box, then a non-empty account, then a non-empty password, before calling the
     * server.
     */
    public final void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(getActivity(), PhoneLoginFragment.newInstance(), false);
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreementCheck.isChecked()) {
                    ToastUtils.showL(getContext(), "请先阅读用户协议与隐私政策");
                    return;
                }
                String account = nameInput.getText().toString().trim();
                String password = pwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    // The input's hint text doubles as the error message, so an empty account
                    // shows the same prompt the field displays.
                    ToastUtils.showL(getActivity(), nameInput.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showL(getActivity(), pwdInput.getHint().toString());
                    return;
                }
                // Disabled to block repeat submissions while the request is in flight; both
                // onSuccess and error enable it again.
                registerButton.setEnabled(false);
                AccountApi.register(account, password, new RequestListener<LoginBean.Data>() {
                    @Override
                    public void onSuccess(LoginBean.Data data) {
                        // Stored preferences are cleared first so no values from a previous
                        // account survive alongside the new one.
                        SPUtils.clean();
                        AccountUtils.save(account, RequestUtils.aesEcb(password), false);
                        SPUtils.setSpFirstStart(false);
                        SPUtils.setSpLoginMethod("UserLogin");
                        SPUtils.setSpLastLoginUser(account);
                        SPUtils.setSpLastLoginPassWord(password);
                        AppSession.sdkToken = data.getSdk_token();
                        idcardVerify = data.getIdcard_verify();
                        ThirdSdk.JuLiangRegister("sdkReg");
                        registerButton.setEnabled(true);
                        // Navigation happens here only when a snapshot was saved; if permission
                        // was missing, saveViewToAlbum has opened the permission dialog and the
                        // dialog or permission callbacks post the navigation instead.
                        if (getActivity() != null && saveViewToAlbum(rootLayout)) {
                            if (idcardVerify == 1) {
                                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallList).build()));
                            } else {
                                EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));
                            }
                        }
                    }

                    @Override
                    public void error(String error) {
                        // A failed registration leaves idcardVerify and stored data untouched and
                        // only shows the server's message.
                        ToastUtils.showL(RegisterFragment.this.getActivity(), error);
                        registerButton.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Fills the account and password inputs with values from the server reply; on failure the
     * fields stay as they are and the user can type their own.
     */
    public final void fetchRegisterCode() {
        AccountApi.fetchRegCode(new RequestListener<CodeReg>() {
            @Override
            public void onSuccess(CodeReg response) {
                nameInput.setText(response.getData());
                pwdInput.setText(response.getPasswd());
            }

            @Override
            public void error(String error) {
                ToastUtils.showL(RegisterFragment.this.getActivity(), error);
            }
        });
    }

    /**
     * Returns false without touching the view when storage permission is missing, after opening
     * the permission dialog. Otherwise it copies the view's drawing cache into a new bitmap before
     * the cache is switched off. It then inserts the bitmap into the media store, titled with
     * RequestUtils.getTime() and with an empty description.
     */
    public final Boolean saveViewToAlbum(View view) {
        if (!PermissionUtils.hasStoragePermission(selfFragment)) {
            showPermissionDialog();
            return false;
        }
        // 开启绘图缓存
        view.setDrawingCacheEnabled(true);
        // 获取绘图缓存图像
        Bitmap drawingCache = view.getDrawingCache();
        // 创建一个与当前视图尺寸相等的 Bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        // 关闭绘图缓存
        view.setDrawingCacheEnabled(false);
        // 将 Bitmap 保存到媒体库
        String url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, RequestUtils.getTime(), "");
        // The URI string returned by insertImage is only logged; the success toast below is shown
        // whatever it returned.
        Log.e("TAG", "testViewSnapshot: " + url);
        ToastUtils.showL(getActivity(), "已保存到相册");
        return true;
    }

    /**
     * Applies PactUtils' span handling to the agreement text next to the checkbox.
     */
    public final void applyAgreementSpan() {
        PactUtils.setSpan(getActivity(), agreementText);
    }

    /**
     * Styles the register button through StyleUtil.
     */
    public final void applyTextStyle() {
        StyleUtil.setTextStyle(registerButton);
    }

    /**
     * The confirm button requests permission, and the answer arrives in
     * onRequestPermissionsResult. The cancel button opens a second dialog asking whether to skip
     * saving the account details.
     */
    public final void showPermissionDialog() {
        new QuickDialog.Builder()
                .setTitle("温馨提示")
                .setContent("保存账号密码需要存储权限才能将图片保存到您的相册")
                .setLeftText("取消")
                .setRightText("确定")
                .setSureListener(new QuickDialog.buttonClick() {
                    @Override
                    public void click(AlertDialog dialog) {
                        dialog.dismiss();
                        // The request is made through the fragment, so the result is delivered to
                        // this fragment's onRequestPermissionsResult.
                        PermissionUtils.requestStoragePermission(selfFragment);
                    }
                })
                .setCancelListener(new QuickDialog.buttonClick() {
                    @Override
                    public void click(AlertDialog dialog) {
                        // Confirming here skips the snapshot and moves straight on to navigation,
                        // while cancelling reopens the first dialog. The user therefore stays in
                        // this loop until they either allow the request or confirm skipping.
                        new QuickDialog.Builder()
                                .setContent("您确定不保存账号密码吗？")
                                .setLeftText("取消")
                                .setRightText("确定")
                                .setSureListener(new QuickDialog.buttonClick() {
                                    @Override
                                    public void click(AlertDialog dialog) {
                                        dialog.dismiss();
                                        registerButton.setEnabled(true);
                                        // Same routing as after a successful save: 1 goes to
                                        // sub-account selection, anything else to identity
                                        // verification with option "0".
                                        if (idcardVerify == 1) {
                                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallList).build()));
                                        } else {
                                            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));
                                        }
                                    }
                                })
                                .setCancelListener(new QuickDialog.buttonClick() {
                                    @Override
                                    public void click(AlertDialog dialog) {
                                        dialog.dismiss();
                                        showPermissionDialog();

                                    }
                                })
                                .build(ActivityUtils.getTopActivity()).show();
                        // The first dialog is dismissed only after the second one has been built
                        // and shown on the top activity.
                        dialog.dismiss();
                    }
                })
                .build(ActivityUtils.getTopActivity()).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("TAG", "onRequestPermissionsResult: " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 处理权限请求结果
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE) {
            // When permission is granted, the snapshot is retried. If saveViewToAlbum still finds
            // no permission, it reopens the dialog and this method returns without navigating.
            if (PermissionUtils.handlePermissionResult(requestCode, grantResults)) {
                if (!saveViewToAlbum(rootLayout)) {
                    return;
                }
                registerButton.setEnabled(true);
                ThirdSdk.JuLiangRegister("sdkReg");
                if (idcardVerify != 1) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));
                } else {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallList).build()));
                }

            } else {
                // 权限被拒绝，无法保存
                ToastUtils.showL(getActivity(), "权限被拒绝，无法保存");
                // A denied request still navigates, using the same routing as the other paths, so
                // the user is not stranded on this screen without a saved snapshot.
                if (idcardVerify != 1) {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", NavUtils.verify).setO("0").build()));
                } else {
                    EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", NavUtils.smallList).build()));
                }
            }
        }
    }

    /**
     * 切换fragment
     *
     * @param activity       宿主 Activity
     * @param fragment       目标 fragment
     * @param isAddBackStack 是否加入返回栈
     */
    public static void replaceFragment(Activity activity, Fragment fragment, Boolean isAddBackStack) {
        // Uses the activity's framework FragmentManager, so the activity must host a container
        // whose id resolves from the name "frame_content".
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(CPResourceUtil.getId("frame_content"), fragment);
        // A null flag is treated the same as false, so the replaced fragment is not kept on the
        // back stack.
        if (isAddBackStack != null && isAddBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        // commit schedules the transaction asynchronously; the new fragment is not attached by the
        // time this method returns.
        fragmentTransaction.commit();
    }
}
