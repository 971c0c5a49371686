package com.almevia.p16.vsg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
