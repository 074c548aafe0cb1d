/*
 * Plays one of seven fixed tunes through a single shared Nokia Sound object created when the class
 * loads. playTune does nothing when the sound level is zero or below, optionally stops the current
 * tune, loads the tune chosen by index and plays it; any exception is swallowed, so sound problems
 * never reach the caller.
 */
import com.nokia.mid.sound.Sound;

public class SoundPlayer
{
  /**
   * Shared by every call, so loading a new tune replaces whatever was loaded before.
   */
  private static Sound player = null;
  private static final byte TUNE_INTRO[] = {
    2, 74, 58, -128, 64, 1, -79,
    -52, -118, -66, 106, -122, 41, 18, 90, 113,
    4, -31, 12, -125, -112, 0
  };

  private static final byte TUNE_MISS[] = {
    2, 74, 58, -128, 64, 0, -78,
    12, 81, -86, 16, -96, 0
  };

  private static final byte TUNE_WIN[] = {
    2, 74, 58, -128, 64, 0, -19,
    -113, 74, -119, 64, -108, 9, -64, 0
  };

  private static final byte TUNE_LEVEL_UP[] = {
    2, 74, 58, -128, 64, 0, -15,
    -52, 81, 90, 16, -126, 77, -64, 0
  };

  private static final byte TUNE_CLICK[] = {
    2, 74, 58, -128, 64, 0, -51,
    -110, 73, 88, 23, -127, -120, 0, 0
  };

  private static final byte TUNE_ALERT[] = {
    2, 74, 58, -128, 64, 1, 81,
    -54, 81, 16, 21, 1, 0, 17, 1, 80,
    24, 65, -124, 0, 0
  };

  private static final byte TUNE_FINALE[] = {
    2, 74, 58, 64, 4, 0, 127,
    28, 73, -124, -104, 73, 4, -104, 73,
    -124, -112, 73, -123, 88, -125, 77, 57,
    4, -110, 33, 54, 19, 97, 54, -109,
    -127, 54, 18, 97, 38, 18, -127, 40,
    18, 98, 14, 48, -29, 18, 73, -120,
    56, -46, 16, 73, 86, -112, -127, 38,
    18, 97, 36, 18, 97, 38, 18, 65,
    38, 21, 98, 13, 52, -28, 18, 72,
    -124, -40, 77, -124, -38, 78, 4, -40,
    73, -124, -104, 74, 4, -96, 85, -123,
    88, 77, -120, 56, -61, 68, 0
  };

  public static int lastTune = 0;

  static {
      // Runs once on first use of the class, before any playTune or stopTune call.
      player = new Sound(0, 1);
  }

  public SoundPlayer() {
  }

  public static void playTune(int soundLevel, int idx, boolean restart, int loops)
  {
    try
    {
      // A level of zero or below returns before the player is touched.
      if (soundLevel <= 0)
        return;

      // Index 2 is skipped whenever getState() returns 0; other indices pass this check.
      if ((player.getState() == 0) && (idx == 2))
        return;

      // Without restart, or when getState() is 0, the player is not stopped before init.
      if ((restart) && (player.getState() != 0))
        player.stop();

      // An idx outside 0 to 6 loads nothing new, so play repeats the last tune that was loaded.
      if (idx == 0)
        player.init(TUNE_INTRO, 1);
      else if (idx == 1)
        player.init(TUNE_LEVEL_UP, 1);
      else if (idx == 2)
        player.init(TUNE_FINALE, 1);
      else if (idx == 3)
        player.init(TUNE_MISS, 1);
      else if (idx == 4)
        player.init(TUNE_WIN, 1);
      else if (idx == 5)
        player.init(TUNE_CLICK, 1);
      else if (idx == 6)
        player.init(TUNE_ALERT, 1);

      player.setGain(200);
      // loops goes to play unchanged.
      player.play(loops);
    }
    catch (Exception e) {
    }
  }
  public static void stopTune() {
    // Calls stop whatever the state and does not catch exceptions, unlike playTune.
    player.stop();
  }
}
