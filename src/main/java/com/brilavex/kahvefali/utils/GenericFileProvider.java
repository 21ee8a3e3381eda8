package com.brilavex.kahvefali.utils;

import android.support.v4.content.FileProvider;

/**
 * Empty subclass of FileProvider
 */

public class GenericFileProvider extends FileProvider {}
