package com.ezvizuikit.open;

/** Stand-in for the Ezviz UIKit's EZUIError: only a parameter type here. */
public class EZUIError {}
