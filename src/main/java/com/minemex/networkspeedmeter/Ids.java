package com.minemex.networkspeedmeter;

public class Ids {

	// kb[n] is the status bar icon of n Kb/s
	public static final int[] kb = new int[1000];

	static {
		for (int i = 0; i < kb.length; i++) {
			try {
				kb[i] = R.drawable.class.getField("kb" + i).getInt(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
