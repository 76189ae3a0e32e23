/*
 * Watches accessibility events for a screen showing a close-app button and, while
 * PocketShutController reports device admin active, puts a confirmation dialog over it. The
 * service must be set with setService before events arrive, because the admin check and the dialog
 * both use it as their context. onAccessibilityEvent also records whether the latest event came
 * from the package installer, and UninstallDialogListener reads that flag once the user confirms.
 * Confirming leads to launchUninstall, which opens the system delete screen for this app's own
 * package.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.ForceStopStrings;
import com.prinevia.cleanexpert.pocketshut.PocketShutController;

/*
* 检测到卸载界面时弹出确认对话框
* */
public class AppUninstallGuard {
    /**
     * Eagerly created singleton; every caller shares the service and the installer flag.
     */
    private static AppUninstallGuard instance = new AppUninstallGuard();
    //无障碍服务
    AccessibilityService service;
    /**
     * True when the most recent event came from the package installer; overwritten on every event.
     */
    boolean inPackageInstaller;

    private AppUninstallGuard() {
    }

    //通过这个函数找到这个卸载拦截器按钮
    private AccessibilityNodeInfo findUninstallButton(AccessibilityNodeInfo rootNode) {
        // Searches depth-first and returns the first node whose text ForceStopStrings counts as
        // close-app text, or null for a null root or no match.
        AccessibilityNodeInfo foundNode = null;
        if (rootNode != null) {
            // A node without text is tested as the literal "null", so it matches only if that
            // string counts as close-app text.
            String text = rootNode.getText() != null ? rootNode.getText().toString() : "null";
            if (ForceStopStrings.getInstance().isCloseAppText(text)) {
                foundNode = rootNode;
            } else {
                int childCount = rootNode.getChildCount();
                for (int k = 0; k < childCount; ++k) {
                    AccessibilityNodeInfo child = rootNode.getChild(k);
                    if (child != null) {
                        foundNode = findUninstallButton(child);
                        if (foundNode != null) {
                            break;
                        }

                        // A child is recycled only when its subtree had no match, so the returned
                        // node and the nodes on its path stay usable.
                        child.recycle();
                    }
                }

            }
        }

        return foundNode;

    }

    //获取单例
    public static AppUninstallGuard getInstance() {
        return instance;
    }

    void launchUninstall(Context context) {
        // Uses the DELETE action on a package URI; NEW_TASK is needed to start an activity from a
        // non-activity context, and NO_HISTORY keeps the screen off the back stack.
        Uri packageURI = Uri.parse("package:com.prinevia.cleanexpert");
        Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageURI);
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(uninstallIntent);
    }

    //初始化服务对象
    public void setService(AccessibilityService s) {
        this.service = s;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        if ("com.android.packageinstaller".equals(event.getPackageName())) {
            this.inPackageInstaller = true;
        } else {
            this.inPackageInstaller = false;
        }

        // Both conditions must hold; with admin inactive a matching screen is ignored.
        if ((findUninstallButton(event.getSource()) != null) && (PocketShutController.isAdminActive(this.service))) {
            AppUninstallGuard.getInstance().showUninstallDialog();
        }
    }
    //弹出确认卸载对话框
    public void showUninstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.service);
        Resources rs = this.service.getResources();
        builder.setMessage(rs.getString(R.string.confirm_uninstall_message));
        builder.setTitle("CloseApp");
        // The positive listener removes admin and may launch uninstall; the negative one is
        // DismissClickListener.
        builder.setPositiveButton(rs.getString(R.string.confirm_uninstall_yes), new UninstallDialogListener(this));
        builder.setNegativeButton(rs.getString(R.string.confirm_uninstall_no), new DismissClickListener(this));
        AlertDialog dialog = builder.create();
        // The builder context is a service, so the window is given a system alert type so it can
        // be shown without an activity.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }


}
