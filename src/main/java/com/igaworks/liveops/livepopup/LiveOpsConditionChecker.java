/*
 * Makes one static decision in three steps. It rejects null operands, turns same-type operands
 * into the sign of a comparison, then maps the op name onto that sign. Every rejection, including
 * an unknown op, returns false and is logged.
 */
package com.igaworks.liveops.livepopup;

import android.content.Context;

import com.igaworks.liveops.utils.LiveOpsLogger;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * Compares a user's targeting value (lhs) with a where-condition operand (rhs): numbers as numbers,
 * strings as strings. A null side or two values of different types never match.
 */
public class LiveOpsConditionChecker {

	/**
	 * op: "not_equal", "greater_or_equal", "less_or_equal", "greater" or "less".
	 */
	public static boolean isMatch(Context context, String op, Object lhs, Object rhs) {

		// Covers both Java null and org.json's NULL, which a parsed JSON null becomes.
		if (lhs == null || rhs == null || lhs == JSONObject.NULL || rhs == JSONObject.NULL) {
			LiveOpsLogger.logging(context, "LiveOps", "ConditionChecker >> null value: " + lhs + " " + op + " " + rhs, LiveOpsLogger.LOG_D, true);
			return false;
		}

		int result;

		if (lhs instanceof Number && rhs instanceof Number) {
			// Goes through BigDecimal text, so Integer 3 and Double 3.0 compare equal (compareTo
			// ignores scale) and large longs are not rounded.
			result = new BigDecimal(lhs.toString()).compareTo(new BigDecimal(rhs.toString()));
		} else if (lhs instanceof String && rhs instanceof String) {
			// Compares lexicographically by UTF-16 code units, so "10" is less than "9".
			result = ((String) lhs).compareTo((String) rhs);
		} else {
			// Booleans land here, as do a number against a numeric string such as 5 versus "5", so
			// neither ever matches.
			LiveOpsLogger.logging(context, "LiveOps", "ConditionChecker >> type mismatch: " + lhs + " " + op + " " + rhs, LiveOpsLogger.LOG_D, true);
			return false;
		}

		// No equality op exists; "not_equal" is true for any differing pair of the same type.
		if (op.equals("not_equal"))
			return result != 0;
		else if (op.equals("greater_or_equal"))
			return result >= 0;
		else if (op.equals("less_or_equal"))
			return result <= 0;
		else if (op.equals("greater"))
			return result > 0;
		else if (op.equals("less"))
			return result < 0;

		LiveOpsLogger.logging(context, "LiveOps", "ConditionChecker >> unknown operation: " + op, LiveOpsLogger.LOG_E, true);
		return false;
	}
}
