package kr.co.solvemex.messenger;

public final class BuildConfig {}
