/*
 * Stand-in for the platform's CommonUtils, which no registry serves: only the pattern of a whole
 * number made of digits.
 */
package com.ai.bss.infrastructure.util;

import java.util.regex.Pattern;

public class CommonUtils {

	public static final Pattern integerPattern = Pattern.compile("\\d+");

}
