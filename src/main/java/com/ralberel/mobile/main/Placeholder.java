package com.ralberel.mobile.main;

/**
 * Empty class that declares no fields or methods.
 */
public class Placeholder {
}
