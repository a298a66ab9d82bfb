package com.weltaria.common;

/**
 * The same constants reader under its other name.
 */
public class ContantReader extends ConstantReader {
}
