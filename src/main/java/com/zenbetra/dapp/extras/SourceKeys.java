/*
 * Defines string constants that mark which screen the user came from.
 */
package com.zenbetra.dapp.extras;

public class SourceKeys {
	//从关于进入的
	public static final String FROM_ABOUT = "about";
}
