/*
 * Checked exception with no message or fields of its own.
 */
package com.valrenix.transliterate.engine;

public class OldUserDictException extends Exception {

	private static final long serialVersionUID = -3356108L;
}
