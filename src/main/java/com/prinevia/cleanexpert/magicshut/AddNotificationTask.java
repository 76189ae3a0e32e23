/*
 * Runnable posted to the manager's handler. It stores one notification under its unique key,
 * places that key in the ordered list, and then tells the listener whether the key was new or an
 * update.
 */
package com.prinevia.cleanexpert.magicshut;

class AddNotificationTask implements Runnable{
	final NotificationListenerManager manager;

	final NotificationInfo info;

	AddNotificationTask(NotificationListenerManager manager, NotificationInfo info) {
		this.manager = manager;
		this.info = info;
	}

	@SuppressWarnings("unchecked")
    @Override
	public void run() {
	    boolean update = false;
		if (manager.notifications.containsKey(info.unique)) {
		    update = true;
		}
		
		// put replaces any earlier entry with the same key, so the map holds at most one info per
		// key.
		manager.notifications.put(info.unique, info);// hash map
		// Removing the key first means a re-posted key is moved rather than duplicated.
		manager.orderedKeys.remove(info.unique);// linked list
		String last = null;
		
		try {
		    // getLast throws on an empty list; the catch leaves last null, so the key is simply
		    // appended.
		    last = (String)manager.orderedKeys.getLast();
		} catch (Exception ignored) {}
		
		// keeps the app's own entry at the end of the list
		if ((last != null) && (last.contains("com.prinevia.cleanexpert"))) {
	        // For example, with keys [a, appKey] and new key b, the list becomes [a, b, appKey].
	        manager.orderedKeys.remove(last);
	        manager.orderedKeys.add(info.unique);
	        manager.orderedKeys.add(last);
		} else {
            manager.orderedKeys.add(info.unique);	         
		}
		
		if (manager.listener != null) {
		    if (update) {
		        manager.listener.onNotificationUpdated(info.unique);
		    } else {
		        manager.listener.onNotificationAdded(info.unique);
		    }
		}

	}
}
