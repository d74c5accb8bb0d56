/*
 * Gives subclasses a flag parser where only the exact string "1" means true.
 */
package com.sk.transformer;

public abstract class AbstractBaseTransformer {
	protected boolean parseBooleanFlag(String val) {
		if ("1".equals(val)) {
			return true;
		}
		return false;
	}
}
