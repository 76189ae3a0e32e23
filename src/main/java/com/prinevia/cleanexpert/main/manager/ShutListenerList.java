/*
 * Fans each ShutListener callback out to every registered listener in registration order, so
 * SleepManager holds one listener object and notifies many. Notification loops use the list's
 * iterator. A listener must not add or remove listeners from inside a callback, because the
 * iterator would then throw ConcurrentModificationException.
 */
package com.prinevia.cleanexpert.main.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*监听通知管理类*/
public class ShutListenerList implements ShutListener {
    private List listeners = new ArrayList();

    public boolean addListener(ShutListener listener) {
        boolean bAdded = false;

        // Look for lListener in the list of listeners
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) == listener) {
                return bAdded;
            }
        }
        listeners.add(listener);
        bAdded = true;
        return bAdded;
    }

    public boolean removeListener(ShutListener listener) {
        boolean bRemoved = false;

        // Look for lListener in the list of listeners
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                bRemoved = true;
                break;
            }
        }
        return bRemoved;
    }

    /**
     * 通知准备关闭app
     *
     * @see ShutListener#onSleepStart()
     */
    @Override
    public void onSleepStart() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ShutListener lListener = (ShutListener) iterator.next();
            lListener.onSleepStart();
        }
    }

    /**
     * 通知关闭进度
     *
     * @see ShutListener#onProgress(int)
     */
    @Override
    public void onProgress(int index) {
        // index is passed through unchanged; SleepManager sends processedCount - 1, the zero-based
        // position of the app just handled.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ShutListener lListener = (ShutListener) iterator.next();
            lListener.onProgress(index);
        }
    }

    /**
     * 通知关闭完成
     *
     * @see ShutListener#onFinish()
     */
    @Override
    public void onFinish() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ShutListener lListener = (ShutListener) iterator.next();
            lListener.onFinish();
        }
    }

    @Override
    public void onCancel() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ShutListener lListener = (ShutListener) iterator.next();
            lListener.onCancel();
        }
    }

    @Override
    public void onFail() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ShutListener lListener = (ShutListener) iterator.next();
            lListener.onFail();
        }
    }
}
