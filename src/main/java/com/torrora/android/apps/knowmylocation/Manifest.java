/*
 * Declares the app's custom maps permission name as a constant.
 */
package com.torrora.android.apps.knowmylocation;

public final class Manifest {
	public static final class permission {
		public static final String maps="com.torrora.android.apps.knowmylocation.permission.maps";
	}
}
