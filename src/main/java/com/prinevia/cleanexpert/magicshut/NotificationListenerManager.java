/*
 * Process-wide singleton that keeps the app's view of posted notifications and talks to the
 * notification listener service. Service callbacks build a unique key from package, id, tag and
 * key, filter by the white list, and post AddNotificationTask or NotificationRemovedTask to the
 * handler created in setListener, so the map and the ordered list change on that handler's thread.
 * Cancels reach the system through the in-process binder. bindListenerService chooses that binder
 * or the remote one by process name. setListener must run before events are kept, since without a
 * handler nothing is posted.
 */
package com.prinevia.cleanexpert.magicshut;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.AppLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NotificationListenerManager implements NotificationCallback {

    /**
     * Created eagerly at class load; the private constructor makes this the only instance.
     */
    private static NotificationListenerManager instance = new NotificationListenerManager();

    /**
     * Set by NotificationServiceConnection when bound inside the Addons process, and null
     * otherwise or after a disconnect; both cancel methods go through it.
     */
    LocalNLServiceBinder localBinder;

    /**
     * Set instead of localBinder when bound from another process; in this class only
     * notifyFilterChanged uses it.
     */
    NotificationListenerCallback serviceBinder;

    /**
     * Receives add, update and remove events on the handler thread; it is null after
     * clearListener.
     */
    NotificationListener listener;

    /**
     * Log tag, also read by the tasks and by the service connection.
     */
    final String tag = getClass().getSimpleName();

    /**
     * Stays null until setListener; while it is null, posts and removals are dropped, not queued.
     */
    private Handler handler = null;
    private NotificationServiceConnection serviceConnection;

    /**
     * Unique keys in display order, kept in step with the notifications map, which maps each
     * unique key to its NotificationInfo. Both are created lazily on the first post and are raw
     * collections, hence the casts.
     */
    LinkedList orderedKeys;
    HashMap notifications;

    private NotificationListenerManager() {

    }

    public static NotificationListenerManager getInstance() {
        return instance;
    }

    /**
     * True when this app's package appears in the secure setting that lists enabled
     * notification-listener components; always false below API 18.
     */
    public static boolean isListenerEnabled(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String name = context.getPackageName();
            String pkgNameList = Settings.Secure.getString(
                    context.getContentResolver(), "enabled_notification_listeners");
            if (TextUtils.isEmpty(pkgNameList)) {
                return false;
            }
            // Entries are flattened component names separated by colons; entries that cannot be
            // parsed are skipped.
            String comNames[] = pkgNameList.split(":");
            for (int i = 0; i < comNames.length; i++) {
                ComponentName cn = ComponentName.unflattenFromString(comNames[i]);
                if (cn != null) {
                    String pn = cn.getPackageName();
                    // Only the package is compared, so any listener component of this package
                    // counts.
                    if (TextUtils.equals(name, pn)) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    private String buildKey(NotificationInfo notification) {
        if (notification == null) {
            return null;
        }
        return buildKey(notification.packageName, notification.id, notification.tag,
                notification.key);
    }

    /**
     * Plain concatenation with no separator. For example, package a.b, id 12, tag null and key k
     * give a.b12nullk, since StringBuilder appends null as the text null.
     */
    private String buildKey(String pkgName, int id, String tag, String key) {
        StringBuilder buff = new StringBuilder();
        buff.append(pkgName).append(id).append(tag).append(key);
        return buff.toString();
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * The Handler binds to the calling thread's looper, so this must be called on a looper thread;
     * all later map and list changes run there.
     */
    public void setListener(NotificationListener listener) {
        this.listener = listener;
        handler = new Handler();
    }

    /**
     * Sends an already built NotificationInfo through the same white-list path as a service post;
     * a fresh info object is created from its fields.
     */
    public void postNotification(NotificationInfo notification) {
        onNotificationPosted(notification.packageName, notification.id, notification.tag, notification.key,
                notification.title, notification.content, notification.pendingIntent);
    }

    @Override
    public void onNotificationRemoved(final String pkgName, final int id, final String tag, final String key) {
        AppLogger.logInfo(this.tag, "onNotificationRemoved Enter tid=" + Thread.currentThread().getId());
        // The key is rebuilt from the same four fields, so it matches the stored key only if the
        // service passes the same values as at post time.
        final String unique = buildKey(pkgName, id, tag, key);
        // Nothing is queued before the first post has created the map or before setListener has
        // created the handler.
        if (notifications != null && handler != null) {
            handler.post(new NotificationRemovedTask(this, unique));
        }

    }

    @Override
    public void onNotificationPosted(String pkgName, int id, String tag, String key,
            String title, String content, PendingIntent pendingIntent) {
        AppLogger.logInfo(this.tag, "onNotificationPosted Enter tid=" + Thread.currentThread().getId());
        final NotificationInfo notification;
        // The map and list are created here, on the callback thread, before any task that touches
        // them is posted.
        if (notifications == null) {
            notifications = new HashMap();
        }

        if (orderedKeys == null) {
            orderedKeys = new LinkedList();
        }

        notification = new NotificationInfo(this);
        notification.packageName = pkgName;
        notification.id = id;
        notification.tag = tag;
        notification.key = key;
        notification.title = title;
        notification.content = content;
        notification.pendingIntent = pendingIntent;
        notification.unique = buildKey(notification);
        AppLogger.logInfo(this.tag, "notification.unique: " + notification.unique);
        AppLogger.logInfo(this.tag, "notification.content: " + content);

        // Only notifications from white-listed packages, or from this app compared ignoring case,
        // are stored; all others are dropped.
        List<String> list = NotificationWhiteListManager.getInstance().getWhiteList(AppInfo.getInstance().getContext());
        if ((list != null && list.contains(notification.packageName))
                || pkgName.equalsIgnoreCase("com.prinevia.cleanexpert")) {

            ReportUtil.reportKey("nf_receive_notification");

            // Storing is deferred to the handler, so the map size logged below does not yet
            // include this post.
            if (handler != null) {
                handler.post(new AddNotificationTask(this, notification));
            }

            AppLogger.logInfo(this.tag,
                    "onNotificationPosted" + "\n unique=" + notification.unique + "\n tittle=" + notification.title
                            + "\n content=" + notification.content + "\n map size="
                            + notifications.size());
        }

    }

    /**
     * Returns true only when the key is known and the in-process binder is bound; even without the
     * binder, a known entry is still scheduled for removal.
     */
    public boolean cancelNotification(String unique) {
        AppLogger.logInfo(tag, "cancleNotification Enter tid=" + Thread.currentThread().getId());
        if (notifications != null && notifications.containsKey(unique)) {
            boolean result = false;
            if (localBinder != null) {
                NotificationInfo notification = (NotificationInfo) notifications.get(unique);
                // The app's own notifications are only dropped from the list, not cancelled in the
                // system.
                if (!notification.packageName.equals("com.prinevia.cleanexpert")) {
                    localBinder.cancelNotification(notification.packageName,
                            notification.id, notification.tag, notification.key);
                }
                result = true;
            }
            if (handler != null) {
                // RemoveEntryTask removes the entry without calling the listener.
                handler.post(new RemoveEntryTask(this, unique));
            }
            AppLogger.logInfo(tag, "cancleNotification leave tid=");
            return result;
        } else {
            AppLogger.logInfo(tag, "cancleNotification leave tid=");
            return false;
        }
    }

    public void openListenerSettings(Context context) {
        // Starts the system notification-listener settings screen, with NO_HISTORY so it leaves
        // the back stack once exited; below API 18 it does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        }
    }

    public void clearListener() {
        listener = null;
    }

    public void bindListenerService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent intent = new Intent();
            String processName = AppInfo.getInstance().getProcessName();
            // Inside the Addons process the local bind action is used, and elsewhere the remote
            // one. Both target this package and reuse one connection object, which then stores
            // localBinder or serviceBinder by the same process-name test.
            if ("com.prinevia.cleanexpert.Addons".equalsIgnoreCase(processName)) {
                AppLogger.logInfo(tag,
                        "bind local service m_oNLServiceConnection=" + serviceConnection);
                intent.setAction("com.prinevia.cleanexpert.Addons.action.BIND_LOCAL_ACTION");
                intent.setPackage(context.getPackageName());
                if (serviceConnection == null) {
                    serviceConnection = new NotificationServiceConnection(this);
                }
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                AppLogger.logInfo(tag,
                        "bind remote service m_oNLServiceConnection=" + serviceConnection);
                intent.setAction("com.prinevia.cleanexpert.Addons.action.BIND_REMOTE_ACTION");
                intent.setPackage(context.getPackageName());
                if (serviceConnection == null) {
                    serviceConnection = new NotificationServiceConnection(this);
                }
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Returns the live map itself; it is null before the first post and changes on the handler
     * thread.
     */
    public final Map getNotifications() {
        return notifications;
    }

    public void unbindListenerService(Context ctx) {
        // Unbinds only if a connection was ever created; the connection object is kept for a later
        // bind.
        if (serviceConnection != null) {
            ctx.unbindService(serviceConnection);
        }
    }

    /**
     * Returns the live ordered key list, which is null before the first post.
     */
    public final List getOrderedKeys() {
        return orderedKeys;
    }

    public int getNotificationCount() {
        // Returns 0 before the first post.
        return notifications != null ? notifications.size() : 0;
    }

    /**
     * Cancels each stored notification except the app's own through the in-process binder, in list
     * order, and then clears local state on the handler thread. If the binder is unbound, nothing
     * is cancelled in the system, but local state is still cleared.
     */
    public void cancelAllNotifications() {
        AppLogger.logInfo(tag, "cancelAllNotifications Enter tid=" + Thread.currentThread().getId());
        if (notifications != null && notifications.size() != 0) {
            for (int i = 0; i < orderedKeys.size(); i++) {
                NotificationInfo notification = (NotificationInfo) notifications.get(orderedKeys.get(i));
                if (localBinder != null && !notification.packageName.equals("com.prinevia.cleanexpert")) {
                    localBinder.cancelNotification(notification.packageName,
                            notification.id, notification.tag, notification.key);
                }
            }
            if (handler != null) {
                handler.post(new ClearAllTask(this));
            }
        }
    }

    /**
     * Asks the remote service to reload its white list. It does nothing when no remote binder is
     * bound, and a RemoteException is printed and ignored.
     */
    public void notifyFilterChanged() {

        if (serviceBinder != null) {
            try {
                serviceBinder.refresh();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

    }

}
