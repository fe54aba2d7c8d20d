/*
 * Carries one mutable flag, is_choose, which is false until set.
 */
package com.elrolio.constants;

public class SelectInfo {
	public boolean is_choose;
}
