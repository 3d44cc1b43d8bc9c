package caller.name.speaker.android;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
