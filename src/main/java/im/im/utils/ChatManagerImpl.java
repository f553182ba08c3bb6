/*
 * Holds an Android Context and declares a static sequence counter, with no methods.
 */
package im.im.utils;

import android.content.Context;

public class ChatManagerImpl implements ChatManagerHelper {

  private static long sequence = 0L;

  private Context context;

  public ChatManagerImpl(Context context) {
    this.context = context;
  }
}
