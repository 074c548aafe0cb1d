/*
 * Opens or creates the settings record store and either reads the saved settings back into the
 * fields or, on an empty store, writes the current field values as the first record. The getters
 * and setters work only on the in-memory fields, and saveData has to be called after openStore to
 * persist them. Failures in open, load and first write are rethrown as a new Exception whose
 * message joins the store name, the operation and the original exception's text.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps five int settings in record 1 of one record store. They are written as 20 bytes in this
 * order: vibration, sound, difficulty, progress, best score. loadData, createDefaultData and
 * saveData must all use the same order.
 */
public class SettingsStore
{
  /**
   * These initial values are what createDefaultData writes when the store is new, so they become
   * the stored defaults.
   */
  private int vibration = 1;
  private int sound = 1;
  private int difficulty = 7;
  private int progress = 0;
  private int bestScore = 0;

  private String storeName;
  private RecordStore recordStore;

  public SettingsStore(String storeName)
  {
    setStoreName(storeName);
  }

  private void setStoreName(String value)
  {
    storeName = value;
  }

  public void openStore()
    throws Exception
  {
    try
    {
      // The second argument asks RMS to create the store if it does not exist yet.
      recordStore = RecordStore.openRecordStore(storeName, true);

      // A store with records is assumed to hold the settings in record 1; an empty one gets a
      // fresh record from the current fields.
      if (recordStore.getNumRecords() > 0)
        loadData();
      else
        createDefaultData();
    }
    catch (Exception e)
    {
      // Only the cause's toString survives in the message; its stack trace is lost.
      throw new Exception(storeName + "::open::" + e);
    }
  }

  public void closeStore()
  {
    // Does nothing if openStore never succeeded, and close failures are ignored.
    if (recordStore != null)
    {
      try
      {
        recordStore.closeRecordStore();
      }
      catch (Exception e) { }
    }
  }

  public RecordStore getRecordStore() { return recordStore; } 
  
  public String getStoreName() { return storeName; }

  public void loadSafely()
  {
    // On failure only a line is printed; the fields keep their current values, and recordStore may
    // still be null.
    try {
      openStore();
    }
    catch (Exception e) {
      System.out.println("  loadSettings   ");
    }
  }

  public int getVibration() {
    return vibration;
  }

  public int getSound() {
    return sound;
  }

  public int getDifficulty() {
    return difficulty;
  }
  public int getProgress() {
	    return progress;
	  }
  public int getBestScore() {
	    return bestScore;
	  }

  /**
   * The setters change memory only; nothing is written until saveData runs.
   */
  public void setVibration(int value) {
    vibration = value;
  }

  public void setSound(int value) {
    sound = value;
  }

  public void setDifficulty(int value) {
    difficulty = value;
  }
  public void setProgress(int value) {
	    progress = value;
	  }
  public void setBestScore(int value) {
	  bestScore = value;
	  }

  public void loadData()
    throws Exception
  {
    try
    {
      // Throws if record 1 is missing; a record shorter than 20 bytes ends in an EOFException,
      // which is wrapped below.
      byte[] data = getRecordStore().getRecord(1);
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
      vibration = dis.readInt();
      sound = dis.readInt();
      difficulty = dis.readInt();
      progress = dis.readInt();
      bestScore = dis.readInt();
      

      // Dropping the references before System.gc lets the buffers be reclaimed; gc is only a
      // request.
      data = null;
      dis = null;

      System.gc(); } catch (Exception e) { throw new Exception(getStoreName() + "::loadData::" + e);
    }
  }

  public void createDefaultData()
    throws Exception
  {
    try {
      // 100 is just the starting capacity; the output is exactly 20 bytes, five big-endian ints.
      ByteArrayOutputStream baos = new ByteArrayOutputStream(100);
      DataOutputStream dos = new DataOutputStream(baos);
      dos.writeInt(vibration);
      dos.writeInt(sound);
      dos.writeInt(difficulty);
      dos.writeInt(progress);
      dos.writeInt(bestScore);

      dos.flush();
      dos.close();

      byte[] data = baos.toByteArray();
      // addRecord appends a new record; on a store that was just created empty it gets ID 1, which
      // loadData and saveData read and overwrite.
      getRecordStore().addRecord(data, 0, data.length);

      dos = null;
      baos = null;

      System.gc(); } catch (Exception e) { throw new Exception(getStoreName() + "::createDefaultData::" + e);
    }
  }

  /**
   * Every failure is swallowed, including calling this before openStore, so a failed save leaves
   * no trace.
   */
  public void saveData()
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream(100);
      DataOutputStream dos = new DataOutputStream(baos);
      dos.writeInt(vibration);
      dos.writeInt(sound);
      dos.writeInt(difficulty);
      dos.writeInt(progress);
      dos.writeInt(bestScore);

      dos.flush();
      dos.close();

      byte[] data = baos.toByteArray();
      // setRecord replaces record 1 in full with the new 20 bytes.
      getRecordStore().setRecord(1, data, 0, data.length);

      data = null;
      dos = null;
      baos = null;

      System.gc(); } catch (Exception e) {
    }
  }
}
