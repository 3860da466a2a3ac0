/*
 * Holds a display string and an int selected value, with no behaviour.
 */
package com.zenbetra.Measure.xinli;

public class XinliChoiceItem {
	public String string;
	public int selected;
}
