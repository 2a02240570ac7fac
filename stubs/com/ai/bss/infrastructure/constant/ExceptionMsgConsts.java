/*
 * Stand-in for the platform's ExceptionMsgConsts, which no registry serves: the messages for a
 * missing and for an unknown parameter value.
 */
package com.ai.bss.infrastructure.constant;

public class ExceptionMsgConsts {

	public static String paramNotNull(String name) {
		return name + "不能为空";
	}

	public static String paramNotExist(String name) {
		return name + "不存在";
	}

}
