/*
 * Runs an automated force stop through the system settings UI as a state machine. setListen(true)
 * loads button texts, registers TimeOutReceiver and arms a 5 s timeout. Each window-state event is
 * copied into pendingEvents, and a single ActionThread feeds the copies to processKillEvent.
 * processKillEvent moves killState from waiting for the settings window, to waiting for the
 * confirmation dialog, to waiting for the dialog to close, clicking a button found by its text at
 * each step. When a timeout fires, TimeOutTask and TimeOutReceiver lead to killFailed.
 * setListen(false) tears down the timer and receiver and starts ClearTopThread to press back.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.ForceStopStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

//这是用于管理一键睡眠的类
public class SleepAccessibility {
	private static SleepAccessibility instance = new SleepAccessibility();
	
	//超时广播接收器
	private BroadcastReceiver timeOutReceiver = new TimeOutReceiver(this); 
	
	
	SleepAccessibilityService service;
	/**
	 * Gates onAccessibilityEvent; changed only through setListen.
	 */
	private boolean listening = false;
	
	/**
	 * Pairs register and unregister so the receiver is never registered twice or unregistered
	 * while absent.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Current step; read by processKillEvent and by TimeOutReceiver when it reports a timeout.
	 */
	KillState killState;
	/**
	 * Step at which the last attempt ended; ClearTopThread reads it to decide how many back
	 * presses to make.
	 */
	KillState lastKillState;
	/**
	 * Holds copies of AccessibilityEvent; adds and removes are synchronized on this object.
	 */
	List pendingEvents = new ArrayList(); //待处理的事件队列
	/**
	 * Makes preKill and endKill run only once per session, even if setListen repeats the same
	 * value.
	 */
	private boolean killing = false;
	
	/**
	 * Exists only between preKill and endKill; while it is null, startTimeOutAlarm schedules
	 * nothing.
	 */
	private ScheduledExecutorService timeOutExecutor;
	
	/**
	 * Created on the first queued event and never replaced, so one thread serves all later
	 * sessions.
	 */
	private ActionThread actionThread = null;
	
	//超时计时任务
	private ScheduledFuture timeOutFuture = null;
	
	private SleepAccessibility() {
	}
	
	//在节点树中查找“强行停止”按钮
	private AccessibilityNodeInfo findForceStopNode(
			AccessibilityNodeInfo rootNode) {
		// Depth-first and pre-order: returns the first node whose text counts as force-stop text,
		// or null when the root is null or nothing matches.
		AccessibilityNodeInfo foundNode = null;
		if (rootNode != null) {
			AppLogger.logVerbose("SleepAccessibilityImp",
					"findForceStopNode(), node class= " + rootNode.getClassName());
			String text;
			if (rootNode.getText() != null) {
				text = rootNode.getText().toString();
				AppLogger.logInfo("SleepAccessibilityImp",
						"findForceStopNode(), node text=" + rootNode.getText());
			} else {
				text = "null";
				AppLogger.logInfo("SleepAccessibilityImp",
						"findForceStopNode(), node text=null");
			}
			if (ForceStopStrings.getInstance().isForceStopText(text)) {
				foundNode = rootNode;
				AppLogger.logVerbose("SleepAccessibilityImp",
						"findForceStopNode(), find forceStop btn");
			} else {
				int childCount = rootNode.getChildCount();
				for (int k = 0; k < childCount; k++) {
					AccessibilityNodeInfo child = rootNode.getChild(k);
					if (child != null) {
						foundNode = findForceStopNode(child);
						if (foundNode != null) {
							break;
						}
						// Only subtrees without a match are recycled, so the returned node stays
						// valid for the click.
						child.recycle();
					}
				}
			}
		} else {
			AppLogger.logInfo("SleepAccessibilityImp",
					"findForceStopNode(), node=null");
		}
		return foundNode;
	}
	public static SleepAccessibility getInstance() {
		return instance;
	}
	
	//开始进行计时
	private synchronized void startTimeOutAlarm(long time) {
		AppLogger.logVerbose("SleepAccessibilityImp",
				"startTimeOutAlaram()  time(ms): " + time);
		// Cancels a still-pending timeout first, so at most one TimeOutTask is scheduled at a
		// time.
		if (timeOutExecutor != null) {
			if (!timeOutExecutor.isShutdown()) {
				if (timeOutFuture != null) {
					if (!timeOutFuture.isDone()) {
						timeOutFuture.cancel(true);
					}
				}
				timeOutFuture = timeOutExecutor.schedule(new TimeOutTask(this),
						time, TimeUnit.MILLISECONDS);
			}
		}
		AppLogger.logVerbose("SleepAccessibilityImp",
				"startTimeOutAlaram() Leave");
	}
	
	//向一键睡眠界面进行发送包含睡眠结果是否被睡眠掉的广播
	private boolean broadcastResult(boolean bResult) {
		AppLogger.logVerbose("SleepAccessibilityImp",
				"broadcastResult Enter result = " + bResult);
		// The result extra is true after the dialog closes back into settings and false from
		// killFailed; the method returns true in every case.
		Intent intent = new Intent("com.prinevia.cleanexpert.AppSleepManager.RECEIVER");
		intent.putExtra("result", bResult);
		service.sendBroadcast(intent);
		AppLogger.logVerbose("SleepAccessibilityImp",
				"broadcastResult Leave");
		return true;
	}
	private AccessibilityNodeInfo findOkNode(
			AccessibilityNodeInfo rootNode) {
		// Same search and recycling as findForceStopNode, but an OK or Yes text matches.
		AccessibilityNodeInfo foundNode = null;
		if (rootNode != null) {
			AppLogger.logVerbose("SleepAccessibilityImp",
					"findOkNode(), node.getClassName() "
							+ rootNode.getClassName());
			String text;
			if (rootNode.getText() != null) {
				text = rootNode.getText().toString();
				AppLogger.logInfo("SleepAccessibilityImp",
						"findOkNode(), node text: " + rootNode.getText());
			} else {
				text = "null";
				AppLogger.logInfo("SleepAccessibilityImp",
						"findOkNode(), node text: null");
			}
			if ((ForceStopStrings.getInstance().isOkText(text))
					|| (ForceStopStrings.getInstance().isYesText(text))) {
				foundNode = rootNode;
				AppLogger.logVerbose("SleepAccessibilityImp",
						"findOkNode(), find ok btn");
			} else {
				int childCount = rootNode.getChildCount();
				for (int k = 0; k < childCount; k++) {
					AccessibilityNodeInfo child = rootNode.getChild(k);
					if (child != null) {
						foundNode = findOkNode(child);
						if (foundNode != null) {
							break;
						}
						child.recycle();
					}
				}
			}
		} else {
			AppLogger.logInfo("SleepAccessibilityImp",
					"findOkNode(), node null");
		}
		return foundNode;
	}
        
	private void preKill() {
		AppLogger.logInfo("SleepAccessibilityImp", "preKill Enter");
		// Steps run in order: the receiver is registered before the timer starts, and the executor
		// is created before startTimeOutAlarm, which otherwise skips scheduling.
		if (!killing) {
			ForceStopStrings.getInstance().loadStrings();
			// UNKNOWN makes ClearTopThread press back once if the session ends before any step
			// completes.
			this.lastKillState = KillState.UNKNOWN;
			this.killState = KillState.WAITING_SETTING_WINDOW_SHOW;
			this.registerTimeOutReceiver(); //注册广播
			this.createTimeOutAlarm();  //创建一个闹钟
			this.startTimeOutAlarm(5000L); //开启闹钟计时
			this.killing = true;
		}
		AppLogger.logInfo("SleepAccessibilityImp", "preKill Leave");
	}
	
	//结束进程
	private void endKill() {
		AppLogger.logInfo("SleepAccessibilityImp", "endKill Enter");
		// The timer is cancelled before the executor is shut down, since by default a scheduled
		// executor still runs delayed tasks after shutdown.
		if (this.killing) {
			this.cancelTimeOutAlarm(); //取消当前的闹钟计时
			this.destroyTimeOutAlarm();  //销毁闹钟
			this.unregisterTimeOutReceiver(); //取消广播
			this.startClearTop();
			this.killing = false;
		}
		AppLogger.logInfo("SleepAccessibilityImp", "endKill Leave");
	}
	
	//对一键睡眠事件进行处理
	 boolean processKillEvent() {
		// Handles at most one queued event per call; returns false only when the queue is empty or
		// the class name is null, and true even if the state did not move.
		AccessibilityEvent event = takePendingEvent();
		if ((event != null) && (event.getClassName() != null)) {
			String eventClassName = (String) event.getClassName();
			AppLogger.logVerbose("SleepAccessibilityImp",
					"processKillEvent(), mKillState = " + this.killState
							+ " eventType = " + event.getEventType()
							+ " class: " + event.getClassName());
			switch (this.killState) {
				// Advances only on a window-state change whose class is one of the service's
				// settings classes; other events are consumed and ignored.
				case WAITING_SETTING_WINDOW_SHOW: { //等待设置窗口的显示
					if (service != null) {
						boolean isSettingWindow = service.getSettingsClasses()
								.contains(eventClassName); //是否为设置界面
						if ((isSettingWindow)
								&& (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)) {
							this.killState = KillState.WAITTING_ALERT_DIAG_SHOW;
							// The timer is cancelled before the search, so if the button is not
							// found the failure goes through killFailed rather than a timeout.
							this.cancelTimeOutAlarm(); //取消当前计时器
							AppLogger.logVerbose("SleepAccessibilityImp",
													"processKillEvent(), move to state to: "
															+ this.killState);
							AppLogger.logVerbose("SleepAccessibilityImp",
									          "processKillEvent(), find and click forceStop btn");
							AccessibilityNodeInfo source = event.getSource();
							AccessibilityNodeInfo forceStopNode = findForceStopNode(source);
							// One retry: after 1.5 s the old source is recycled and a fresh one is
							// read, and the retry's outcome is reported under its own key.
							if (forceStopNode == null) {
								AppLogger.logVerbose("SleepAccessibilityImp",
										 "processKillEvent(), find forceStopNode failed once, try again!");
								try {
									Thread.sleep(1500L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (source != null) {
									source.recycle();
								}
								source = event.getSource();
								forceStopNode = findForceStopNode(source);
								if (null == forceStopNode) {
									ReportUtil.reportKey("clickStopTryFail");
								} else {
									ReportUtil.reportKey("clickStopTrySuccess");
								}
							}
							if (forceStopNode == null) {
								AppLogger.logVerbose("SleepAccessibilityImp",
										"processKillEvent(), find forceStopNode failed twice");
								killFailed();
							} else {
								AppLogger.logVerbose("SleepAccessibilityImp",
										"processKillEvent(), click forceStopNode result= "
												+ forceStopNode.performAction(AccessibilityNodeInfo.ACTION_CLICK));
								// The click result is only logged; a 2 s timeout now waits for the
								// confirmation dialog.
								startTimeOutAlarm(2000L);
							}
							if (source != null) {
								source.recycle();
							}
						}
					}
					break;
				}
				case WAITTING_ALERT_DIAG_SHOW: { //等待AlertDialog窗口的显示
					boolean isSettingWindow = false;
					if (service != null)
						isSettingWindow = service.getSettingsClasses().contains(
								eventClassName);
					// Any window-state change from a class outside the settings classes is taken
					// to be the confirmation dialog.
					if ((service != null) && (!isSettingWindow)
							&& (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)) {
						this.killState = KillState.WAITTING_ALERT_DIAG_DISMISS;
						this.cancelTimeOutAlarm(); //取消当前计时器
						AppLogger.logVerbose("SleepAccessibilityImp", "processKillEvent(), move to state to: " + this.killState);
						AccessibilityNodeInfo source = event.getSource();
						AccessibilityNodeInfo okNode = findOkNode(source); //找到Ok按钮
						if (okNode == null) {
							AppLogger.logVerbose("SleepAccessibilityImp",
									"processKillEvent(), find okNode failed once, try again!");
							try {
								Thread.sleep(1500L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (source != null) {
								source.recycle();
							}
							source = event.getSource();
							okNode = findOkNode(source);
							if (okNode == null) {
								ReportUtil.reportKey("clickOkTryFail");
							} else {
								ReportUtil.reportKey( "clickOkTrySuccess");
							}
						}
						if (okNode == null) {
							AppLogger.logVerbose("SleepAccessibilityImp",
									"processKillEvent(), find okNode failed twice");
							killFailed();
						} else {
							AppLogger.logVerbose("SleepAccessibilityImp",
									"processKillEvent(), click okNode result: "
											+ okNode.performAction(AccessibilityNodeInfo.ACTION_CLICK));
							// A 2 s timeout now waits for the dialog to close back into settings.
							startTimeOutAlarm(2000L);
						}
						if (source != null) {
							source.recycle();
						}
					}
					break;
				}
				case WAITTING_ALERT_DIAG_DISMISS: { //等待AlertDialog关闭，回到设置界面
					boolean isSettingWindow = false;
					if (service != null) {
						isSettingWindow = service.getSettingsClasses().contains(eventClassName);
					}
					if ((service != null) && (isSettingWindow)
							&& (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)) {
						// Back in settings means success; the state loops to the start so another
						// force stop can run in the same session. A full pass arms timeouts of 5
						// s, 2 s, 2 s and then 5 s again.
						this.killState = KillState.WAITING_SETTING_WINDOW_SHOW;
						this.cancelTimeOutAlarm();
						// Set to the new state, so ClearTopThread presses back once when the
						// session ends.
						this.lastKillState = this.killState;
						AppLogger.logVerbose("SleepAccessibilityImp",
								"processKillEvent(), move to state to: "
										+ this.killState);
						ReportUtil.reportKey("shutSuccessed");
						startTimeOutAlarm(5000L);
						try {
							Thread.sleep(30L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						broadcastResult(true);
					}
					break;
				}
				default:
					break;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Removes and returns the oldest event, first in, first out; returns null when the queue is
	 * empty. It shares this object's monitor with the add in onAccessibilityEvent.
	 */
	private synchronized AccessibilityEvent takePendingEvent() {
		AccessibilityEvent event = null;
		if (this.pendingEvents.size() == 0) {
			event = null;
		} else {
			event = (AccessibilityEvent) this.pendingEvents.get(0);
			this.pendingEvents.remove(0);
		}
		return event;
	}
	
	private void createTimeOutAlarm() {
		AppLogger.logInfo("SleepAccessibilityImp", "createTimeOutAlarm");
		// A new executor is created for each session; endKill shuts it down.
		this.timeOutExecutor = Executors.newSingleThreadScheduledExecutor();
	}
        
	private synchronized void destroyTimeOutAlarm() {
		AppLogger.logInfo("SleepAccessibilityImp", "destoryTimeOutAlarm");
		if (this.timeOutExecutor != null) {
			this.timeOutExecutor.shutdown();
			// Cleared so that later startTimeOutAlarm calls in this session do nothing.
			this.timeOutExecutor = null;
		}
	}
	
	private void cancelTimeOutAlarm() {
		AppLogger.logVerbose("SleepAccessibilityImp", "cancelTimeOutAlarm()");
		if (this.timeOutFuture != null) {
			// cancel(true) interrupts a TimeOutTask that is already running, and the task's
			// interrupted check then skips the broadcast.
			this.timeOutFuture.cancel(true);
		}
	}
	/**
	 * Called from ActionThread and from TimeOutReceiver. It records the failed step, resets to
	 * waiting for settings, broadcasts false and arms a new 5 s timeout, so while listening with
	 * no progress a failure repeats every 5 s until endKill.
	 */
	final void killFailed() {
		AppLogger.logVerbose("SleepAccessibilityImp",
				"killFailed enter");
		cancelTimeOutAlarm();
		this.lastKillState = this.killState;
		this.killState = KillState.WAITING_SETTING_WINDOW_SHOW;
		broadcastResult(false);
		startTimeOutAlarm(5000L);
		AppLogger.logVerbose("SleepAccessibilityImp",
				"killFailed Leave");
	}
	
	//注册超时广播接收器
	private void registerTimeOutReceiver() {
		AppLogger.logVerbose("SleepAccessibilityImp",
				"registerTimeOutReceiver enter");
		// Needs the service as its context; setListen assigns the service before calling preKill.
		if ((!this.receiverRegistered) && (this.service != null)) {
			IntentFilter intentFilter = new IntentFilter(
					"com.prinevia.cleanexpert.accessibilityservice.ACTION_TIME_OUT");
			this.service.registerReceiver(this.timeOutReceiver, intentFilter);
			this.receiverRegistered = true;
		}

		AppLogger.logVerbose("SleepAccessibilityImp",
				"registerTimeOutReceiver leave");
	}
	
	
	private void unregisterTimeOutReceiver() {
		AppLogger.logVerbose("SleepAccessibilityImp",
				"unRegisterTimeOutReceiver Enter");
		if ((this.receiverRegistered) && (this.service != null)) {
			this.service.unregisterReceiver(this.timeOutReceiver);
			this.receiverRegistered = false;
		}
		AppLogger.logVerbose("SleepAccessibilityImp",
				"unRegisterTimeOutReceiver Leave");
	}
	
	//接收窗口状态变化事件，加入待处理队列并唤醒处理线程
	public void onAccessibilityEvent(AccessibilityEvent event) {
		AppLogger.logVerbose("SleepAccessibilityImp", "doAction");
		// An event is queued only when listening is on, it has a source, it is a window-state
		// change and a service is set.
		if (this.listening) {
			if (event.getSource() != null) {
				if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
					if (this.service != null) {
						synchronized (this) {
							// Stores a copy made with obtain, since the system may reuse the
							// original event once the callback returns.
							this.pendingEvents.add(AccessibilityEvent.obtain(event));
						}
						if (this.actionThread == null) {
							this.actionThread = new ActionThread(this);
							this.actionThread.start();
						}
						// Notifies on the thread's own monitor, the one ActionThread waits on; the
						// event was added first, so its size check sees it.
						synchronized (this.actionThread) {
							this.actionThread.notify();
						}
					}
				} else {
					AppLogger.logVerbose("SleepAccessibilityImp",
							"no window state changed event, ignore.");
				}
			}
		}
	}
	
	//初始化当前的服务
	public void setService(SleepAccessibilityService sleepAccessibilityService) {
		this.service = sleepAccessibilityService;
	}
	
	//开始或停止监听
	public void setListen(boolean listen, SleepAccessibilityService service) {
		AppLogger.logInfo("SleepAccessibilityImp",
				"setListen Enter: mListen=" + this.listening + " b=" + listen);
		this.listening = listen;
		// The service is replaced on every call, before preKill or endKill use it.
		this.service = service;
		if (this.listening)
			preKill();
		else {
			endKill();
		}

		AppLogger.logInfo("SleepAccessibilityImp", "setListen Leave");
	}
	
	public boolean isListening() {
		return this.listening;
	}
	
	//模拟按下返回键
	public boolean doClickBack() {
		AppLogger.logInfo("SleepAccessibilityImp", "doClickBack Enter");
		// Without a service it reports the key and returns false; otherwise it returns true
		// whatever the global back action returns, and that result is only logged.
		if (this.service == null) {
			ReportUtil.reportKey("ClickBackServiceNull");
			return false;
		}
		AppLogger.logInfo("SleepAccessibilityImp",
				"doClickBack Leave result="
						+ this.service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK));
		return true;
	}
	//启动线程按返回键退出界面
	public void startClearTop() {
		// A new thread on each call, so the back presses and their pause do not block the caller.
		ClearTopThread thread = new ClearTopThread(this);
		thread.start();
	}

}
