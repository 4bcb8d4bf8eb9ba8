/*
 * Requests a list of runtime permissions from a transparent, non-cancellable DialogFragment and
 * reacts to the answer. newInstance stores the list in the arguments, onCreate copies it into a
 * field, and onActivityCreated sends the request; the system answers in
 * onRequestPermissionsResult. When the result passes verifyPermissions, the registered
 * IPermissionListener is told and the fragment dismisses itself. Otherwise an AlertDialog names
 * the missing phone or storage permissions and either asks again or, when the system will no
 * longer prompt, opens the app's settings page and ends the process. Closing that alert also ends
 * the process.
 */
package com.dh.framework.widget;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dh.framework.utils.DHPermissionUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;

import java.util.ArrayList;

/**
 * Runtime permission requests exist from API 23 onward, hence this target.
 */
@TargetApi(Build.VERSION_CODES.M)
public class DHPermissionDialog extends DialogFragment {
    /**
     * Only results carrying this code are handled; any other code falls to the default branch.
     */
    private static final int PERMISSION_REQUEST_CODE = 256;

    /**
     * Static, so it is shared by all instances; each onCreate overwrites it with that instance's
     * arguments.
     */
    private static ArrayList<String> permissionList;
    private IPermissionListener permissionListener;

    public static DHPermissionDialog newInstance(ArrayList<String> permissionList) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("permissionList", permissionList);
        DHPermissionDialog fragment = new DHPermissionDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // setLanguage is also re-run in onResume and onConfigurationChanged, so each point where
        // the fragment returns to the screen applies it again.
        DHUIHelper.setLanguage(activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment arguments survive recreation, so reading the list here restores it after the
        // fragment is rebuilt.
        this.permissionList = getArguments().getStringArrayList("permissionList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The no-title feature has to be requested before the dialog content is shown, and
        // onCreateView runs before the dialog is displayed.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        // DialogFragment applies its own cancelable flag to the dialog, so the back key cannot
        // dismiss it.
        setCancelable(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request goes out once the host activity exists; this fragment is passed to
        // DHPermissionUtils as the requester, and the same request code routes the answer below.
        DHPermissionUtils.requestPermissions(this, this.permissionList.toArray(new String[this.permissionList.size()]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onResume() {
        DHUIHelper.setLanguage(getActivity());
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the listener on detach keeps a late onGranted from reaching an owner that may
        // be gone.
        if (this.permissionListener != null) {
            this.permissionListener = null;
        }
    }

    /**
     * 所有权限申请通过的结果回调
     */
    public void onGranted() {
        // Does nothing when no listener was set.
        if (this.permissionListener != null) {
            this.permissionListener.onGranted();
        }
    }

    public void setPermissionListener(IPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public interface IPermissionListener {
        void onGranted();
    }


    /**
     * 动态展示权限dialog
     */
    public void showDialog(FragmentManager fragMgr, String tag) {
        show(fragMgr, tag);
    }


    /**
     * 动态关闭提示权限的dialog
     */
    public void dismissDialog() {
        dismiss();
    }

    /**
     * 权限申请结果：电话状态和SD卡读写权限未全部通过时弹出提示
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Activity activity = getActivity();
        // The system delivers empty result arrays when a request is interrupted, so nothing is
        // decided in that case.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (!DHPermissionUtils.verifyPermissions(grantResults)) {

                    String permission_phone = DHResourceUtils.getString("dh_permission_phone", activity);
                    String permission_storage = DHResourceUtils.getString("dh_permission_storage", activity);
                    String permission_path = DHResourceUtils.getString("dh_permission_path", activity);


                    // The message starts with the path text, and the phone and storage texts are
                    // appended for each group still missing; e.g. phone denied and storage granted
                    // gives path text followed by phone text.
                    String text_permission = permission_path;

                    boolean isPhoneDenied = false;
                    boolean isStorageDenied = false;
                    final ArrayList<String> basicPermission = new ArrayList<>();

                    if (!DHPermissionUtils.hasSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                        text_permission += permission_phone;
                        basicPermission.add(Manifest.permission.READ_PHONE_STATE);
                        // No rationale for a denied permission means the user chose not to be
                        // asked again, so only the settings page can grant it.
                        if (!DHPermissionUtils.shouldShowPermissionRational(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                            isPhoneDenied = true;
                        }
                    }

                    if (!DHPermissionUtils.hasSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            || !DHPermissionUtils.hasSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        text_permission += permission_storage;
                        // Both storage permissions are asked again together when either one is
                        // missing.
                        basicPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        basicPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (!DHPermissionUtils.shouldShowPermissionRational(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                || !DHPermissionUtils.shouldShowPermissionRational(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            isStorageDenied = true;
                        }
                    }


                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle(DHResourceUtils.getString("dh_permission_title", activity));
                    builder.setMessage(DHResourceUtils.getString("dh_permission_msg", activity) + text_permission);

                    String closeText = DHResourceUtils.getString("dh_close", activity);
                    builder.setNegativeButton(closeText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dismissDialog();
                            // Close sends the user to the home screen and then kills the process.
                            exitApp(getActivity());
                        }
                    });

                    // 已勾选不再询问时引导去设置页，否则再次申请
                    if (isPhoneDenied || isStorageDenied) {
                        // Leaves for the home screen, dismisses both dialogs, opens the settings
                        // page for this package, and then kills the process.
                        builder.setPositiveButton(DHResourceUtils.getString("dh_setting", activity), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                goHome(getActivity());
                                dialog.dismiss();
                                dismissDialog();

                                // open setting
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                startActivity(intent);
                                killProcess();
                            }
                        });

                    } else {
                        builder.setPositiveButton(DHResourceUtils.getString("dh_next", activity), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only the still-missing phone and storage permissions are asked
                                // again, and the answer comes back through this same method.
                                DHPermissionUtils.requestPermissions(DHPermissionDialog.this, basicPermission.toArray(new String[basicPermission.size()]), PERMISSION_REQUEST_CODE);
                                dialog.dismiss();
                            }
                        });
                    }

                    AlertDialog alertDialog = builder.create();
                    // The alert cannot be dismissed by the back key or an outside touch, which
                    // forces a choice between its two buttons.
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                } else {
                    //所有权限通过
                    onGranted();
                    // onGranted runs before the dismissal so the listener has not yet been cleared
                    // by onDetach.
                    dismissDialog();
                }
                break;

            default:
                break;
        }
    }

    private void exitApp(Context context) {
        goHome(context);
        killProcess();
    }

    private void killProcess() {
        try {
            // Runs pending finalizers and then kills this process by its own pid; any exception is
            // only logged.
            System.runFinalization();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception exp) {
            Log.e("killApp", exp.getLocalizedMessage());
        }
    }

    private void goHome(Context context) {
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(mHomeIntent);
    }
}
