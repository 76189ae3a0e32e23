/*
 * Returned by DataMonitorService.onBind, so clients bound in the same process can reach the
 * service object directly through getService.
 */
package com.prinevia.cleanexpert.common.logic;

import android.os.Binder;

public class DataMonitorBinder extends Binder
{
	final DataMonitorService service;

	public DataMonitorBinder(DataMonitorService service) 
	{
		this.service = service;
	}

	public DataMonitorService getService()
	{
		return service;
	}

}
