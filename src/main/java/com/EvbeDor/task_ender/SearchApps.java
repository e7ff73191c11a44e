/*
 * Holds one app entry for a list: its display name, icon and package name, set and read through
 * plain accessors. Both strings start empty, and the icon stays null until it is set.
 */
package com.EvbeDor.task_ender;

import android.graphics.drawable.Drawable;

public class SearchApps
{

	private String appsName = "";
	private Drawable appsLogo;
	private String appsPackageName = "";

	public void setAppsName(String appsName)
	{
		this.appsName = appsName;
	}

	public String getAppsName()
	{
		return this.appsName;
	}

	public void setAppsLogo(Drawable appsLogo)
	{
		this.appsLogo = appsLogo;
	}

	public Drawable getAppsLogo()
	{
		return this.appsLogo;
	}

	public void setAppsPackageName(String appsPackageName)
	{
		this.appsPackageName = appsPackageName;
	}

	public String getAppsPackageName()
	{
		return this.appsPackageName;
	}

}
