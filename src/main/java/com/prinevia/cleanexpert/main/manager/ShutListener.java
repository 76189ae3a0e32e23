/*
 * Callbacks for the stages of a sleep run: start, progress per app, finish, cancel and failure.
 */
package com.prinevia.cleanexpert.main.manager;

/*定义监听接口，通知是否关闭*/
public interface ShutListener {
    void onSleepStart();

    void onProgress(int index);

    void onFinish();

    void onCancel();

    void onFail();
}
