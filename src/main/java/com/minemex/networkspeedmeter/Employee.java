/*
 * Carries one row's values into DBhelper.insertEmpDetails, which reads its package-private fields
 * directly.
 */
package com.minemex.networkspeedmeter;

import android.graphics.Bitmap;

public class Employee {

	Bitmap icon;
	String details1, details2, details3;
	String install;

	public Employee(Bitmap icon, String details1, String details2,
			String details3, String install) {
		this.icon = icon;
		this.details1 = details1;
		this.details2 = details2;
		this.details3 = details3;
		this.install = install;
	}
}
