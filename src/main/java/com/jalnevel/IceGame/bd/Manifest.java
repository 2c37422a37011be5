/*
 * Holds the push-info provider write permission name as a string constant for this package.
 */
package com.jalnevel.IceGame.bd;

public final class Manifest {
	public static final class permission {
		public static final String bd="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.jalnevel.IceGame.bd";
	}
}
