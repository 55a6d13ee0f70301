// Stand-in for the Parse SDK's error type.
package com.parse;

public class ParseException extends Exception {
}
