/*
 * Carries a numeric error code for view and template failures, with optional text or cause,
 * through GenesisException.
 */
package org.brarora.view;

import org.brarora.common.exception.GenesisException;

public class HtmlException extends GenesisException {

	public HtmlException(int code) {
		super(code);
	}

	public HtmlException(int code, String information) {
		super(code, information);
	}

	public HtmlException(int code, Throwable thrown) {
		super(code, thrown);
	}

	public HtmlException(int code, String information, Throwable thrown) {
		super(code, information, thrown);
	}

	public HtmlException(GenesisException e) {
		this(e.getCode(), e);
	}
}
