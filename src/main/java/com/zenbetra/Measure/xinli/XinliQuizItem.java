/*
 * One quiz statement: its text, its integer answer key, and whether it is ticked.
 */
package com.zenbetra.Measure.xinli;

public class XinliQuizItem {
	public String string;
	public int value;
	public boolean selected;
}
