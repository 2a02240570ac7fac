/*
 * Stand-in for the platform's ResponseResult, which no registry serves: the JSON answer of an
 * endpoint, telling success from error, with the error's message, the data and, for a paged
 * query, the total number of matches.
 */
package com.ai.bss.infrastructure.protocol;

public class ResponseResult {

	private boolean success;

	private String message;

	private Object data;

	private Long total;

	public static ResponseResult sucess() {
		return sucess(null);
	}

	public static ResponseResult sucess(Object data) {
		ResponseResult result = new ResponseResult();
		result.success = true;
		result.data = data;
		return result;
	}

	public static ResponseResult sucess(long total, Object data) {
		ResponseResult result = sucess(data);
		result.total = total;
		return result;
	}

	public static ResponseResult error(String message) {
		ResponseResult result = new ResponseResult();
		result.message = message;
		return result;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}

	public Long getTotal() {
		return total;
	}

}
