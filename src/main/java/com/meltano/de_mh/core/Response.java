/*
 * Holder shaped like the resp_code, resp_desc and data reply envelope.
 */
package com.meltano.de_mh.core;

class Response<T> {
	String resp_code;
	String resp_desc;
	T data;
}
